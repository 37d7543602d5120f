/*
 * Shows AppointmentModal records in a RecyclerView, one row_delivery_accepted_management row per
 * record, and sends row actions back to the owning DeliveryAcceptedFragment. The fragment passes
 * in the list at construction and can replace it through addRecord. onBindViewHolder fills a
 * ViewHolderData from the record at that position and tags the row view with that record. A tap on
 * the whole row reaches the optional OnItemClickListener after 200 ms. The delivered and view
 * buttons call the fragment directly, passing the record and its bound position.
 */
package com.elrivia.service.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.DeliveryAcceptedFragment;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.utils.Utils;

import java.util.List;

public class DeliveryAcceptedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, not copied, and must not be null, because getItemCount reads its size.
     */
    private List<AppointmentModal> productModelList;
    private OnItemClickListener onItemClickListener;
    private DeliveryAcceptedFragment patientFeatureFragment;

    public static interface OnItemClickListener {
        public void onItemClick(View view, AppointmentModal product);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public DeliveryAcceptedAdapter(DeliveryAcceptedFragment patientFeatureFragment, List<AppointmentModal> productModelList) {
        super();
        this.productModelList = productModelList;
        this.patientFeatureFragment = patientFeatureFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_delivery_accepted_management, parent, false);
        // The adapter is the single listener for whole-row taps, so it tells rows apart by the tag
        // that bindData sets.
        v.setOnClickListener(this);
        return new ViewHolderData(v);
    }

    @Override
    public int getItemViewType(int position) {
        // The base implementation returns 0 for every position, so all rows share one view type
        // and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderData) holder).bindData(productModelList.get(position), position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    public void addRecord(List<AppointmentModal> sleeptipsModelArrayList) {
        productModelList = sleeptipsModelArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    @Override
    public void onClick(final View v) {
        if (onItemClickListener != null) {
            // The Handler uses the calling thread's looper, which is the main thread for click
            // events, so the listener runs on the UI thread 200 ms after the tap.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tag is read when the runnable fires, so the listener gets the record the
                    // view holds at that moment.
                    onItemClickListener.onItemClick(v, (AppointmentModal) v.getTag());
                }
            }, 200);
        }
    }

    private class ViewHolderData extends RecyclerView.ViewHolder {
        private CustomTextView tvName, tv_View, tvApprov, tvDelivered, tvCancel, tvDate, tvQuery, tvSpecialis, tvCountry;

        private ViewHolderData(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tv_View = itemView.findViewById(R.id.tv_View);
            tvApprov = itemView.findViewById(R.id.tvApprove);
            tvDelivered = itemView.findViewById(R.id.tvDelivered);
            tvCancel = itemView.findViewById(R.id.tvCancel);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvQuery = itemView.findViewById(R.id.tvQuery);
            tvSpecialis = itemView.findViewById(R.id.tvSpecialis);
            tvCountry = itemView.findViewById(R.id.tvCountry);
        }

        /**
         * position is the index at bind time, and the button listeners keep that value until the
         * row is bound again.
         */
        private void bindData(final AppointmentModal item, final int position) {

            tvName.setText(String.format("Name : %s", item.getPatientName()));
            // Plain concatenation turns a null address or pincode into the text "null", for
            // example "Address : null, Pincode - null".
            tvCountry.setText("Address : " + item.getAddress() + ", Pincode - " + item.getPincode());
            tvDate.setText(String.format("Time : %s", Utils.getFormattedDateTo(item.getSampleCollectionTime())));
            itemView.setTag(item);
            tvSpecialis.setText("");
            // Only a response of "Accept", matched without regard to case, changes visibility
            // here; getCde_response must not be null.
            if(item.getCde_response().equalsIgnoreCase("Accept")){
                tvDelivered.setVisibility(View.VISIBLE);
                tvApprov.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
            }

            tvDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notifyDataSetChanged rebinds every visible row, so whatever the fragment
                    // changed in the list or the record is shown.
                    patientFeatureFragment.collect(item, position);
                    notifyDataSetChanged();
                }
            });

            tv_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    patientFeatureFragment.viewPrescribe(item, position);
                }
            });

        }

    }
}
