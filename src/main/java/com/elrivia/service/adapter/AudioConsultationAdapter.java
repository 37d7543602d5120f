/*
 * Shows completed AppointmentModal records in a RecyclerView with a lab-submission control on each
 * row. bindData fills in name, address with pincode and formatted collection time. It then uses
 * the item's submit_lab flag to choose between a submit button and a submitted label. The button
 * calls the AudioConsultationFragment's submitToLab with the item and current position. Whole-row
 * taps reach the optional OnItemClickListener through the view tag after 200 ms, and addRecord
 * replaces the list and redraws every row.
 */
package com.elrivia.service.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.AudioConsultationFragment;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.utils.Utils;

import java.util.List;

public class AudioConsultationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private   List<AppointmentModal> productModelList;
    /**
     * Receives submitToLab calls from the row's submit button.
     */
    private AudioConsultationFragment patientFeatureFragment;

    public AudioConsultationAdapter(AudioConsultationFragment patientFeatureFragment, List<AppointmentModal> productModelList ) {
        this.productModelList = productModelList;
        this.patientFeatureFragment = patientFeatureFragment;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View productView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_completed_appointment, viewGroup, false);
        // Whole-row taps come here; the submit view has its own listener, so its taps do not reach
        // this one.
        productView.setOnClickListener(this);
         return new ViewHolderData(productView);

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        ((ViewHolderData) viewHolder).bindData(productModelList.get(i),i);

    }
    /**
     * Stores the new list by reference and rebinds all rows, which also resets each row's submit
     * state from its item.
     */
    public void addRecord(List<AppointmentModal> sleeptipsModelArrayList) {
        productModelList = sleeptipsModelArrayList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return productModelList.size();
    }
    private class ViewHolderData extends RecyclerView.ViewHolder {
       private CustomTextView tvName; private CustomTextView tvSpecialis,tvCountry,tv_submit_to_lab,tvCancel,tvDate,tvQuery,tv_submitted;

        private ViewHolderData(View itemView) {
            super(itemView);
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            tv_submit_to_lab = (CustomTextView) itemView.findViewById(R.id.tv_submit_to_lab);
            tv_submitted = (CustomTextView) itemView.findViewById(R.id.tv_submitted);
            tvCancel = (CustomTextView) itemView.findViewById(R.id.tvCancel);
            tvDate = (CustomTextView) itemView.findViewById(R.id.tvDate);
            tvQuery = (CustomTextView) itemView.findViewById(R.id.tvQuery);
            tvSpecialis = (CustomTextView) itemView.findViewById(R.id.tvSpecialis);
            tvCountry   = (CustomTextView) itemView.findViewById(R.id.tvCountry);

        }
        private void bindData(final AppointmentModal item, final int position) {
            tvName.setText(String.format("Name : %s",item.getPatientName()));
            tvCountry.setText("Address : "+item.getAddress()+", Pincode - "+item.getPincode());
            tvDate.setText(String.format("Time : %s",Utils.getFormattedDateTo(item.getSampleCollectionTime())));
            // onClick casts this tag back to AppointmentModal, so it is reset whenever a holder is
            // rebound.
            itemView.setTag(item);
            tvSpecialis.setText("");

            // The flag is compared case-insensitively: "Y" or "y" shows the submitted label, while
            // "N", "" or any other text shows the button; a null flag throws NullPointerException
            // here.
            if(item.getSubmit_lab().equalsIgnoreCase("Y")){
                tv_submit_to_lab.setVisibility(View.GONE);
                tv_submitted.setVisibility(View.VISIBLE);
            }else{
                tv_submit_to_lab.setVisibility(View.VISIBLE);
                tv_submitted.setVisibility(View.GONE);
            }

            // Captures the item of this bind and passes the holder's current position. The caller
            // decides what to do with the position once the submission finishes.
            tv_submit_to_lab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gets RecyclerView.NO_POSITION (-1) if the row has no known position at tap
                    // time, such as after notifyDataSetChanged before the next layout.
                    patientFeatureFragment.submitToLab(item,getAdapterPosition());
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AppointmentModal course);
    }


    @Override
    public void onClick(final View v) {
        // When no listener has been set, nothing is posted.
        if (onItemClickListener != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onItemClickListener.onItemClick(v, (AppointmentModal) v.getTag());

                }
            }, 200);

        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }
 }
