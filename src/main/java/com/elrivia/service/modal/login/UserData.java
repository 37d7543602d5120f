/*
 * Response wrapper that adds the object under the JSON key data, read as UserDataNew, to whatever
 * ApiResponse declares.
 */
package com.elrivia.service.modal.login;

import com.elrivia.service.apisupport.ApiResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserData extends ApiResponse {

    @SerializedName("data")
    @Expose
    private UserDataNew data;

    public UserDataNew getData() {
        return data;
    }

    public void setData(UserDataNew data) {
        this.data = data;
    }

}
