/*
 * Shows pending consultation requests, one row per Consultation with the patient's name, gender
 * and age, the query, the creation date, the speciality and whether the patient's phone is Indian.
 * The adapter is registered as every row view's click listener. It passes the model stored in the
 * view's tag to the OnItemClickListener 200 ms after a tap. addRecord replaces the list and
 * redraws all rows.
 */
package com.elrivia.service.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.PendingAppointmentFragment;
import com.elrivia.service.modal.order.Consultation;
import com.elrivia.service.utils.Utils;

import java.util.List;

public class PendingFeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private List<Consultation> productModelList;
    private PendingAppointmentFragment patientFeatureFragment;

    public interface OnItemClickListener {
        void onItemClick(View view, Consultation product);
    }

    /**
     * Null until set, in which case row taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PendingFeatureAdapter(PendingAppointmentFragment patientFeatureFragment, List<Consultation> productModelList) {
        this.productModelList = productModelList;
        this.patientFeatureFragment = patientFeatureFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_paitientlistfeatured, parent, false);
        // A single adapter instance handles clicks for all rows, and the tapped item is found
        // later through the row view's tag.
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
        Consultation productModel = productModelList.get(position);
        myHolder.bindData(productModel, position);
    }


    public void addRecord(List<Consultation> sleeptipsModelArrayList) {
        this.productModelList = sleeptipsModelArrayList;
        // Holds the new list by reference and rebinds every visible row.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    @Override
    public void onClick(final View v) {
        if (onItemClickListener != null) {
            // The Handler uses the main thread's looper, since clicks arrive there. The tag is
            // read only when the delayed callback runs, so it reflects the row's binding at that
            // moment.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onItemClickListener.onItemClick(v, (Consultation) v.getTag());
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

        private void bindData(Consultation productModel, int position) {

            String gender = "";
            // Only a gender of "0" maps to male; every other value shows female. getGender must
            // not return null here.
            if (productModel.getGender().equalsIgnoreCase("0")){
                gender = "male";
            }else {
                gender = "female";
            }
            // Example: patient "A", gender "0" and age 30 give "Request from : A (male ,30)".
            tvName.setText(String.format("Request from : %s", productModel.getPatientName()) + " (" + gender + " ," + productModel.getPatientAge() + ")");
            tvQuery.setText(String.format("%s", productModel.getDescription()));
            tvDate.setText(String.format("%s", Utils.getFormattedDateTo(productModel.getCreatedAt())));
            itemView.setTag(productModel);


            // Requires the consultation to carry a speciality and a patient with a phone number,
            // or these chained calls throw NullPointerException.
            tvSpecialis.setText(productModel.getSpeciality().getTitle());
            // Only the prefix is checked: "+91" followed by anything shows India, while a number
            // stored without the plus sign counts as another country.
            if (productModel.getPatient().getPhone().startsWith("+91")) {
                tvCountry.setText("(From: India)");
            } else {
                tvCountry.setText("(From: Other country)");
            }

            tvApprov.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

    }
}
