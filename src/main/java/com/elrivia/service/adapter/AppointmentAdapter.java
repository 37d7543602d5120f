/*
 * Shows pending AppointmentModal records as rows in a RecyclerView and sends row actions back to
 * the PendingAppointmentFragment given to the constructor. Each row shows the patient name, the
 * address with pincode and the formatted collection time. Its approve and cancel views call the
 * fragment's approve and cancelRequest with the row's item and current adapter position. A tap
 * elsewhere on the row reaches the optional OnItemClickListener through the view tag 200 ms later,
 * and addRecord replaces the backing list and redraws every row.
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
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.utils.Utils;

import java.util.List;

public class AppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private   List<AppointmentModal> productModelList;
    /**
     * Target of the approve and cancel taps; it is held for the adapter's lifetime.
     */
    private    PendingAppointmentFragment patientFeatureFragment;

    public AppointmentAdapter(PendingAppointmentFragment patientFeatureFragment, List<AppointmentModal> productModelList ) {
        this.productModelList = productModelList;
        this.patientFeatureFragment = patientFeatureFragment;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View productView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_appointment, viewGroup, false);
        // Whole-row taps go to the adapter's onClick; the approve and cancel views get their own
        // listeners in bindData.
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
     * Swaps the list reference without copying it and rebinds all rows, so listeners are rebuilt
     * for the new items.
     */
    public void addRecord(List<AppointmentModal> sleeptipsModelArrayList) {
        productModelList = sleeptipsModelArrayList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // Throws NullPointerException if the list passed to the constructor or to addRecord was
        // null.
        return productModelList.size();
    }
    private class ViewHolderData extends RecyclerView.ViewHolder {
       private CustomTextView tvName; private CustomTextView tvSpecialis,tvCountry,tvApprov,tvCancel,tvDate,tvQuery;

        private ViewHolderData(View itemView) {
            super(itemView);
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            tvApprov = (CustomTextView) itemView.findViewById(R.id.tvApprove);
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
            // onClick casts this tag back to AppointmentModal, so it must be refreshed on each
            // bind of a reused holder.
            itemView.setTag(item);
            tvSpecialis.setText("");

            // Listeners are replaced on each bind. The position is the holder's current one, since
            // a removal above this row moves it without a rebind.
            tvApprov.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION, -1, when the row's
                    // position is not known, for example right after notifyDataSetChanged before
                    // the next layout; the fragment receives that value unchanged.
                    patientFeatureFragment.approve(item,getAdapterPosition());
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    patientFeatureFragment.cancelRequest(item,getAdapterPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AppointmentModal course);
    }


    @Override
    public void onClick(final View v) {
        // With no listener set, whole-row taps are dropped at once and nothing is posted.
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
