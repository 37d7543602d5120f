/*
 * Lists AppointmentModal records with row_delivery_collected_management, one row per record, and
 * forwards row actions to a DeliveryCollectedFragment. addRecord swaps in a new list and redraws
 * everything. Each bind fills the text views, tags the row with its record, and always shows the
 * delivered button while hiding approve and cancel. Tapping delivered calls the fragment's
 * delivered and then refreshes all rows. Tapping view calls viewPrescribe, and a tap on the whole
 * row is relayed 200 ms later to the OnItemClickListener, if one is set.
 */
package com.elrivia.service.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.DeliveryCollectedFragment;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.utils.Utils;

import java.util.List;

public class DeliveryCollectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Kept by reference, so the fragment's later changes to this list appear after a notify call;
     * it must not be null.
     */
    private List<AppointmentModal> productModelList;
    private OnItemClickListener onItemClickListener;
    private DeliveryCollectedFragment patientFeatureFragment;

    public static interface OnItemClickListener {
        public void onItemClick(View view, AppointmentModal product);
    }

    /**
     * Can stay unset; a row tap then does nothing.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public DeliveryCollectedAdapter(DeliveryCollectedFragment patientFeatureFragment, List<AppointmentModal> productModelList) {
        super();
        this.productModelList = productModelList;
        this.patientFeatureFragment = patientFeatureFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_delivery_collected_management, parent, false);
        // One shared listener, this adapter, serves every row; the record comes from the view's
        // tag.
        v.setOnClickListener(this);
        return new ViewHolderData(v);
    }

    @Override
    public int getItemViewType(int position) {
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
        // Replaces the reference outright and redraws every row, with no per-item change events.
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
            // The Handler runs on the thread's looper, so the callback reaches the main thread 200
            // ms after the tap.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The cast assumes the tag is an AppointmentModal, which bindData sets on
                    // every row.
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
         * The button listeners are created on each bind and capture this item and position,
         * replacing any listeners left by an earlier bind of the same holder.
         */
        private void bindData(final AppointmentModal item, final int position) {

            tvName.setText(String.format("Name : %s", item.getPatientName()));
            tvCountry.setText("Address : " + item.getAddress() + ", Pincode - " + item.getPincode());
            // The time text comes from Utils.getFormattedDateTo, applied to the record's sample
            // collection time.
            tvDate.setText(String.format("Time : %s", Utils.getFormattedDateTo(item.getSampleCollectionTime())));
            itemView.setTag(item);
            tvSpecialis.setText("");
            // All three visibilities are set on every bind, so a recycled holder never keeps the
            // state of an earlier record.
            tvDelivered.setVisibility(View.VISIBLE);
            tvApprov.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            tvDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    patientFeatureFragment.delivered(item, position);
                    // Rebinds all visible rows so any change the fragment made is shown.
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
