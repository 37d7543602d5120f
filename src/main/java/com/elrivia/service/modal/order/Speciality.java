package com.elrivia.service.modal.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A medical speciality, as a consultation or a doctor names it.
 */
public class Speciality implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
