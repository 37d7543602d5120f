/*
 * Lists the doctor's consultations, one row per Consultation, with the patient's name, gender,
 * age, note, date and speciality. The adapter acts as click listener for every row view it
 * creates, and each bind stores the row's Consultation in the view's tag. A click reads that tag
 * and calls OnItemClickListener after a delay of 200 ms. addRecord replaces the whole list and
 * redraws every row.
 */
package com.elrivia.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.modal.order.Consultation;
import com.elrivia.service.utils.Utils;

import java.util.List;

/**
 * The doctor's consultations for RecentFragment and RecentOrderFragment. A tap on a row is
 * forwarded 200 ms later through OnItemClickListener with the row's Consultation.
 */
public class RecentlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Replaced by reference in addRecord, and never copied, so the rows follow whichever list
     * object was last given.
     */
    private List<Consultation> productModelList;

    /**
     * Lets the hosting screen act on a tapped consultation without the adapter knowing that
     * screen.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Consultation viewModel);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The context parameter is not stored.
     */
    public RecentlistAdapter(Context context, List<Consultation> productModelList) {
        this.productModelList = productModelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_paitientlist, parent, false);
        // The listener is set once, when the view is created; the tag set in bindData then tells
        // which consultation a recycled view currently shows.
        v.setOnClickListener(this);
        return new ViewHolderData(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderData myHolder = (ViewHolderData) holder;
        myHolder.bindData(productModelList.get(position));
    }

    /**
     * Replaces the list reference with the server's rows and rebinds every row.
     */
    public void addRecord(List<Consultation> sleeptipsModelArrayList, String userId) {
        this.productModelList = sleeptipsModelArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    /**
     * The listener is checked when the tap happens, not when the delayed call runs.
     */
    @Override
    public void onClick(final View v) {
        if (onItemClickListener != null) {
            // The Handler is made on the thread that delivers the click, which is the main thread,
            // so onItemClick also runs there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tag is read 200 ms after the tap, so it gives whatever consultation the
                    // view holds at that moment.
                    onItemClickListener.onItemClick(v, (Consultation) v.getTag());
                }
            }, 200);
        }
    }

    private class ViewHolderData extends RecyclerView.ViewHolder {
        private CustomTextView tvName, tvDate, tvQuery, tvSpecialis;

        private ViewHolderData(View itemView) {
            super(itemView);
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            tvDate = (CustomTextView) itemView.findViewById(R.id.tvDate);
            tvQuery = (CustomTextView) itemView.findViewById(R.id.tvQuery);
            tvSpecialis = (CustomTextView) itemView.findViewById(R.id.tvSpecialis);
        }

        private void bindData(Consultation productModel) {
            // Gender "0" means male, any other value female.
            String gender = productModel.getGender().equalsIgnoreCase("0") ? "male" : "female";
            // Example: the name "Asha", gender "1" and age "32" produce "Asha (female ,32)".
            tvName.setText(String.format("%s (%s ,%s)", productModel.getPatientName(), gender, productModel.getPatientAge()));
            tvQuery.setText(String.format("%s", productModel.getDescription()));
            tvDate.setText(Utils.getFormattedDateTo(productModel.getCreatedAt()));
            // A consultation with no speciality shows an empty label, so a recycled row does not
            // keep the previous row's title.
            tvSpecialis.setText(productModel.getSpeciality() != null ? productModel.getSpeciality().getTitle() : "");
            itemView.setTag(productModel);
        }
    }
}
