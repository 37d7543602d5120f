/*
 * A static help screen. Three contact text views open the phone dialer with numbers taken from
 * string resources, and a fourth opens an email composer. One shared click listener tells the
 * views apart by id and calls either callPhone or sendEmail. The lifecycle hooks inherited from
 * SupportFragment are left empty.
 */
package com.elrivia.service.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.service.R;
import com.elrivia.service.support.SupportFragment;

public class BestPracticeFragment extends SupportFragment {

    /**
     * Kept only so the shared click listener can be attached. Nothing else reads them.
     */
    private TextView txtBottom1, txtBottom2, txtBottom3, txtBottomMail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        preEffort();

        View view = inflater.inflate(R.layout.fragment_best_practices_final, container, false);

        txtBottom1 = (TextView) view.findViewById(R.id.txt_bottom1);
        txtBottom2 = (TextView) view.findViewById(R.id.txt_bottom2);
        txtBottom3 = (TextView) view.findViewById(R.id.txt_bottom3);
        txtBottomMail = (TextView) view.findViewById(R.id.txt_bottom_mail);

        // All four views share one listener, which picks the action by the clicked view's id.
        txtBottom1.setOnClickListener(clickListener);
        txtBottom2.setOnClickListener(clickListener);
        txtBottom3.setOnClickListener(clickListener);
        txtBottomMail.setOnClickListener(clickListener);

        clickListener();

        postEffort();

        return view;
    }

    @Override
    public void postEffort() {

    }

    @Override
    public void clickListener() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void preEffort() {

    }

    /**
     * Field initialisers run when the fragment is constructed, so this listener already exists
     * when onCreateView attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // A click from any other id does nothing.
            int id = view.getId();

            if (id == R.id.txt_bottom1) {

                callPhone(getString(R.string.contact_phone1));

            } else if (id == R.id.txt_bottom2) {

                callPhone(getString(R.string.contact_phone2));

            } else if (id == R.id.txt_bottom3) {

                callPhone(getString(R.string.contact_phone3));

            } else if (id == R.id.txt_bottom_mail) {

                sendEmail();
            }
        }
    };

    private void sendEmail() {

        String mailto = "mailto:support@clinic.example";

        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle mailto.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(mailto));

        // With no email app installed, startActivity throws ActivityNotFoundException. It is
        // caught and printed so the screen stays open.
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the fragment is detached. ACTION_DIAL only fills in the dialer, so it
     * needs no CALL_PHONE permission.
     */
    private void callPhone(String no) {

        if (getActivity() != null) {
            // Uri.fromParts encodes the number, so characters such as '#' stay part of it instead
            // of being read as URI syntax.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", no, null));
            startActivity(intent);
        }
    }
}
