/*
 * Inner data object of a speciality response, holding the list under the JSON key specialities.
 */
package com.elrivia.service.modal.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SpecialityDataList implements Serializable {

    @SerializedName("specialities")
    @Expose
    private List<SpecialityModal> specialities = null;

    public List<SpecialityModal> getSpecialities() {
        return specialities;
    }

    public void setSpecialities(List<SpecialityModal> specialities) {
        this.specialities = specialities;
    }

}
