/*
 * Payload under the data key: an auth_token string and a doctor object parsed as UserModal; either
 * is null when its JSON key is absent, so callers should check before use.
 */
package com.elrivia.service.modal.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDataNew implements Serializable {

    @SerializedName("auth_token")
    @Expose
    private String authToken;
    @SerializedName("doctor")
    @Expose
    private UserModal doctor;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public UserModal getDoctor() {
        return doctor;
    }

    public void setDoctor(UserModal doctor) {
        this.doctor = doctor;
    }

}
