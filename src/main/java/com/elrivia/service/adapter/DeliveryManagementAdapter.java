/*
 * Shows AppointmentModal records with row_delivery_management and chooses each row's action
 * buttons from the record's response value. Pending rows show approve and cancel, accepted rows
 * show delivered, and rows with any other value show none. The four buttons call approve,
 * cancelRequest, delivered and viewPrescribe on the DeliveryManagementFragment, passing the record
 * and its bound position. The three state-changing buttons then rebind every row. A whole-row tap
 * reaches the optional OnItemClickListener 200 ms later, carrying the record stored in the row's
 * tag. addRecord replaces the backing list and redraws.
 */
package com.elrivia.service.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.DeliveryManagementFragment;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.utils.Utils;

import java.util.List;

public class DeliveryManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference and required to be non-null, since getItemCount and onBindViewHolder read
     * it directly.
     */
    private List<AppointmentModal> productModelList;
    private OnItemClickListener onItemClickListener;
    /**
     * Receives every button action from the rows.
     */
    private DeliveryManagementFragment patientFeatureFragment;

    public static interface OnItemClickListener {
        public void onItemClick(View view, AppointmentModal product);
    }

    /**
     * Optional; while it is null, onClick posts nothing.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public DeliveryManagementAdapter(DeliveryManagementFragment patientFeatureFragment, List<AppointmentModal> productModelList) {
        super();
        this.productModelList = productModelList;
        this.patientFeatureFragment = patientFeatureFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_delivery_management, parent, false);
        // One listener, this adapter, handles whole-row taps for all rows; bindData's tag tells
        // them apart.
        v.setOnClickListener(this);
        return new ViewHolderData(v);
    }

    @Override
    public int getItemViewType(int position) {
        // The base value, 0, is returned for every position, so every row uses the same layout.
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
        // Swaps the list reference and rebinds everything; item positions from before no longer
        // map to the old list.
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
            // The Handler uses the current looper, so after 200 ms the callback runs on the thread
            // that handled the click, the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tag is read at run time, so a row rebound during the delay passes its
                    // new record.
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
         * All visibilities and listeners are set on every bind, so a recycled holder fully
         * reflects the new record; position is the index at bind time.
         */
        private void bindData(final AppointmentModal item, final int position) {

            tvName.setText(String.format("Name : %s", item.getPatientName()));
            tvCountry.setText("Address : " + item.getAddress() + ", Pincode - " + item.getPincode());
            // The time text is whatever Utils.getFormattedDateTo returns for the sample collection
            // time.
            tvDate.setText(String.format("Time : %s", Utils.getFormattedDateTo(item.getSampleCollectionTime())));
            itemView.setTag(item);
            tvSpecialis.setText("");
            // Matching ignores case, so "pending" and "PENDING" both count. getCde_response must
            // not be null. Any value other than pending or accept shows no action, as a rejected
            // row does.
            if (item.getCde_response().equalsIgnoreCase("Pending")) {
                tvDelivered.setVisibility(View.GONE);
                tvApprov.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
            } else if (item.getCde_response().equalsIgnoreCase("Accept")) {
                tvDelivered.setVisibility(View.VISIBLE);
                tvApprov.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
            } else {
                tvDelivered.setVisibility(View.GONE);
                // INVISIBLE hides approve and cancel but keeps their space in the layout, while
                // delivered is GONE. For a value such as "Reject", the row keeps the same width as
                // a pending row, with no buttons shown.
                tvApprov.setVisibility(View.INVISIBLE);
                tvCancel.setVisibility(View.INVISIBLE);

            }

            // Listeners are attached even while the view is hidden, so making the view visible is
            // enough to enable its action.
            tvApprov.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    patientFeatureFragment.approve(item, position);
                    // Rebinds every visible row so a changed response moves this row to its new
                    // button set.
                    notifyDataSetChanged();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    patientFeatureFragment.cancelRequest(item, position);
                    // Runs after cancelRequest so any change it made to the record or the list is
                    // shown.
                    notifyDataSetChanged();
                }
            });

            tvDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    patientFeatureFragment.delivered(item, position);
                    notifyDataSetChanged();
                }
            });

            tv_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a fragment call; nothing is rebound, since viewing leaves the record as
                    // it is.
                    patientFeatureFragment.viewPrescribe(item, position);
                }
            });

        }

    }
}
