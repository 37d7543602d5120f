/*
 * Gson response model for doctor payments that adds a DoctorPaymentDataNew payload, read from the
 * JSON key "data", to the fields it inherits from ApiResponse.
 */
package com.elrivia.service.modal.payment;

import com.elrivia.service.apisupport.ApiResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoctorPaymentData extends ApiResponse {

    @SerializedName("data")
    @Expose
    private DoctorPaymentDataNew data;

    public DoctorPaymentDataNew getData() {
        return data;
    }

    public void setData(DoctorPaymentDataNew data) {
        this.data = data;
    }

}
