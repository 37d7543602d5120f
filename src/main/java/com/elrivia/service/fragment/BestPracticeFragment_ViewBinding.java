/*
 * Wires click handling for four views of the best-practice screen to the OnClickListener stored in
 * the fragment's clickListener field. Unlike the field bindings, it stores no views on the
 * fragment. It keeps its own references to the four views, so unbind can detach their listeners.
 */
package com.elrivia.service.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class BestPracticeFragment_ViewBinding implements Unbinder {
    private BestPracticeFragment target;

    /**
     * Held only so that unbind can remove the listener set on each view.
     */
    private View txtBottom1;
    private View txtBottom2;
    private View txtBottom3;
    private View txtBottomMail;

    public BestPracticeFragment_ViewBinding(final BestPracticeFragment target, View source) {
        this.target = target;

        View view;
        // The quoted text names the handler, and the lookup uses it in the error raised when the
        // id is missing.
        view = Utils.findRequiredView(source, R.id.txt_bottom1, "method 'onClick'");
        txtBottom1 = view;
        // The debouncing listener ignores clicks on any debounced view until the main thread runs
        // the re-enable posted by the previous click, then calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // clickListener is read on every click rather than at binding time, so the
                // fragment can set or replace it after this constructor runs.
                target.clickListener.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_bottom2, "method 'onClick'");
        txtBottom2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickListener.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_bottom3, "method 'onClick'");
        txtBottom3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickListener.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_bottom_mail, "method 'onClick'");
        txtBottomMail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickListener.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Only this binding's own field is nulled, because the fragment holds no bound view fields
        // to clear.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners is what actually stops clicks. Each anonymous listener reaches
        // the fragment through the captured constructor parameter, not through the field nulled
        // above.
        txtBottom1.setOnClickListener(null);
        txtBottom1 = null;
        txtBottom2.setOnClickListener(null);
        txtBottom2 = null;
        txtBottom3.setOnClickListener(null);
        txtBottom3 = null;
        txtBottomMail.setOnClickListener(null);
        txtBottomMail = null;
    }
}
