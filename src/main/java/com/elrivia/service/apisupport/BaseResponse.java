/*
 * Gson model for a reply's numeric code, message and session flag. The flag stays false when the
 * key is absent.
 */
package com.elrivia.service.apisupport;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("code")
    public int mHttpCode;

    @SerializedName("message")
    public String mApiMessage;

    @SerializedName("session")
    public boolean isSessionExpire;
}
