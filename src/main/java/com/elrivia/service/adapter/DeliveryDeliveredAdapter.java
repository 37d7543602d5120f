/*
 * Renders AppointmentModal records in a RecyclerView using row_delivery_delivered_management and
 * passes row actions to a DeliveryDeliveredFragment. The list comes in through the constructor or
 * addRecord and is read by position in onBindViewHolder. Each bind writes the name, address and
 * time text, tags the row with its record, and wires the delivered and view buttons to the
 * fragment. Whole-row taps go to an optional OnItemClickListener after a 200 ms delay. Button
 * visibility here comes from the layout alone.
 */
package com.elrivia.service.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.DeliveryDeliveredFragment;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.utils.Utils;

import java.util.List;

public class DeliveryDeliveredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Not copied, and must be non-null because getItemCount calls size on it.
     */
    private List<AppointmentModal> productModelList;
    private OnItemClickListener onItemClickListener;
    /**
     * Target of the delivered and viewPrescribe calls made from row buttons.
     */
    private DeliveryDeliveredFragment patientFeatureFragment;

    public static interface OnItemClickListener {
        public void onItemClick(View view, AppointmentModal product);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public DeliveryDeliveredAdapter(DeliveryDeliveredFragment patientFeatureFragment, List<AppointmentModal> productModelList) {
        super();
        this.productModelList = productModelList;
        this.patientFeatureFragment = patientFeatureFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_delivery_delivered_management, parent, false);
        // Every row uses this adapter as its click listener and is identified by its tag.
        v.setOnClickListener(this);
        return new ViewHolderData(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base value, 0, for every row, so one layout serves every position.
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
        // The new list replaces the old one, and the whole list is redrawn.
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
            // Posting to a Handler on the main looper makes the callback run 200 ms later on the
            // UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tag is read when the runnable fires, not at the moment of the tap.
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
         * Visibility is not set here, so the three action views keep what the layout, or an
         * earlier bind of this holder, left them.
         */
        private void bindData(final AppointmentModal item, final int position) {

            tvName.setText(String.format("Name : %s", item.getPatientName()));
            // A null address or pincode prints as "null" through string concatenation.
            tvCountry.setText("Address : " + item.getAddress() + ", Pincode - " + item.getPincode());
            tvDate.setText(String.format("Time : %s", Utils.getFormattedDateTo(item.getSampleCollectionTime())));
            itemView.setTag(item);
            // Cleared on every bind so a recycled row shows no leftover text.
            tvSpecialis.setText("");

            tvDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position passed is the one captured at bind time.
                    patientFeatureFragment.delivered(item, position);
                    // All visible rows are rebound afterwards so the fragment's changes appear.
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
