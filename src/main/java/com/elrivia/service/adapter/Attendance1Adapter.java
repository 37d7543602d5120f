/*
 * Binds AttendanceBean records to rows inflated from list_attendance_row, filling each row's three
 * labels from one record. The whole list can be swapped at any time through addRecord.
 */
package com.elrivia.service.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.fragment.AttendanceFragment;
import com.elrivia.service.modal.AttendanceBean;

import java.util.List;

/**
 * The attendance history: one row per day with its check-in time, check-out time and date.
 */
public class Attendance1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AttendanceBean> productModelList;

    public Attendance1Adapter(AttendanceFragment attendanceFragment, List<AttendanceBean> productModelList) {
        super();
        this.productModelList = productModelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_attendance_row, parent, false);
        return new ViewHolderData(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderData) holder).bindData(productModelList.get(position));
    }

    /**
     * The held list is replaced, not appended to, and notifyDataSetChanged redraws every row.
     */
    public void addRecord(List<AttendanceBean> sleeptipsModelArrayList) {
        productModelList = sleeptipsModelArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list held, so it follows the last list given.
        return productModelList.size();
    }

    private class ViewHolderData extends RecyclerView.ViewHolder {
        private CustomTextView tvCheckIn, tvCheckOut, tvDate;

        private ViewHolderData(View itemView) {
            super(itemView);
            tvCheckIn = itemView.findViewById(R.id.tv_check_in);
            tvCheckOut = itemView.findViewById(R.id.tv_check_out);
            tvDate = itemView.findViewById(R.id.txt_date);
        }

        private void bindData(final AttendanceBean item) {
            // A null value from the bean shows as the text null, since %s formats null that way.
            tvCheckIn.setText(String.format("Check in : %s", item.getCheck_in_time()));
            tvCheckOut.setText(String.format("Check out : %s", item.getCheck_out_time()));
            tvDate.setText(String.format("Date : %s", item.getAt_date()));
        }
    }
}
