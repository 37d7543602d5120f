/*
 * Shows paid payment records, one row per PaymentsPaid with its start and end dates, consultation
 * count, total, paid and pending amounts. The adapter itself is the click listener of every row
 * view. Each bind stores the row's model as the view's tag, and a click hands that tag to the
 * listener set through setOnItemClickListener after a short delay. addRecord swaps in a new list
 * and refreshes all rows.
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
import com.elrivia.service.modal.paymentnew.PaymentsPaid;

import java.util.List;

public class PaidlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private List<PaymentsPaid> productModelList;
    int count = 0;
    private Context mContext;
    private String userId;

    public PaidlistAdapter(Context mContext, List<PaymentsPaid> productModelList) {
        this.productModelList = productModelList;
        this.mContext = mContext;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, PaymentsPaid product);
    }

    /**
     * Stays null until setOnItemClickListener is called, and row clicks made before then are
     * ignored.
     */
    private PaidlistAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(PaidlistAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_paid, parent, false);
        // One listener instance serves every row, so onClick finds the clicked item from the
        // view's tag rather than from a holder.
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
        PaymentsPaid productModel = productModelList.get(position);
        myHolder.bindData(productModel);
    }


    public void addRecord(List<PaymentsPaid> sleeptipsModelArrayList, String userId) {
        // Keeps the given list itself rather than a copy. notifyDataSetChanged then rebinds every
        // visible row, without item animations.
        this.productModelList = sleeptipsModelArrayList;
        this.userId = userId;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    @Override
    public void onClick(final View v) {
        if (onItemClickListener != null) {
            // The Handler is tied to the looper of the calling thread, which is the main thread
            // for click events, so the callback runs on the UI thread 200 ms later. The tag is
            // read when the callback runs, so a row rebound during that gap reports its new model.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onItemClickListener.onItemClick(v, (PaymentsPaid) v.getTag());
                }
            }, 200);
        }
    }


    private class ViewHolderData extends RecyclerView.ViewHolder {

        private CustomTextView txt_pendingamount, txt_paidamount,
                txt_totalamount, txt_totalcons, txt_enddate, txt_startdate;

        private ViewHolderData(View itemView) {
            super(itemView);
            txt_pendingamount = (CustomTextView) itemView.findViewById(R.id.txt_pendingamount);
            txt_paidamount = (CustomTextView) itemView.findViewById(R.id.txt_paidamount);
            txt_totalamount = (CustomTextView) itemView.findViewById(R.id.txt_totalamount);
            txt_totalcons = (CustomTextView) itemView.findViewById(R.id.txt_totalcons);
            txt_enddate = (CustomTextView) itemView.findViewById(R.id.txt_enddate);
            txt_startdate = (CustomTextView) itemView.findViewById(R.id.txt_startdate);
        }

        private void bindData(PaymentsPaid productModel) {

            // Every field is set on each bind, so a recycled row keeps nothing from its last item.
            // %s prints a null value as the text null.
            txt_enddate.setText(String.format("%s", productModel.getToDate()));
            txt_startdate.setText(String.format("%s", productModel.getFromDate()));
            txt_totalamount.setText(String.format("%s", productModel.getAmount()));
            txt_totalcons.setText(String.format("%s", productModel.getConsultations()));
            txt_paidamount.setText(String.format("%s", productModel.getPaidAmount()));
            txt_pendingamount.setText(String.format("%s", productModel.getPendingAmount()));
            // onClick relies on this tag, and without it the item listener would receive null.
            itemView.setTag(productModel);
        }

    }
}
