/*
 * Shows a tab bar whose tab titles come from the delivery_category string array, and swaps a child
 * fragment into R.id.flContainers to match the selected tab. clickListener first adds the tabs,
 * then opens DeliveryManagementFragment with pageNo 2, then installs the selection listener. Tab
 * position 0 opens the management list, 1 the accepted list, 2 the collected list, and every
 * higher position opens DeliveryDeliveredFragment. openFragment swaps the content through the
 * activity's fragment manager and ignores any failure.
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

public class DeliveryFragment extends SupportFragment {

    private TabLayout tabLayout;
    private int setTab = 0;
    private Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preEffort();
        View view = inflater.inflate(R.layout.fragment_delivery, container, false);


        tabLayout = view.findViewById(R.id.fragment_home_tlHome);

        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void preEffort() {

    }


    @Override
    public void postEffort() {

    }

    @Override
    public void clickListener() {
        bundle = getArguments();
        // One tab is added per array entry. If the array had five entries, positions 3 and 4 would
        // both open DeliveryDeliveredFragment.
        String[] categoryTitles = getResources().getStringArray(R.array.delivery_category);
        for (String title : categoryTitles) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            tabLayout.addTab(tab);
        }
        Fragment mFragment;

        // TabLayout selects the first tab it is given, and the listener is added only after that,
        // so this first fragment is opened directly to match tab 0.
        mFragment = new DeliveryManagementFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("pageNo", 2);
        mFragment.setArguments(bundle1);
        openFragment(mFragment);
        if (setTab == 1) {
            TabLayout.Tab tab = tabLayout.getTabAt(setTab);
            if (tab != null) {
                tab.select();
                openFragment(new DeliveryAcceptedFragment());
            }
        }
        // Each selection builds a new fragment instance. onTabReselected is empty, so tapping the
        // tab already selected does not reload it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();
                if (position == 0) {
                    Fragment mFragment;
                    mFragment = new DeliveryManagementFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("pageNo", 2);
                    mFragment.setArguments(bundle1);
                    openFragment(mFragment);

                } else if (position == 1)
                    openFragment(new DeliveryAcceptedFragment());
                else if (position == 2)
                    openFragment(new DeliveryCollectedFragment());
                else
                    openFragment(new DeliveryDeliveredFragment());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 未选中时
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 重选时
            }
        });
    }


    /**
     * Replaces the contents of R.id.flContainers, tagging the new fragment with its class simple
     * name. This runs on the activity's support fragment manager, not on this fragment's child
     * manager.
     */
    private void openFragment(Fragment mFragment) {
        // With no attached activity, nothing happens. A commit that throws, such as one after the
        // activity has saved its state, is swallowed, and the old content stays on screen.
        if (getActivity() != null) {
            try {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.flContainers, mFragment, mFragment.getClass().getSimpleName());
                transaction.commit();
            } catch (Exception ignored) {

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
