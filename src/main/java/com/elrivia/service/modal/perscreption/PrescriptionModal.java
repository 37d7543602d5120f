/*
 * Holds one saved prescription as Gson reads it, with every field a string and only getters, so
 * values come from deserialization alone. Diagnosis, allergies, instructions and follow-up are
 * stored as plain text. The medicine and lab-test lists arrive as JSON text inside a string.
 * Serializable lets a prescription be passed between screens in an intent.
 */
package com.elrivia.service.modal.perscreption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One saved prescription as doc/prescriptions gives it. medicine and lab_test arrive as JSON text,
 * which PrescriptionActivity parses.
 */
public class PrescriptionModal implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("diagnosis")
    @Expose
    private String diagnosis;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * A flag sent as a string, so callers compare it as text. The allergy text itself is in
     * drugAllergies below.
     */
    @SerializedName("is_drug_allergies")
    @Expose
    private String isDrugAllergies;

    @SerializedName("drug_allergies")
    @Expose
    private String drugAllergies;

    /**
     * This is unparsed JSON text, not a list, so it can be a malformed string that the reader has
     * to guard against when it parses it.
     */
    @SerializedName("medicine")
    @Expose
    private String medicine;

    @SerializedName("lab_test")
    @Expose
    private String labTest;

    @SerializedName("special_instruction")
    @Expose
    private String specialInstruction;

    @SerializedName("follow_up")
    @Expose
    private String followUp;

    public String getId() {
        return id;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getDescription() {
        return description;
    }

    public String getIsDrugAllergies() {
        return isDrugAllergies;
    }

    public String getDrugAllergies() {
        return drugAllergies;
    }

    public String getMedicine() {
        return medicine;
    }

    public String getLabTest() {
        return labTest;
    }

    public String getSpecialInstruction() {
        return specialInstruction;
    }

    public String getFollowUp() {
        return followUp;
    }
}
