/*
 * Gson model of an editor entry, read-only once Gson fills it; the JSON key category_name lands in
 * the camel-case field categoryName through its annotation.
 */
package com.dormetro.taaleemmasr.model;

import com.google.gson.annotations.SerializedName;

public class Editors {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("category_name")
    private String categoryName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
