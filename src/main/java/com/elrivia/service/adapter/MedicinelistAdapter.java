/*
 * Lists the medicines being put into a prescription, one row per MedicineDetailsModel, with edit
 * and delete buttons that send the row's position back to the hosting MedicineActivity. The host
 * context decides whether those buttons appear, so the same adapter also serves as a read-only
 * list inside ReviewActivity. Rows label the dosage form from med_issyrup the same way as
 * MedicineReviewlistAdapter does, but they have no serial number. The adapter reads the caller's
 * list directly, so the list must not be null and changes show only after the caller notifies the
 * adapter.
 */
package com.elrivia.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.modal.perscreption.MedicineDetailsModel;
import com.elrivia.service.ui.perscreption.MedicineActivity;
import com.elrivia.service.ui.perscreption.ReviewActivity;

import java.util.List;

public class MedicinelistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MedicineDetailsModel> productModelList;
    /**
     * Used both for the class check in bindData and for the casts in the click handlers, so it
     * must be the hosting activity and not an application context.
     */
    private Context mContext;

    /**
     * The click handlers cast mContext to MedicineActivity, so the buttons show only when the host
     * is not ReviewActivity.
     */
    public MedicinelistAdapter(Context mContext, List<MedicineDetailsModel> productModelList) {
        this.productModelList = productModelList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medicine, parent, false);
        return new ViewHolderData(v);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }

    @Override
    public int getItemViewType(int position) {
        // The base adapter returns 0 for every position, so every holder is the ViewHolderData
        // made in onCreateViewHolder.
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
        return productModelList.size();
    }

    private class ViewHolderData extends RecyclerView.ViewHolder {
        private TextView txt_med_name, txt_med_detail, txt_med_dosage,txt_Instruction;
        private Button btn_edit, btn_delete;

        private ViewHolderData(View itemView) {
            super(itemView);
            txt_med_name = (TextView) itemView.findViewById(R.id.txt_med_name);
            txt_med_detail = (TextView) itemView.findViewById(R.id.txt_med_detail);
            txt_med_dosage = (TextView) itemView. findViewById(R.id.txt_med_dosage);
            txt_Instruction = (TextView) itemView. findViewById(R.id.txt_Instruction);
            btn_edit =  itemView.findViewById(R.id.btn_edit);
            btn_delete = (Button) itemView. findViewById(R.id.btn_delete);
        }

        private void bindData(MedicineDetailsModel productModel) {
            // Ignoring case, null, "false" or "tab" give Tab., then "cap", "Gel/Ointment" and
            // "Sachet" each give their own label. Any other value is taken as a syrup, whose
            // instruction is prefixed with med_syrpvalue in ml.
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
                // Example: med_name "M", med_noofdays 7 and med_daytype "days" give "Tab. M  x 7
                // days".
                txt_med_name.setText("Tab. " + String.format("%s", productModel.med_name) + "  x " +
                        productModel.med_noofdays + " " + productModel.med_daytype);
            }

            // Example: med_dos "1-0-1" and med_instruction "after food" give "1-0-1 (after food)".
            // A null part prints as null.
            txt_med_dosage.setText(productModel.med_dos + " (" + productModel.med_instruction + ")");
            // This is an exact class match, so a subclass of ReviewActivity still shows the edit
            // and delete buttons, whose handlers need MedicineActivity. Both branches set the
            // visibility because holders are recycled, and a reused row would otherwise keep the
            // previous state.
            if (mContext.getClass() == ReviewActivity.class) {
                btn_edit.setVisibility(View.GONE);
                btn_delete.setVisibility(View.GONE);
            }else{
                btn_edit.setVisibility(View.VISIBLE);
                btn_delete.setVisibility(View.VISIBLE);
            }
            // setOnClickListener replaces the earlier listener, so rebinding a recycled row leaves
            // one handler per button instead of stacking them.
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MedicineActivity frags = (MedicineActivity) mContext;
                    // The position is read at click time, so it matches the row even after items
                    // above it were inserted or removed. It is -1 (NO_POSITION) if the row is no
                    // longer in the adapter's data.
                    frags.add_medicine(getAdapterPosition());
                }
            });
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MedicineActivity frags = (MedicineActivity) mContext;
                    // Removal goes through the activity, since nothing in this adapter changes
                    // productModelList itself.
                    frags.remove_medicine(getAdapterPosition());
                }
            });
            itemView.setTag(productModel);
        }

    }
}
