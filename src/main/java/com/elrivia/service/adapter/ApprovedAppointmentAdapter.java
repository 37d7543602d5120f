/*
 * Shows approved AppointmentModal records in a RecyclerView, using the approved-row layout, and
 * sends row actions back to the ApprovedAppointmentFragment passed to the constructor. Each bind
 * fills in name, address with pincode and formatted collection time, tags the row with its item
 * and attaches new listeners. The approve view calls appointmentDone with the item and current
 * position, and the test-panel view calls openTestPanel with the item alone. Whole-row taps go
 * through the view tag to the optional OnItemClickListener after 200 ms, and addRecord swaps the
 * list and redraws all rows.
 */
package com.elrivia.service.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.ApprovedAppointmentFragment;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.utils.Utils;

import java.util.List;

public class ApprovedAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private   List<AppointmentModal> productModelList;
    /**
     * Receives appointmentDone and openTestPanel calls from the row views.
     */
    private    ApprovedAppointmentFragment patientFeatureFragment;

    public ApprovedAppointmentAdapter(ApprovedAppointmentFragment patientFeatureFragment, List<AppointmentModal> productModelList ) {
        this.productModelList = productModelList;
        this.patientFeatureFragment = patientFeatureFragment;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View productView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_appointment_approved, viewGroup, false);
        // The adapter handles whole-row taps; the views inside the row get separate listeners in
        // bindData, so a tap on them does not reach this one.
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
     * Keeps the given list by reference and rebinds every row; each rebind replaces the row
     * listeners with ones for the new item.
     */
    public void addRecord(List<AppointmentModal> sleeptipsModelArrayList) {
        productModelList = sleeptipsModelArrayList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // Called before any bind, so the list must be non-null once the adapter is attached.
        return productModelList.size();
    }
    private class ViewHolderData extends RecyclerView.ViewHolder {
       private CustomTextView tvName; private CustomTextView tvSpecialis,tvCountry,tvApprov,tvCancel,tvDate,tvQuery,tvTestPanel;

        private ViewHolderData(View itemView) {
            super(itemView);
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            tvApprov = (CustomTextView) itemView.findViewById(R.id.tvApprove);
            tvTestPanel = (CustomTextView) itemView.findViewById(R.id.tvTestPanel);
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
            // onClick casts this tag back to AppointmentModal, so a reused holder must have it
            // reset on each bind.
            itemView.setTag(item);
            tvSpecialis.setText("");

            // These listeners are rebound on every bind; the position is read from the holder at
            // click time, since a removal above this row moves it without a rebind.
            tvApprov.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is RecyclerView.NO_POSITION (-1) if the row has no known position, such
                    // as after notifyDataSetChanged but before the next layout pass.
                    patientFeatureFragment.appointmentDone(item,getAdapterPosition());
                }
            });

            tvTestPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Needs only the item captured by this bind, not a position.
                    patientFeatureFragment.openTestPanel(item);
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
        // Nothing is posted when no listener has been set.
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
