/*
 * Binds a SelectSpecilityActivity's title and list view, and sends back-image and submit-text
 * clicks to the activity's onClick. Both click views are stored so unbind can detach their
 * listeners after clearing the two widget fields. A second unbind call throws.
 */
package com.elrivia.service.ui.login;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class SelectSpecilityActivity_ViewBinding implements Unbinder {
  private SelectSpecilityActivity target;

  private View imgBackView;

  private View txtSubmitView;

  /**
   * This form searches the activity window's decor view. The two-argument form accepts any root
   * view that contains these ids.
   */
  public SelectSpecilityActivity_ViewBinding(SelectSpecilityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectSpecilityActivity_ViewBinding(final SelectSpecilityActivity target, View source) {
    this.target = target;

    target.txt_hometitle = Utils.findRequiredViewAsType(source, R.id.txt_hometitle, "field 'txt_hometitle'", TextView.class);
    target.rvPlayerList = Utils.findRequiredViewAsType(source, R.id.fragment_player_list_rvList, "field 'rvPlayerList'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_submit, "method 'onClick'");
    txtSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectSpecilityActivity target = this.target;
    // Clearing this.target before touching the views makes any later unbind call fail at the null
    // check, before it reaches views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_hometitle = null;
    target.rvPlayerList = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtSubmitView.setOnClickListener(null);
    txtSubmitView = null;
  }
}
