/*
 * Data holder for one appointment record, which Gson maps to and from JSON through the
 * @SerializedName keys; it is Serializable so it can go through Java serialization. Each of the
 * three constructors fills a different subset of fields, and any field a constructor does not set
 * stays null until its setter is called.
 */
package com.elrivia.service.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppointmentModal implements Serializable {

    /**
     * Each key must match the JSON exactly, including case, such as Patient_Name beside report;
     * the Java field can be renamed freely because the annotation fixes the key.
     */
    @SerializedName("Patient_Name")
    @Expose
    private String patientName;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("Pincode")
    @Expose
    private String pincode;
    @SerializedName("Sample_Collection_Time")
    @Expose
    private String sampleCollectionTime;
    @SerializedName("Appointment_ID")
    @Expose
    private String appointmentId;
    @SerializedName("report")
    @Expose
    private String report;
    @SerializedName("prescription")
    @Expose
    private String prescription;
    @SerializedName("submit_lab")
    @Expose
    private String submit_lab;
    @SerializedName("cde_response")
    @Expose
    private String cde_response;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getSampleCollectionTime() {
        return sampleCollectionTime;
    }

    public void setSampleCollectionTime(String sampleCollectionTime) {
        this.sampleCollectionTime = sampleCollectionTime;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getPrescription() {
        return prescription;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }

    public String getCde_response() {
        return cde_response;
    }

    public void setCde_response(String cde_response) {
        this.cde_response = cde_response;
    }

    public String getSubmit_lab() {
        return submit_lab;
    }

    public void setSubmit_lab(String submit_lab) {
        this.submit_lab = submit_lab;
    }

    /**
     * Sets the name, address, pincode, collection time and ID; report, prescription, submit_lab
     * and cde_response keep their null defaults.
     */
    public AppointmentModal(String patientName, String address, String pincode, String sampleCollectionTime, String appointmentId) {
        this.patientName = patientName;
        this.address = address;
        this.pincode = pincode;
        this.sampleCollectionTime = sampleCollectionTime;
        this.appointmentId = appointmentId;
        this.prescription = prescription;
    }

    /**
     * Sets the same five fields as the first constructor plus submit_lab; report, prescription and
     * cde_response stay null.
     */
    public AppointmentModal(String patientName, String address, String pincode, String sampleCollectionTime, String appointmentId, String submit_lab) {
        this.patientName = patientName;
        this.address = address;
        this.pincode = pincode;
        this.sampleCollectionTime = sampleCollectionTime;
        this.appointmentId = appointmentId;
        this.submit_lab = submit_lab;

    }

    /**
     * Here prescription comes before appointmentId, unlike in the other constructors; since every
     * argument is a String, a call that swaps them still compiles and stores each value in the
     * other field.
     */
    public AppointmentModal(String patientName, String address, String pincode, String sampleCollectionTime, String prescription, String appointmentId, String cde_response) {
        this.patientName = patientName;
        this.address = address;
        this.pincode = pincode;
        this.sampleCollectionTime = sampleCollectionTime;
        this.prescription = prescription;
        this.appointmentId = appointmentId;
        this.cde_response = cde_response;

    }
}
