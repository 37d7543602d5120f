/*
 * Gson model for a payment summary: five amounts read from snake_case JSON keys and kept as
 * strings, with plain getters and setters.
 */
package com.elrivia.service.modal.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentDetail implements Serializable {

    /**
     * Gson also fills a String field from a JSON number, so each amount holds the raw text either
     * way and is null when its key is absent; parse it before doing arithmetic.
     */
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("confirmed_amount")
    @Expose
    private String confirmedAmount;
    @SerializedName("pending_amount")
    @Expose
    private String pendingAmount;
    /**
     * Each setter only stores its value, so nothing here keeps the five amounts consistent with
     * one another, such as total equalling confirmed plus pending.
     */
    @SerializedName("requested_amount")
    @Expose
    private String requestedAmount;
    @SerializedName("paid_amount")
    @Expose
    private String paidAmount;

    public String getRequestedAmount() {
        return requestedAmount;
    }

    public void setRequestedAmount(String requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getConfirmedAmount() {
        return confirmedAmount;
    }

    public void setConfirmedAmount(String confirmedAmount) {
        this.confirmedAmount = confirmedAmount;
    }

    public String getPendingAmount() {
        return pendingAmount;
    }

    public void setPendingAmount(String pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

}
