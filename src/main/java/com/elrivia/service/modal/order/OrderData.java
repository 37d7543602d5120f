/*
 * Gson response model that adds an OrderDataNew payload, read from the JSON key "data", to the
 * fields it inherits from ApiResponse.
 */
package com.elrivia.service.modal.order;

import com.elrivia.service.apisupport.ApiResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderData extends ApiResponse {

    @SerializedName("data")
    @Expose
    private OrderDataNew data;


    public OrderDataNew getData() {
        return data;
    }

    public void setData(OrderDataNew data) {
        this.data = data;
    }

}
