/*
 * Gson payload for the "data" object of a prescription response. It holds the list parsed from the
 * "prescription" array.
 */
package com.elrivia.service.modal.perscreption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PercerptionDataNew implements Serializable
{

    @SerializedName("prescription")
    @Expose
    private List<PrescriptionModal> prescription = null;

    public List<PrescriptionModal> getPrescription() {
        return prescription;
    }

    public void setPrescription(List<PrescriptionModal> prescription) {
        this.prescription = prescription;
    }

}
