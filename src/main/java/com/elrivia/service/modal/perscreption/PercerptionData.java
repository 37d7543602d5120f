/*
 * Gson response model that adds a PercerptionDataNew payload, read from the JSON key "data", to
 * the fields it inherits from ApiResponse.
 */
package com.elrivia.service.modal.perscreption;

import com.elrivia.service.apisupport.ApiResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PercerptionData extends ApiResponse {

    @SerializedName("data")
    @Expose
    private PercerptionDataNew data;


    public PercerptionDataNew getData() {
        return data;
    }

    public void setData(PercerptionDataNew data) {
        this.data = data;
    }

}
