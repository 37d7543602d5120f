/*
 * Gson model for an error body that holds a message and a code as strings.
 */
package com.elrivia.service.apisupport;

import com.google.gson.annotations.SerializedName;

public class ApiResponseError {
    @SerializedName("message")
    public String message;

    @SerializedName("code")
    public String code;
}
