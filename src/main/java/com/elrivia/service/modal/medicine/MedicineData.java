/*
 * Gson response model that adds a medicine payload, read from the JSON key "data", to the fields
 * it inherits from ApiResponse.
 */
package com.elrivia.service.modal.medicine;

import com.elrivia.service.apisupport.ApiResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedicineData extends ApiResponse {

    @SerializedName("data")
    @Expose
    private MedicineDatanew data;


    public MedicineDatanew getData() {
        return data;
    }

    public void setData(MedicineDatanew data) {
        this.data = data;
    }

}
