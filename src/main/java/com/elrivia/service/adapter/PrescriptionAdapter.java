/*
 * Shows one row per saved prescription, with the diagnosis and the full medicine and lab-test
 * texts. onBindViewHolder hands each MainPrescription to its holder, and the holder wires the
 * row's select button straight to PrescriptionActivity.on_select_click. The adapter keeps the list
 * reference it was built with, so changes the activity makes to that list appear only after it
 * notifies the adapter.
 */
package com.elrivia.service.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.modal.perscreption.MainPrescription;
import com.elrivia.service.ui.home.PrescriptionActivity;

import java.util.List;

/**
 * The doctor's saved prescriptions. A row's select button hands the prescription back to
 * PrescriptionActivity to be reused.
 */
public class PrescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same list object the activity passed in; its size and order decide the rows.
     */
    private List<MainPrescription> productModelList;
    /**
     * Receives on_select_click when a row's select button is pressed.
     */
    private PrescriptionActivity prescriptionActivity;

    public PrescriptionAdapter(PrescriptionActivity prescriptionActivity, List<MainPrescription> productModelList) {
        this.productModelList = productModelList;
        this.prescriptionActivity = prescriptionActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prescription, parent, false);
        return new ViewHolderData(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderData myHolder = (ViewHolderData) holder;
        myHolder.bindData(productModelList.get(position));
    }

    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    private class ViewHolderData extends RecyclerView.ViewHolder {
        private TextView txt_diagnosis, txt_medicine, txt_lab_test;
        private Button btn_select;

        private ViewHolderData(View itemView) {
            super(itemView);
            txt_diagnosis = (TextView) itemView.findViewById(R.id.txt_diagnosis);
            txt_medicine = (TextView) itemView.findViewById(R.id.txt_medicine);
            txt_lab_test = (TextView) itemView.findViewById(R.id.txt_lab_test);
            btn_select = (Button) itemView.findViewById(R.id.btn_select);
        }

        /**
         * Runs on every bind, including for recycled rows, so each text and the listener are set
         * again each time and nothing from an earlier prescription stays on the row.
         */
        private void bindData(MainPrescription productModel) {
            txt_diagnosis.setText(productModel.str_diagnosis);
            txt_medicine.setText(String.format("Medicines : %s", productModel.str_full_medicine));
            txt_lab_test.setText(String.format("Lab tests : %s", productModel.str_full_lab_test));
            // The lambda captures this bind's prescription, so a recycled row's button always
            // selects the prescription it currently shows.
            btn_select.setOnClickListener(v -> prescriptionActivity.on_select_click(productModel));
            // The tag holds the bound prescription so code with only the row view can find its
            // model.
            itemView.setTag(productModel);
        }
    }
}
