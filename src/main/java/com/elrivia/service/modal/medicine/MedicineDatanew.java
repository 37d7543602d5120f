/*
 * Gson payload for the "data" object of a medicine response. It holds the list parsed from the
 * "medicines" array.
 */
package com.elrivia.service.modal.medicine;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MedicineDatanew implements Serializable
{

    @SerializedName("medicines")
    @Expose
    private List<MedicineModal> medicines = null;

    public List<MedicineModal> getMedicines() {
        return medicines;
    }

    public void setMedicines(List<MedicineModal> medicines) {
        this.medicines = medicines;
    }

}
