package com.elrivia.service.modal.order;

import com.elrivia.service.modal.login.UserModal;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A patient's consultation with the doctor, as the doctor API's consultation lists give it.
 * Serializable so screens can pass it in an intent's "data" extra.
 */
public class Consultation implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("patient_name")
    private String patientName;

    @SerializedName("patient_age")
    private String patientAge;

    /**
     * "0" is male, any other value female.
     */
    @SerializedName("gender")
    private String gender;

    @SerializedName("description")
    private String description;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("speciality")
    private Speciality speciality;

    @SerializedName("patient")
    private UserModal patient;

    public String getId() {
        return id;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getGender() {
        return gender;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Speciality getSpeciality() {
        return speciality;
    }

    public UserModal getPatient() {
        return patient;
    }
}
