/*
 * Gson model of an article row, each field filled from the JSON key named in its annotation and
 * read through getters only.
 */
package com.dormetro.taaleemmasr.model;

import com.google.gson.annotations.SerializedName;

public class Article {
    /**
     * Every field, the id and the dates included, is kept as the string Gson reads; nothing is
     * parsed here.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("description")
    private String description;
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("hijri_date")
    private String hijri_date;
    @SerializedName("url_video")
    private String url_video;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("user_name")
    private String user_name;
    @SerializedName("category_name")
    private String category_name;

    public Article() {
    }

    /**
     * Leaves every other field null. FeedAndVideosTest builds ad rows with it, putting the ad's
     * link in title, and uses "0" for both values as an ad that opens nothing.
     */
    public Article(String title, String image) {
        this.title = title;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getHijri_date() {
        return hijri_date;
    }

    public String getUrl_video() {
        return url_video;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getCategory_name() {
        return category_name;
    }
}
