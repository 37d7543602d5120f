/*
 * Lists the doctor's reviews, one row per ReviewModal, showing the stars, the numeric rating and
 * the comment. setList swaps in a new list and redraws every row, and a null list becomes an empty
 * one so getItemCount never meets a null. Each review's rating text drives both the RatingBar and
 * the count label.
 */
package com.elrivia.service.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.modal.payment.ReviewModal;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor's reviews: each row shows its stars, the rating as a number and the comment.
 */
public class RattingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so the list can be drawn with no rows before setList is first called.
     */
    private List<ReviewModal> reviewList = new ArrayList<>();

    /**
     * Replaces the rows; a null list shows none.
     */
    public void setList(List<ReviewModal> reviewList) {
        this.reviewList = reviewList != null ? reviewList : new ArrayList<>();
        // Redraws every row because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ratting, parent, false);
        return new ViewHolderData(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderData) holder).bindData(reviewList.get(position));
    }

    @Override
    public int getItemCount() {
        return reviewList.size();
    }

    private class ViewHolderData extends RecyclerView.ViewHolder {

        private RatingBar ratingBar;
        private TextView tvRatingCount, tvComment;

        private ViewHolderData(View itemView) {
            super(itemView);
            ratingBar = (RatingBar) itemView.findViewById(R.id.row_ratting_ratingbar);
            tvRatingCount = (TextView) itemView.findViewById(R.id.row_ratting_tv_ratingCount);
            tvComment = (TextView) itemView.findViewById(R.id.row_ratting_tv_comment);
        }

        private void bindData(ReviewModal review) {
            // The rating arrives as text, such as "4.5", and must parse as a float. That value
            // fills the stars and the same text is shown beside them.
            ratingBar.setRating(Float.parseFloat(review.getRating()));
            tvRatingCount.setText(review.getRating());
            tvComment.setText(review.getComment());
        }
    }
}
