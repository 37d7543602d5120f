/*
 * Binds MainActivity's header views to its fields and wires the help text's clicks to the
 * activity's onClick. The constructor looks up six views by id and attaches one click listener.
 * unbind() clears the fields and detaches that listener, and it may run only once.
 */
package com.elrivia.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Keeps the help view apart from the activity's field, so that unbind() can still remove the
     * listener after that field is nulled.
     */
    private View txtHelpView;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        target.img_menu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'img_menu'", ImageView.class);
        target.txt_hometitle = Utils.findRequiredViewAsType(source, R.id.txt_hometitle, "field 'txt_hometitle'", TextView.class);
        // The view is fetched untyped first so the same instance can be cast into the field, kept
        // here and given the listener; the description also names the method for error reports.
        View view = Utils.findRequiredView(source, R.id.txt_help, "field 'txt_help' and method 'onClick'");
        target.txt_help = Utils.castView(view, R.id.txt_help, "field 'txt_help'", TextView.class);
        txtHelpView = view;
        // The debouncing listener filters rapid repeat clicks, then passes the clicked view on so
        // onClick can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.iv_sos = Utils.findRequiredViewAsType(source, R.id.iv_sos, "field 'iv_sos'", ImageView.class);
        target.iv_notification = Utils.findRequiredViewAsType(source, R.id.iv_notification, "field 'iv_notification'", ImageView.class);
        target.iv_call_accept = Utils.findRequiredViewAsType(source, R.id.iv_call_accept, "field 'iv_call_accept'", ImageView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img_menu = null;
        target.txt_hometitle = null;
        target.txt_help = null;
        target.iv_sos = null;
        target.iv_notification = null;
        target.iv_call_accept = null;

        // This works only because the guard above ends a second call before txtHelpView, now null,
        // is used.
        txtHelpView.setOnClickListener(null);
        txtHelpView = null;
    }
}
