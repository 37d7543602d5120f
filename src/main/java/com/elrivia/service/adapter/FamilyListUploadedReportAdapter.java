/*
 * Lists family member records whose report is uploaded, in a RecyclerView with a text search.
 * Shown rows come from productModelList, which the filter rewrites in place. Searches run over
 * productModelListFull, a copy refreshed in the constructor and in addRecord. Tapping a row passes
 * its FamilyModal to an optional OnItemClickListener after 200 ms. Tapping the row's label asks
 * the system to open the link stored in that record's edit_delete field.
 */
package com.elrivia.service.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.FamilyListUploadedReportFragment;
import com.elrivia.service.modal.FamilyModal;
import com.elrivia.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "unchecked"})
public class FamilyListUploadedReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, Filterable {
    private OnItemClickListener onItemClickListener;
    // This is the caller's list object; the filter clears and refills it, so the caller's list
    // changes as well.
    private List<FamilyModal> productModelList;
    // The filter reads only this snapshot, so an empty search can restore the whole list.
    private List<FamilyModal> productModelListFull;
    private FamilyListUploadedReportFragment patientFeatureFragment;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FamilyListUploadedReportAdapter(FamilyListUploadedReportFragment patientFeatureFragment, List<FamilyModal> productModelList) {
        this.productModelList = productModelList;
        // Copying is needed so that clearing productModelList in publishResults leaves this
        // snapshot whole.
        productModelListFull = new ArrayList<>(productModelList);
        this.patientFeatureFragment = patientFeatureFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_family_list_uploaded_report, parent, false);
        v.setOnClickListener(this);
        return new ViewHolderData(v);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolderData) holder).bindData(productModelList.get(position), position);

    }

    public void addRecord(List<FamilyModal> sleeptipsModelArrayList) {
        // The new list replaces the old reference, and any active search is dropped until filter
        // runs again.
        this.productModelList = sleeptipsModelArrayList;
        productModelListFull = new ArrayList<>(sleeptipsModelArrayList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    @Override
    public void onClick(final View v) {
        if (null != onItemClickListener) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // bindData stores the FamilyModal as the row's tag, so this cast gives back
                    // the tapped row's record.
                    onItemClickListener.onItemClick(v, (FamilyModal) v.getTag());
                }
            }, 200);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, FamilyModal item);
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
            itemView.setTag(item);
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A detached fragment returns a null context, and the tap then does nothing.
                    if (patientFeatureFragment.getContext() != null) {
                        String url = "https://reports.example/?family_member_id=" + item.getRowid();
                        // The edit_delete field is opened as the report link
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getEdit_delete()));
                        patientFeatureFragment.getContext().startActivity(browserIntent);
                    }
                }
            });
        }
    }

    private final Filter familyFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<FamilyModal> filteredList = new ArrayList<>();

            // An empty or null constraint copies every snapshot record, restoring the unfiltered
            // rows.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(productModelListFull);
            } else {
                // Lowercasing and trimming turn " ABC " into "abc", so "abc12" and "ABC12" both
                // match. Text of spaces alone trims to "", which every non-null field contains.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (FamilyModal item : productModelListFull) {
                    // The record stays when any of the four fields, if not null, holds the
                    // pattern.
                    if ((item.getName() != null && item.getName().toLowerCase().contains(filterPattern))
                            || (item.getMobile() != null && item.getMobile().toLowerCase().contains(filterPattern))
                            || (item.getNiskshay_ID() != null && item.getNiskshay_ID().toLowerCase().contains(filterPattern))
                            || (item.getAddress() != null && item.getAddress().toLowerCase().contains(filterPattern))) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list is refilled on the main thread, and the same object stays bound, so
            // getItemCount sees the new size.
            productModelList.clear();
            productModelList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return familyFilter;
    }
}
