/*
 * Holds the current month's period, given by its from and to dates, and the totals for that
 * period. All four values arrive and stay as strings, so any sums or date checks must parse them
 * first.
 */
package com.elrivia.service.modal.paymentnew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This month's period with its consultation count and amount, as strings.
 */
public class CurrentMonthConsultationa implements Serializable {

    @SerializedName("from_date")
    @Expose
    private String fromDate;
    @SerializedName("to_date")
    @Expose
    private String toDate;
    /**
     * This is a string, not a number, so it is shown as sent and has no rounding or currency
     * handling here.
     */
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("total_consultation")
    @Expose
    private String totalConsultation;

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalConsultation() {
        return totalConsultation;
    }
}
