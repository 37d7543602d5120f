/*
 * A contact screen with three phone labels and an email row, all sharing one click handler that
 * branches on view id. A phone tap opens the dialer right away if CALL_PHONE is already granted.
 * Otherwise it stores the number and requests the permission; onRequestPermissionsResult then
 * dials the stored number once it is granted. The email row opens a mailto intent.
 */
package com.elrivia.service.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomTextView;
import com.elrivia.service.support.SupportFragment;

public class ContactUsFragment extends SupportFragment
{
    private long mLastClickTime = 0;
    private static int MAX_CLICK_INTERVAL = 3000;
    private RelativeLayout rlEmailUs;
    private CustomTextView txt_contact1;
    private CustomTextView txt_contact2;
    private CustomTextView txt_contact3;
    /**
     * Holds the number awaiting a permission reply. Each tap made without the permission
     * overwrites it, so the last number tapped is the one dialed.
     */
    private String mPhoneNumber = "";

    public static ContactUsFragment newInstance()
    {
        return new ContactUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        preEffort();
        View rootView = inflater.inflate(R.layout.fragment_contactus, container, false);
        txt_contact1 = rootView.findViewById(R.id.txt_contact1);
        txt_contact2 = rootView.findViewById(R.id.txt_contact2);
        txt_contact3 = rootView.findViewById(R.id.txt_contact3);
        rlEmailUs = rootView.findViewById(R.id.fragment_help_rlEmailUs);

        clickListener();
        postEffort();

        return rootView;
    }

    @Override
    public void postEffort()
    {
    }

    @Override
    public void clickListener()
    {
        // One shared handler tells the sources apart by view id; clicks from any other view do
        // nothing.
        View.OnClickListener clickHandler =new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int viewId =view.getId();
                if(viewId==R.id.txt_contact1)
                {
                    // The numbers come from string resources, so they can change without touching
                    // this code.
                    callPhone(getString(R.string.contact_phone1));
                }
                else if(viewId==R.id.txt_contact2)
                {
                    callPhone(getString(R.string.contact_phone2));
                }
                else if(viewId==R.id.txt_contact3)
                {
                    callPhone(getString(R.string.contact_phone3));
                }
                else if(viewId==R.id.fragment_help_rlEmailUs)
                {
                    sendEmail();
                }
            }
        };
        txt_contact1.setOnClickListener(clickHandler);
        txt_contact2.setOnClickListener(clickHandler);
        txt_contact3.setOnClickListener(clickHandler);
        rlEmailUs.setOnClickListener(clickHandler);

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void preEffort()
    {

    }

    private void sendEmail()
    {
        // A fixed support address is used as the recipient.
        String mailto = "mailto:support@contact.example";

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps. If none is installed,
        // ActivityNotFoundException is caught and printed, and the user sees nothing.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(mailto));
        try
        {
            startActivity(emailIntent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    private void callPhone(String phoneNumber)
    {
        // Does nothing while the fragment is detached, because getActivity returns null then.
        if (getActivity()!=null)
        {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            {
                // Uri.fromParts puts the number into the tel URI as its scheme-specific part.
                // ACTION_DIAL only opens the dialer; the user still places the call.
                Intent intent_call = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel",phoneNumber, null));
                startActivity(intent_call);
            }
            else
            {
                // Request code 1 must match the check in onRequestPermissionsResult, which dials
                // the number kept here.
                mPhoneNumber = phoneNumber;
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only request code 1 is handled. A denial, or an empty result array from a cancelled
        // request, leaves the stored number unused.
        if (requestCode == 1)
        {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Opens the dialer with the number of the contact that led to the request.
                Intent intent_call = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", mPhoneNumber, null));
                startActivity(intent_call);
            }
        }
    }
}
