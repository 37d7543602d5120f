/*
 * Binds a PrescriptionActivity's title, empty-prescription text, list and add-medicine card into
 * the activity's fields. Clicks on both the card and the back image go to the activity's single
 * onClick. The two click views are kept here so unbind can detach their listeners after nulling
 * the fields. unbind may run only once.
 */
package com.elrivia.service.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class PrescriptionActivity_ViewBinding implements Unbinder {
  private PrescriptionActivity target;

  private View addMedicineView;

  private View imgBackView;

  public PrescriptionActivity_ViewBinding(PrescriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrescriptionActivity_ViewBinding(final PrescriptionActivity target, View source) {
    this.target = target;

    target.txt_hometitle = Utils.findRequiredViewAsType(source, R.id.txt_hometitle, "field 'txt_hometitle'", TextView.class);
    target.txt_no_prescription = Utils.findRequiredViewAsType(source, R.id.txt_no_prescription, "field 'txt_no_prescription'", TextView.class);
    target.rvPlayerList = Utils.findRequiredViewAsType(source, R.id.fragment_player_list_rvList, "field 'rvPlayerList'", RecyclerView.class);
    View view;
    // The card is both a field and a click source, so it is found once as a plain View and then
    // cast to CardView. The same reference is reused for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.card_add_medicine, "field 'add_new_prescription' and method 'onClick'");
    target.add_new_prescription = Utils.castView(view, R.id.card_add_medicine, "field 'add_new_prescription'", CardView.class);
    addMedicineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    // Back calls the same onClick as the card, with the clicked view as the only argument, so one
    // handler serves both views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PrescriptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_hometitle = null;
    target.txt_no_prescription = null;
    target.rvPlayerList = null;
    target.add_new_prescription = null;

    addMedicineView.setOnClickListener(null);
    addMedicineView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
