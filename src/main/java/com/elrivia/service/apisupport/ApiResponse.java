/*
 * Gson model for a reply that carries a status, a message and a url, all as strings.
 */
package com.elrivia.service.apisupport;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("status")
    public String statusCode;

    @SerializedName("message")
    public String messages;

    @SerializedName("url")
    public String url;

}
