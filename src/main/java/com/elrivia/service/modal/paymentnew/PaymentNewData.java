/*
 * Gson response model that adds a PaymentNewModal payload, read from the JSON key "data", to the
 * fields it inherits from ApiResponse.
 */
package com.elrivia.service.modal.paymentnew;

import com.elrivia.service.apisupport.ApiResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentNewData extends ApiResponse {

    @SerializedName("data")
    @Expose
    private PaymentNewModal data;


    public PaymentNewModal getData() {
        return data;
    }

    public void setData(PaymentNewModal data) {
        this.data = data;
    }

}
