/*
 * Binds the same three ids as the family list binding into a FamilyListPendingReportFragment: a
 * SwipeRefreshLayout, a RecyclerView and a TextView. unbind() releases them by nulling the fields,
 * and only one release is allowed.
 */
package com.elrivia.service.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class FamilyListPendingReportFragment_ViewBinding implements Unbinder {
  private FamilyListPendingReportFragment target;

  public FamilyListPendingReportFragment_ViewBinding(FamilyListPendingReportFragment target,
      View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rvPlayerList = Utils.findRequiredViewAsType(source, R.id.fragment_player_list_rvList, "field 'rvPlayerList'", RecyclerView.class);
    target.tvPatiant = Utils.findRequiredViewAsType(source, R.id.ivPatient, "field 'tvPatiant'", TextView.class);
  }

  @Override
  public void unbind() {
    FamilyListPendingReportFragment target = this.target;
    // this.target doubles as the bound flag: it is null after the first unbind(), so a second call
    // throws IllegalStateException instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.rvPlayerList = null;
    target.tvPatiant = null;
  }
}
