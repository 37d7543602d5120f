/*
 * Routes clicks on three contact entries and an email-us view to the ContactUsFragment's own
 * onClick method. The binding keeps the four views so that unbind can detach their listeners. No
 * view is stored on the fragment.
 */
package com.elrivia.service.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class ContactUsFragment_ViewBinding implements Unbinder {
    private ContactUsFragment target;

    /**
     * References to the clickable views, kept so that unbind can clear their listeners.
     */
    private View txtContact1;
    private View txtContact2;
    private View txtContact3;
    private View fragmentHelpRlEmailUs;

    public ContactUsFragment_ViewBinding(final ContactUsFragment target, View source) {
        this.target = target;

        View view;
        // Failing to find an id stops construction, and the error names the handler method from
        // this description.
        view = Utils.findRequiredView(source, R.id.txt_contact1, "method 'onClick'");
        txtContact1 = view;
        // All four views share one handler, so onClick must tell them apart by the view passed in,
        // for example by its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The captured final parameter is used here, so the call does not depend on the
                // binding's target field.
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_contact2, "method 'onClick'");
        txtContact2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_contact3, "method 'onClick'");
        txtContact3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_help_rlEmailUs, "method 'onClick'");
        fragmentHelpRlEmailUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Nulling the target marks the binding spent, and a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // The listeners hold the fragment through the captured parameter, so they must be removed
        // for clicks to stop reaching it after unbind.
        txtContact1.setOnClickListener(null);
        txtContact1 = null;
        txtContact2.setOnClickListener(null);
        txtContact2 = null;
        txtContact3.setOnClickListener(null);
        txtContact3 = null;
        fragmentHelpRlEmailUs.setOnClickListener(null);
        fragmentHelpRlEmailUs = null;
    }
}
