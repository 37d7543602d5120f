/*
 * Shows AppointmentModal records as appointment rows in a RecyclerView. Each row gives the patient
 * name, the address with pincode, and the sample-collection time formatted by Utils.
 * onCreateViewHolder inflates a row and makes the adapter itself that row's click listener.
 * bindData stores the row's item as the view tag, and onClick later reads the tag back and passes
 * it to the registered OnItemClickListener 200 ms after the tap. addRecord swaps in a new backing
 * list and redraws every row.
 */
package com.elrivia.service.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.AddFamilyFragment;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.utils.Utils;

import java.util.List;

public class AddFamilyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Stays null until setOnItemClickListener is called; while it is null, row taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Must be non-null before the RecyclerView asks for the count, since getItemCount calls size()
     * on it.
     */
    private   List<AppointmentModal> productModelList;
    private    AddFamilyFragment patientFeatureFragment;

    public AddFamilyAdapter(AddFamilyFragment addFamilyFragment, List<AppointmentModal> productModelList ) {
        this.productModelList = productModelList;
        this.patientFeatureFragment = patientFeatureFragment;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View productView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_appointment, viewGroup, false);
        // The same listener serves every row; it tells rows apart only through the tag that
        // bindData sets.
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
     * Keeps the passed list by reference rather than copying it, then rebinds every visible row; a
     * null list makes the next getItemCount throw.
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
            // Set on every bind because holders are reused: without it a recycled row would report
            // the item it showed before.
            itemView.setTag(item);
            tvSpecialis.setText("");

         }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AppointmentModal course);
    }


    @Override
    public void onClick(final View v) {
        if (onItemClickListener != null) {
            // The Handler uses the looper of the thread that handles the tap, which is the main
            // thread, so the callback runs there after the delay.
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
