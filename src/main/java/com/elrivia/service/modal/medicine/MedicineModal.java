package com.elrivia.service.modal.medicine;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A medicine from the medicine lookup. toString gives the name, which the autocomplete box takes
 * as the picked text.
 */
public class MedicineModal implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("medicine_name")
    @Expose
    private String medicineName;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("salt")
    @Expose
    private String salt;

    public MedicineModal(String id, String medicineName, String status, String salt) {
        this.id = id;
        this.medicineName = medicineName;
        this.status = status;
        this.salt = salt;
    }

    public String getMedicineName() {
        return medicineName;
    }

    @Override
    public String toString() {
        return medicineName;
    }
}
