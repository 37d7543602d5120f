/*
 * Holds the doctor profile that Gson fills from the JSON object. It has only getters and no
 * setters, so every value comes from deserialization. Every field except the speciality list is a
 * plain string, so numbers such as experience stay unparsed. Consultation also uses this type for
 * its "patient" object, and there only the fields present in that reply are set. Serializable lets
 * the whole profile travel as one object.
 */
package com.elrivia.service.modal.login;

import com.elrivia.service.modal.order.Speciality;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in doctor, as the doctor API's "doctor" object gives it.
 */
public class UserModal implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("gender")
    private String gender;

    @SerializedName("city")
    private String city;

    @SerializedName("designation")
    private String designation;

    @SerializedName("experience")
    private String experience;

    @SerializedName("qualification")
    private String qualification;

    @SerializedName("hospital_details")
    private String hospitalDetails;

    @SerializedName("medical_registration_id")
    private String medicalRegistrationId;

    /**
     * A single speciality id kept beside the speciality list below. The two are separate keys in
     * the reply, and nothing here keeps them in step.
     */
    @SerializedName("speciality_id")
    private String specialityId;

    /**
     * This field and the three document URLs below are stored as plain strings. Nothing in this
     * class loads or checks them.
     */
    @SerializedName("profile_image_url")
    private String profileImageUrl;

    @SerializedName("degree_url")
    private String degreeUrl;

    @SerializedName("id_proof_url")
    private String idProofUrl;

    @SerializedName("registration_certificate_url")
    private String registrationCertificateUrl;

    @SerializedName("signature_url")
    private String signatureUrl;

    /**
     * Starts as an empty list, so the getter returns an empty list rather than null when the reply
     * has no "speciality" key.
     */
    @SerializedName("speciality")
    private List<Speciality> speciality = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getDesignation() {
        return designation;
    }

    public String getExperience() {
        return experience;
    }

    public String getQualification() {
        return qualification;
    }

    public String getHospitalDetails() {
        return hospitalDetails;
    }

    public String getMedicalRegistrationId() {
        return medicalRegistrationId;
    }

    public String getSpecialityId() {
        return specialityId;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getDegreeUrl() {
        return degreeUrl;
    }

    public String getIdProofUrl() {
        return idProofUrl;
    }

    public String getRegistrationCertificateUrl() {
        return registrationCertificateUrl;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public List<Speciality> getSpeciality() {
        return speciality;
    }
}
