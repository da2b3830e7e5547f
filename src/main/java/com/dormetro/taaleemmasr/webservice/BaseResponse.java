/*
 * Gson model reading only the integer code field of a reply.
 */
package com.dormetro.taaleemmasr.webservice;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("code")
    private int code;

    public int getCode() {
        return code;
    }
}
