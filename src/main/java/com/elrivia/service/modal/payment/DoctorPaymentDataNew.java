/*
 * Wraps the "doctor" object of a payment or rating reply so that Gson can map the reply's data to
 * a DoctorModal, read back through getDoctor.
 */
package com.elrivia.service.modal.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DoctorPaymentDataNew implements Serializable {

    @SerializedName("doctor")
    @Expose
    private DoctorModal doctor;

    public DoctorModal getDoctor() {
        return doctor;
    }
}
