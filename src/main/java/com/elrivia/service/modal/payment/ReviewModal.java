/*
 * Holds one review as two strings. The rating is not parsed into a number, and either value is
 * null when its key is missing.
 */
package com.elrivia.service.modal.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One patient's review of the doctor.
 */
public class ReviewModal implements Serializable {

    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("comment")
    @Expose
    private String comment;

    public String getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }
}
