/*
 * Binds five views of the attendance layout onto an AttendanceFragment: the refresh container, the
 * list and three TextViews, two of which no sibling binding uses. unbind sets all five fields back
 * to null.
 */
package com.elrivia.service.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class AttendanceFragment_ViewBinding implements Unbinder {
    private AttendanceFragment target;

    public AttendanceFragment_ViewBinding(AttendanceFragment target, View source) {
        this.target = target;
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rvPlayerList = Utils.findRequiredViewAsType(source, R.id.fragment_player_list_rvList, "field 'rvPlayerList'", RecyclerView.class);
        target.tvPatiant = Utils.findRequiredViewAsType(source, R.id.ivPatient, "field 'tvPatiant'", TextView.class);
        // tv_mark_attendance and tv_status appear only in this binding, so the attendance layout
        // needs these two ids on top of the three shared list ids.
        target.tv_mark_attendance = Utils.findRequiredViewAsType(source, R.id.tv_mark_attendance, "field 'tv_mark_attendance'", TextView.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    }

    @Override
    public void unbind() {
        AttendanceFragment target = this.target;
        // Guards against a second unbind, which would otherwise clear fields that a later binding
        // may have set on the same fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mSwipeRefreshLayout = null;
        target.rvPlayerList = null;
        target.tvPatiant = null;
        target.tv_mark_attendance = null;
        target.tv_status = null;
    }
}
