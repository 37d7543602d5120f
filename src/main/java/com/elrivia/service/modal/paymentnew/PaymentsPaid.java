/*
 * Gson model for one paid-payment record that maps both named keys and the numeric keys "0" to
 * "6". In declaration order, "0" sits beside id, "1" beside consultations, and so on up to "6"
 * beside to_date. get0 to get6 expose the numeric-key fields. Every value, amounts and dates
 * included, is kept as a string.
 */
package com.elrivia.service.modal.paymentnew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentsPaid implements Serializable {

    /**
     * Each numeric-key field is filled only when the JSON carries that key, and it is a separate
     * field from its named neighbour, so setting one never changes the other.
     */
    @SerializedName("0")
    @Expose
    private String _0;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("1")
    @Expose
    private String _1;
    @SerializedName("consultations")
    @Expose
    private String consultations;
    @SerializedName("2")
    @Expose
    private String _2;
    /**
     * The amounts are raw strings and are null when a key is missing; parse them before comparing
     * or adding.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("3")
    @Expose
    private String _3;
    @SerializedName("paid_amount")
    @Expose
    private String paidAmount;
    @SerializedName("4")
    @Expose
    private String _4;
    @SerializedName("pending_amount")
    @Expose
    private String pendingAmount;
    @SerializedName("5")
    @Expose
    private String _5;
    /**
     * Dates are stored as the response text without parsing, so their format is whatever the
     * server sends.
     */
    @SerializedName("from_date")
    @Expose
    private String fromDate;
    @SerializedName("6")
    @Expose
    private String _6;
    @SerializedName("to_date")
    @Expose
    private String toDate;

    /**
     * The fields have a leading underscore because a Java identifier cannot start with a digit,
     * while the accessor names use the bare digit.
     */
    public String get0() {
        return _0;
    }

    public void set0(String _0) {
        this._0 = _0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String get1() {
        return _1;
    }

    public void set1(String _1) {
        this._1 = _1;
    }

    public String getConsultations() {
        return consultations;
    }

    public void setConsultations(String consultations) {
        this.consultations = consultations;
    }

    public String get2() {
        return _2;
    }

    public void set2(String _2) {
        this._2 = _2;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String get3() {
        return _3;
    }

    public void set3(String _3) {
        this._3 = _3;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String get4() {
        return _4;
    }

    public void set4(String _4) {
        this._4 = _4;
    }

    public String getPendingAmount() {
        return pendingAmount;
    }

    public void setPendingAmount(String pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public String get5() {
        return _5;
    }

    public void set5(String _5) {
        this._5 = _5;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String get6() {
        return _6;
    }

    public void set6(String _6) {
        this._6 = _6;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

}
