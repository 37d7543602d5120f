/*
 * Lists the specialities the user can pick from, each with a title, an icon and a check box. The
 * selected state lives on each SpecialityModal rather than in the adapter, so bindData restores
 * the check box from the model and the state survives scrolling and recycling. A tap flips that
 * flag, updates the check box and then notifies OnItemClickListener with the changed model.
 */
package com.elrivia.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrivia.service.R;
import com.elrivia.service.modal.login.SpecialityModal;

import java.util.List;

/**
 * The specialities to choose from. A tap on a row toggles its check and is forwarded to
 * OnItemClickListener, which keeps the chosen ids.
 */
public class SpecialistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by reference in addRecord; the models in it carry the selection state the rows
     * display.
     */
    private List<SpecialityModal> productModelList;
    /**
     * Used as the Glide context when loading icons.
     */
    private Context mContext;

    public SpecialistAdapter(Context mContext, List<SpecialityModal> productModelList) {
        this.productModelList = productModelList;
        this.mContext = mContext;
    }

    /**
     * Called after the selection has already been flipped, so the listener sees the model's new
     * isSelected value.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, SpecialityModal product);
    }

    private SpecialistAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(SpecialistAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_specialist, parent, false);
        return new ViewHolderData(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolderData) holder).bindData(productModelList.get(position));
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void addRecord(List<SpecialityModal> sleeptipsModelArrayList) {
        // Selection flags on the new models are shown as they are, so the caller decides whether
        // earlier choices carry over.
        this.productModelList = sleeptipsModelArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    private class ViewHolderData extends RecyclerView.ViewHolder {

        private LinearLayout llItems;
        private ImageView image;
        private TextView tvTitle;
        private CheckBox chkBox;

        private ViewHolderData(View itemView) {
            super(itemView);
            llItems = (LinearLayout) itemView.findViewById(R.id.row_specialist_llitems);
            image = (ImageView) itemView.findViewById(R.id.row_specialist_image);
            tvTitle = (TextView) itemView.findViewById(R.id.row_specialist_tvTitle);
            chkBox = (CheckBox) itemView.findViewById(R.id.chkBox);
        }

        private void bindData(SpecialityModal productModel) {
            tvTitle.setText(productModel.getTitle());
            // Set from the model on every bind, because a recycled check box still shows the state
            // of the row it showed before.
            chkBox.setChecked(productModel.isSelected());
            // An icon is loaded only when there is a non-empty URL.
            if (productModel.getIconUrl() != null && !productModel.getIconUrl().isEmpty()) {
                Glide.with(mContext).load(productModel.getIconUrl()).into(image);
            }
            // The whole row is the tap target, and the listener is set again on each bind so it
            // captures the current model.
            llItems.setOnClickListener(v -> {
                // Flipping the model first and then the box keeps them equal. Example: an
                // unselected row becomes selected and its box checked, and a second tap turns both
                // back off.
                productModel.setSelected(!productModel.isSelected());
                chkBox.setChecked(productModel.isSelected());
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, productModel);
                }
            });
        }
    }
}
