/*
 * Builds a three-tab header from the category string array and shows the selected tab's list
 * fragment in the activity's flContainers frame. onCreateView inflates the layout and calls
 * clickListener, which adds the tabs, opens the first tab's fragment at once, and only then
 * attaches the selection listener. Each later selection goes through openFragment, which replaces
 * whatever sits in that frame with a new instance tagged by its class's simple name.
 */
package com.elrivia.service.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elrivia.service.R;
import com.elrivia.service.support.SupportFragment;
import com.google.android.material.tabs.TabLayout;

public class HomeFragment extends SupportFragment {

    private TabLayout tabLayout;
    private Bundle bundle;
    private int setTab = 0;

    /******************************* LifeCycle ********************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preEffort();
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        tabLayout =  view.findViewById(R.id.fragment_home_tlHome);
        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /******************************* Work *************************************************************/

    @Override
    public void preEffort() {
    }

    @Override
    public void postEffort() {
    }

    @Override
    public void clickListener() {
        bundle = getArguments();
        // The array needs at least three entries, one title per tab; with fewer, the lookups below
        // throw ArrayIndexOutOfBoundsException.
        final String[] mTabsTitle = getResources().getStringArray(R.array.category);
        TabLayout.Tab mNewText = tabLayout.newTab();
        mNewText.setText(mTabsTitle[0]);
        tabLayout.addTab(mNewText);
        mNewText = tabLayout.newTab();
        mNewText.setText(mTabsTitle[1]);
        tabLayout.addTab(mNewText);
        mNewText = tabLayout.newTab();
        mNewText.setText(mTabsTitle[2]);
        tabLayout.addTab(mNewText);

        // The first tab's content is opened directly because the listener below is not yet
        // attached when the first added tab becomes selected.
        Fragment mFragment = new PendingAppointmentFragment();
        Bundle data = new Bundle();

        data.putInt("pageNo", 2);
        mFragment.setArguments(data);

        openFragment(mFragment);
        if (setTab == 1) {
            TabLayout.Tab pendingtab = tabLayout.getTabAt(setTab);
            if (pendingtab != null) {
                pendingtab.select();
                mFragment = new ApprovedAppointmentFragment();
                openFragment(mFragment);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 opens pending appointments with pageNo 2, position 1 opens approved
                // appointments, and any other position, here the third tab, opens audio
                // consultations.
                if (tab.getPosition() == 0) {
                    Fragment mFragment = new PendingAppointmentFragment();
                    Bundle data = new Bundle();

                    data.putInt("pageNo", 2);
                    mFragment.setArguments(data);
                    openFragment(mFragment);
                } else if (tab.getPosition() == 1) {
                    Fragment mFragment = new ApprovedAppointmentFragment();
                    openFragment(mFragment);
                } else {
                    Fragment mFragment = new AudioConsultationFragment();
                    openFragment(mFragment);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void openFragment(final Fragment fragment) {
        // With no host activity, as after detaching, nothing is opened.
        if (getActivity() != null) {
            try {
                // The activity's fragment manager is used, so flContainers must be reachable from
                // the activity's views.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.flContainers, fragment, fragment.getClass().getSimpleName());
                // Any exception thrown while building or committing the transaction, such as
                // committing after state is saved, is caught and ignored.
                transaction.commit();
            } catch (Exception e) {

            }
        }
    }


}
