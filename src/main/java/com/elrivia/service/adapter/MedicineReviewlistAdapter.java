/*
 * Shows a read-only list of prescribed medicines, one numbered row per MedicineDetailsModel with
 * its dosage form, name, course length, detail and dosage. The adapter reads the caller's list
 * through a stored reference, so the list must not be null, and changes to it appear only once the
 * caller notifies the adapter. onCreateViewHolder inflates a row and looks up its text views once.
 * onBindViewHolder passes the model at each position to the holder's bindData, which writes all
 * five text views on every bind, so a recycled row keeps nothing from its previous item.
 */
package com.elrivia.service.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.modal.perscreption.MedicineDetailsModel;

import java.util.List;

public class MedicineReviewlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MedicineDetailsModel> productModelList;

    public MedicineReviewlistAdapter(List<MedicineDetailsModel> productModelList) {
        this.productModelList = productModelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medicine_review, parent, false);
        return new ViewHolderData(v);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }

    @Override
    public int getItemViewType(int position) {
        // The base adapter returns 0 for every position, so there is a single row type and every
        // holder is a ViewHolderData made in onCreateViewHolder, which keeps the cast in
        // onBindViewHolder valid.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderData myHolder = (ViewHolderData) holder;
        MedicineDetailsModel productModel = productModelList.get(position);
        myHolder.bindData(productModel);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list on each call, so the row count follows the caller's list once the
        // adapter has been notified of a change.
        return productModelList.size();
    }

    private class ViewHolderData extends RecyclerView.ViewHolder {
        private TextView txt_med_name, txt_serial_no, txt_med_detail,txt_med_dosage, txt_Instruction;

        private ViewHolderData(View itemView) {
            super(itemView);
            txt_med_name = (TextView) itemView.findViewById(R.id.txt_med_name);
            txt_serial_no = (TextView) itemView.findViewById(R.id.txt_serial_no);
            txt_med_detail = (TextView) itemView. findViewById(R.id.txt_med_detail);
            txt_med_dosage = (TextView) itemView. findViewById(R.id.txt_med_dosage);
            txt_Instruction= (TextView) itemView.findViewById(R.id.txt_Instruction);
        }

        private void bindData(MedicineDetailsModel productModel) {
            // med_issyrup picks the dosage-form label by elimination, ignoring case. Null, "false"
            // or "tab" give Tab., "cap" gives Cap., and "Gel/Ointment" and "Sachet" give those
            // words. Any other value is treated as a syrup, and only that branch prefixes the
            // instruction with the volume: med_syrpvalue 5 and med_detail "D" give "(5 ml) D".
            if (productModel.med_issyrup!=null &&
                    !productModel.med_issyrup.equalsIgnoreCase("false") &&
                    !productModel.med_issyrup.equalsIgnoreCase("tab")) {
                if (productModel.med_issyrup != null && !productModel.med_issyrup.equalsIgnoreCase("cap")) {
                    if (productModel.med_issyrup != null && !productModel.med_issyrup.equalsIgnoreCase("Gel/Ointment")) {
                        if (productModel.med_issyrup != null && !productModel.med_issyrup.equalsIgnoreCase("Sachet")) {
                            txt_Instruction.setText("(" + productModel.med_syrpvalue + " ml) " +
                                    String.format("%s", productModel.med_detail));
                            txt_med_name.setText("Syrup " + String.format("%s", productModel.med_name) + "  x " +
                                    productModel.med_noofdays + " " + productModel.med_daytype);
                        } else {
                            txt_Instruction.setText(String.format("%s", productModel.med_detail));
                            txt_med_name.setText("Sachet " + String.format("%s", productModel.med_name) + "  x " +
                                    productModel.med_noofdays + " " + productModel.med_daytype);
                        }
                    } else {
                        txt_Instruction.setText(String.format("%s", productModel.med_detail));
                        txt_med_name.setText("Gel/Ointment " + String.format("%s", productModel.med_name) + "  x " +
                                productModel.med_noofdays + " " + productModel.med_daytype);
                    }
                } else {
                    txt_Instruction.setText(String.format("%s", productModel.med_detail));
                    txt_med_name.setText("Cap. " + String.format("%s", productModel.med_name) + "  x " +
                            productModel.med_noofdays + " " + productModel.med_daytype);
                }
            } else {
                txt_Instruction.setText(String.format("%s", productModel.med_detail));
                // Example: med_name "M", med_noofdays 5 and med_daytype "days" give "Tab. M  x 5
                // days", with two spaces before the x.
                txt_med_name.setText("Tab. " + String.format("%s", productModel.med_name) + "  x " +
                        productModel.med_noofdays + " " + productModel.med_daytype);
            }

            // String.format with %s prints a null detail as the text null instead of throwing.
            txt_med_detail.setText(String.format("%s", productModel.med_detail));
            txt_med_dosage.setText(productModel.med_dos + " (" + productModel.med_instruction + ")");
            // Numbers rows from 1 using the holder's position at bind time, so the first row shows
            // "1." and the third shows "3.".
            txt_serial_no.setText((getAdapterPosition() + 1) + ".");
            itemView.setTag(productModel);
        }

    }
}
