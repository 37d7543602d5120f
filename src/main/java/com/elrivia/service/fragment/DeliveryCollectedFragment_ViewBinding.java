/*
 * Fills the refresh container, list and TextView fields of a DeliveryCollectedFragment from the
 * shared list-layout ids, and clears them in unbind.
 */
package com.elrivia.service.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class DeliveryCollectedFragment_ViewBinding implements Unbinder {
    private DeliveryCollectedFragment target;

    public DeliveryCollectedFragment_ViewBinding(DeliveryCollectedFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view has another class, so the
        // layout must contain all three.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rvPlayerList = Utils.findRequiredViewAsType(source, R.id.fragment_player_list_rvList, "field 'rvPlayerList'", RecyclerView.class);
        target.tvPatiant = Utils.findRequiredViewAsType(source, R.id.ivPatient, "field 'tvPatiant'", TextView.class);
    }

    @Override
    public void unbind() {
        DeliveryCollectedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Marking the binding spent before clearing means a repeated unbind throws instead of
        // nulling fields a newer binding set.
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.rvPlayerList = null;
        target.tvPatiant = null;
    }
}
