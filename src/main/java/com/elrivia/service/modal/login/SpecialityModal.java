/*
 * Holds one speciality entry, with Gson filling id, title and iconUrl from the reply. Only
 * selected can change afterwards, which lets a list of these act as the state of a multi-select
 * picker.
 */
package com.elrivia.service.modal.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A speciality of the "specialities" list; selected marks the ones the doctor has chosen.
 */
public class SpecialityModal implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("icon_url")
    @Expose
    private String iconUrl;
    private boolean selected;

    public SpecialityModal(String id, String title, String iconUrl, boolean selected) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
