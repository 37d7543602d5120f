/*
 * Gson payload that pairs one current-month summary object with the list of paid payment records.
 */
package com.elrivia.service.modal.paymentnew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PaymentNewModal implements Serializable {

    /**
     * The serialized name must match the response key exactly as spelled, or Gson leaves this
     * field null.
     */
    @SerializedName("current_month_consultationa")
    @Expose
    private CurrentMonthConsultationa currentMonthConsultationa;
    /**
     * Null, not empty, when the array is absent.
     */
    @SerializedName("payments_paid")
    @Expose
    private List<PaymentsPaid> paymentsPaid = null;

    public CurrentMonthConsultationa getCurrentMonthConsultationa() {
        return currentMonthConsultationa;
    }

    public void setCurrentMonthConsultationa(CurrentMonthConsultationa currentMonthConsultationa) {
        this.currentMonthConsultationa = currentMonthConsultationa;
    }

    public List<PaymentsPaid> getPaymentsPaid() {
        return paymentsPaid;
    }

    public void setPaymentsPaid(List<PaymentsPaid> paymentsPaid) {
        this.paymentsPaid = paymentsPaid;
    }

}
