/*
 * Gson model of a category entry with id, title and flag, all kept as strings and exposed through
 * getters only.
 */
package com.dormetro.taaleemmasr.model;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("flag")
    private String flag;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFlag() {
        return flag;
    }
}
