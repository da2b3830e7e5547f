/*
 * Gson model of a hashtag entry holding only an id and a title, both strings.
 */
package com.dormetro.taaleemmasr.model;

import com.google.gson.annotations.SerializedName;

public class HashTags {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
