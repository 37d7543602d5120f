/*
 * Lists sample-collection appointments, one row per AppointmentModal with the patient's name,
 * address and pincode, and the collection time. A tap on the whole row reaches the
 * OnItemClickListener 200 ms later with the model stored in the view's tag. The row's two action
 * labels call the owning PrescriptionFragment directly, one to prescribe and the other to view the
 * report. addRecord swaps in a new list and redraws every row.
 */
package com.elrivia.service.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.PrescriptionFragment;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.utils.Utils;

import java.util.List;

public class Prescription2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private List<AppointmentModal> productModelList;
    /**
     * Receives the calls from both action labels in each row, so it must not be null by the time a
     * row is tapped.
     */
    private PrescriptionFragment patientFeatureFragment;

    public interface OnItemClickListener {
        void onItemClick(View view, AppointmentModal product);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Prescription2Adapter(PrescriptionFragment patientFeatureFragment, List<AppointmentModal> productModelList) {
        this.productModelList = productModelList;
        this.patientFeatureFragment = patientFeatureFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_prescription2, parent, false);
        // One adapter instance listens to every row, and onClick identifies the item through the
        // row view's tag.
        v.setOnClickListener(this);
        return new ViewHolderData(v);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderData myHolder = (ViewHolderData) holder;
        AppointmentModal productModel = productModelList.get(position);
        myHolder.bindData(productModel, position);
    }


    public void addRecord(List<AppointmentModal> sleeptipsModelArrayList) {
        // Keeps the caller's list by reference, and notifyDataSetChanged rebinds every visible
        // row.
        this.productModelList = sleeptipsModelArrayList;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    @Override
    public void onClick(final View v) {
        if (onItemClickListener != null) {
            // The Handler runs on the main looper because clicks arrive on the main thread. The
            // tag is read when the callback fires, not at the tap.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onItemClickListener.onItemClick(v, (AppointmentModal) v.getTag());
                }
            }, 200);
        }
    }


    private class ViewHolderData extends RecyclerView.ViewHolder {
        private CustomTextView tvName, tvApprov, tvCancel, tvDate, tvQuery, tvSpecialis, tvCountry;

        private ViewHolderData(View itemView) {
            super(itemView);
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            tvApprov = (CustomTextView) itemView.findViewById(R.id.tvApprove);
            tvCancel = (CustomTextView) itemView.findViewById(R.id.tvCancel);
            tvDate = (CustomTextView) itemView.findViewById(R.id.tvDate);
            tvQuery = (CustomTextView) itemView.findViewById(R.id.tvQuery);
            tvSpecialis = (CustomTextView) itemView.findViewById(R.id.tvSpecialis);
            tvCountry = (CustomTextView) itemView.findViewById(R.id.tvCountry);
        }

        private void bindData(AppointmentModal productModel, int position) {
            tvName.setText(String.format("Name : %s", productModel.getPatientName()));
            // Example: address "A" and pincode "P" give "Address : A, Pincode - P". A null part
            // prints as null.
            tvCountry.setText("Address : " + productModel.getAddress() + ", Pincode - " + productModel.getPincode());
            tvDate.setText(String.format("Time : %s", Utils.getFormattedDateTo(productModel.getSampleCollectionTime())));
            itemView.setTag(productModel);
            // Set to empty on every bind, so this list never shows a speciality, even on a
            // recycled row.
            tvSpecialis.setText("");
            // The model is captured at bind time; the position is the holder's current one, which
            // stays right after an insert or remove without a rebind.
            tvApprov.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 if the row was removed from the data before
                    // the tap, and the fragment receives that value unchanged.
                    patientFeatureFragment.prescribe(productModel, getAdapterPosition());
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    patientFeatureFragment.viewReport(productModel, getAdapterPosition());
                }
            });
        }

    }
}
