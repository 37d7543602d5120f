/*
 * Holds the doctor's rating summary and the individual reviews behind it. The average and the
 * count stay strings, so any display or sort that needs numbers must parse them.
 */
package com.elrivia.service.modal.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The doctor's rating: the average and count are the strings the server sends.
 */
public class DoctorModal implements Serializable {

    @SerializedName("avg_rating")
    @Expose
    private String avgRating;
    @SerializedName("reviews_count")
    @Expose
    private String reviewsCount;
    /**
     * Starts as null, not an empty list, so when the reply has no "reviews" key getReviews returns
     * null. Callers must check for that before iterating.
     */
    @SerializedName("reviews")
    @Expose
    private List<ReviewModal> reviews = null;

    public String getAvgRating() {
        return avgRating;
    }

    public String getReviewsCount() {
        return reviewsCount;
    }

    public List<ReviewModal> getReviews() {
        return reviews;
    }
}
