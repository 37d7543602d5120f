/*
 * Binds CommunicationModal items to rows inflated from row_communication, loading each thumbnail
 * with Glide. A row tap is forwarded to the fragment's approve method together with the row's
 * position. addRecord swaps in a whole new list and redraws it.
 */
package com.elrivia.service.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.CommunicationFragment;
import com.elrivia.service.modal.CommunicationModal;
import com.elrivia.service.modal.order.Speciality;

import java.util.List;

/**
 * The communication videos: heading and thumbnail per row; a tap on the row hands the video to
 * the fragment, which opens its URL.
 */
public class CommunicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommunicationModal> productModelList;
    private CommunicationFragment communicationFragment;

    public static interface OnItemClickListener {
        public void onItemClick(View view, Speciality product);
    }

    /**
     * The fragment is kept to receive row taps; the list is used as given.
     */
    public CommunicationAdapter(CommunicationFragment communicationFragment, List<CommunicationModal> productModelList) {
        super();
        this.productModelList = productModelList;
        this.communicationFragment = communicationFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_communication, parent, false);
        return new ViewHolderData(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderData) holder).bindData(productModelList.get(position), position);
    }

    /**
     * Replaces the list reference and redraws every row; nothing is merged.
     */
    public void addRecord(List<CommunicationModal> sleeptipsModelArrayList) {
        productModelList = sleeptipsModelArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    private class ViewHolderData extends RecyclerView.ViewHolder {
        private CustomTextView tvHeading;
        private ImageView ivThumbnail;

        private ViewHolderData(View itemView) {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.tv_heading);
            ivThumbnail = itemView.findViewById(R.id.li_image);
        }

        private void bindData(final CommunicationModal item, final int position) {
            tvHeading.setText(item.getHeading());
            // Each bind loads into the row's ImageView again, so a recycled row shows the new
            // thumbnail instead of the previous one.
            Glide.with(itemView.getContext()).load(item.getThubnail()).into(ivThumbnail);
            // A new listener is set on every bind so a recycled row reports the item and position
            // it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    communicationFragment.approve(item, position);
                }
            });
        }
    }
}
