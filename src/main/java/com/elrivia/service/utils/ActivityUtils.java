/*
 * Adds a fragment into a container view of an activity through one fragment transaction.
 */
package com.elrivia.service.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Puts a screen's fragment into its activity's container.
 */
public class ActivityUtils {

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This is add, not replace, so a fragment already in frameId stays and calling twice
        // stacks two fragments.
        transaction.add(frameId, fragment);
        transaction.commit();
    }
}
