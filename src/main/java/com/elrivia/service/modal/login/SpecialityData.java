/*
 * Response wrapper that adds the object under the JSON key data to whatever ApiResponse declares.
 */
package com.elrivia.service.modal.login;

import com.elrivia.service.apisupport.ApiResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpecialityData extends ApiResponse {
    @SerializedName("data")
    @Expose
    private SpecialityDataList data;

    public SpecialityDataList getData() {
        return data;
    }
    public void setData(SpecialityDataList data) {
        this.data = data;
    }
}
