package com.elrivia.service.modal.order;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" object of a consultation list reply.
 */
public class OrderDataNew {

    @SerializedName("consultations")
    private List<Consultation> consultations = new ArrayList<>();

    public List<Consultation> getConsultations() {
        return consultations;
    }
}
