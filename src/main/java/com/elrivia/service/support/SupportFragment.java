package com.elrivia.service.support;

import androidx.fragment.app.Fragment;

import com.elrivia.service.utils.AppSettings;

/**
 * Base of the app's fragments: onCreateView runs preEffort(), clickListener() and postEffort().
 */
public abstract class SupportFragment extends Fragment {

    public abstract void preEffort();

    public abstract void clickListener();

    public abstract void postEffort();

    /**
     * The auth token the Retrofit calls send.
     */
    public String getUserAuth() {
        return AppSettings.getInstance(getActivity()).getToken();
    }
}
