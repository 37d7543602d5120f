/*
 * Lists family member records pending a report in a RecyclerView, with no search, so the list
 * handed in is drawn as it stands. Each row shows the record's ID, name, mobile, address and
 * formatted creation date. Tapping the row's label passes that record to the owning fragment's
 * report bottom sheet. Tapping the whole row reaches an optional OnItemClickListener after a 200
 * ms delay. addRecord swaps in a new list and redraws.
 */
package com.elrivia.service.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.FamilyListPendingReportFragment;
import com.elrivia.service.modal.FamilyModal;
import com.elrivia.service.modal.order.Speciality;
import com.elrivia.service.utils.Utils;

import java.util.List;

@SuppressWarnings({"unused", "unchecked"})
public class FamilyListPendingReportAdapterNoFilter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private OnItemClickListener onItemClickListener;
    // The rows come straight from this list, so a change the caller makes to it shows only once
    // notifyDataSetChanged is called.
    private List<FamilyModal> productModelList;
    private FamilyListPendingReportFragment patientFeatureFragment;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FamilyListPendingReportAdapterNoFilter(FamilyListPendingReportFragment patientFeatureFragment, List<FamilyModal> productModelList) {
        // The list is stored as given, not copied, so it stays shared with the caller.
        this.productModelList = productModelList;
        this.patientFeatureFragment = patientFeatureFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_family_list_pending_report, parent, false);
        // The adapter serves as the click listener for every row; bindData tags each row with its
        // record.
        v.setOnClickListener(this);
        return new ViewHolderData(v);
    }

    @Override
    public int getItemViewType(int position) {
        // The default type is returned, so every row uses the single
        // row_family_list_pending_report layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolderData) holder).bindData(productModelList.get(position), position);
    }

    public void addRecord(List<FamilyModal> sleeptipsModelArrayList) {
        // With no filter, only the reference changes, and the full redraw shows the new list at
        // once.
        this.productModelList = sleeptipsModelArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    @Override
    public void onClick(final View v) {
        if (null != onItemClickListener) {
            // Built on the main thread during a click, the Handler runs the listener on that
            // thread 200 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onItemClickListener.onItemClick(v, (Speciality) v.getTag());
                }
            }, 200);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, Speciality item);
    }

    private class ViewHolderData extends RecyclerView.ViewHolder {
        private CustomTextView tvQuery, tvSpecialis, tvNiskshay_ID, tvName, tvMobile, tvAddress, tvCreatedOn, tv_edit;

        private ViewHolderData(View itemView) {
            super(itemView);
            tvNiskshay_ID = itemView.findViewById(R.id.tvNiskshay_ID);
            tvName = itemView.findViewById(R.id.tvName);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvCreatedOn = itemView.findViewById(R.id.tvCreatedOn);
            tv_edit = itemView.findViewById(R.id.tv_edit);
        }

        private void bindData(FamilyModal item, int position) {
            tvNiskshay_ID.setText(String.format("Niskshay_ID : %s", item.getNiskshay_ID()));
            tvName.setText("Name : " + item.getName());
            tvMobile.setText("Mobile : " + item.getMobile());
            tvAddress.setText("Address : " + item.getAddress());
            tvCreatedOn.setText(String.format("Created On : %s", Utils.getFormattedDateTo(item.getCreated_on())));
            // A recycled holder's tag is overwritten here, so the row always carries the record it
            // now shows.
            itemView.setTag(item);
            // Setting the listener on each bind makes it use this row's item, not one shown
            // earlier by the same holder.
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context comes from the clicked view, so no fragment attachment check is
                    // needed before showing the sheet.
                    patientFeatureFragment.showFamilyReportBottomSheet(view.getContext(), item);
                }
            });
        }
    }
}
