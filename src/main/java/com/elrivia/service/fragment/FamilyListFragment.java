/*
 * Shows a searchable, swipe-to-refresh list of family members loaded from a family-list endpoint.
 * getPendingList sends the request with this fragment as the API_Result callback. result() parses
 * only replies tagged "FAMILY_LIST" into the shared list, then hands that list to the adapter.
 * Every reply dismisses the progress dialog and stops the spinner. Search text goes to the
 * adapter's filter, and a local broadcast "receiverNotification1" triggers a reload. The receiver
 * is registered from onCreateView and removed only in onDestroy.
 */
package com.elrivia.service.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.R;
import com.elrivia.service.adapter.FamilyListAdapter;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.modal.FamilyModal;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.modal.order.Speciality;
import com.elrivia.service.support.SupportFragment;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.NetworkConnection;
import com.elrivia.service.utils.URL_Class;
import com.elrivia.service.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyListFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener,
        FamilyListAdapter.OnItemClickListener, API_Result {
    private static final int EDIT_FAMILY_REQUEST_CODE = 1;
    private long mLastClickTime = 0;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private Dialog mProgressDialog;
    API_Result api_result;
    AppSettings appSettings;
    UserModal userModal;

    RecyclerView rvPlayerList;
    private EditText etSearch;
    private FamilyListAdapter playerListAdatpter;
    TextView tvPatiant;
    /**
     * Handed to the adapter at creation and changed in place by setting().
     */
    private List<FamilyModal> playerListDataModelArrayList = new ArrayList<>();
    private String consultation_id = "";
    int donePosition = 0;
    String lat_long = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Toast.makeText(getActivity(), "oncreateview", Toast.LENGTH_SHORT).show();
        preEffort();
        View view = inflater.inflate(R.layout.fragment_family_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        rvPlayerList = (RecyclerView) view.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = (TextView) view.findViewById(R.id.ivPatient);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        // This dialog is created once and reused by getPendingList(). submitToLab replaces it
        // with a new one.
        mProgressDialog = Utils.callTransparentDialog(getActivity());
        // Must run after the views above are found, because it dereferences all of them and starts
        // the first load.
        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void postEffort() {

        // Removed in onDestroy, not in onDestroyView, so the receiver outlives the view.
        LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(receiverNotification, new IntentFilter("receiverNotification1"));
    }

    @Override
    public void clickListener() {
        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter wraps the empty list before the first load fills it.
        playerListAdatpter = new FamilyListAdapter(this, playerListDataModelArrayList);
        rvPlayerList.setAdapter(playerListAdatpter);
        tvPatiant.setVisibility(View.GONE);
        tvPatiant.setText("Family List");


        // The first load is sent before the search watcher is attached.
        getPendingList();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change passes the whole current text to the adapter's filter.
                if (playerListAdatpter != null) {
                    playerListAdatpter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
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


    public void refress() {
        getPendingList();
        Utils.Log("----Broadcast---Family", " Call notification Receiver");
    }

    // Reloads the family list whenever a "receiverNotification1" broadcast arrives.
    private final BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A dialog that is still showing is closed first. getPendingList then shows it again
            // when online.
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            getPendingList();
        }
    };

    @Override
    public void onRefresh() {
        getPendingList();
    }

    @Override
    public void onDestroyView() {
        // Closes a progress dialog that is still showing when the view goes away.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        super.onDestroyView();
    }

    private void getPendingList() {
        if (NetworkConnection.connectionChecking(getActivity())) {
            // The dialog is shown only if it is not already showing, so repeated loads reuse the
            // one created in onCreateView.
            if (mProgressDialog != null && !mProgressDialog.isShowing()) mProgressDialog.show();
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            // Read again on each call, not kept in a field.
            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            String[] url = {URL_Class.mURL + URL_Class.FAMILY_LIST + "&user_id=" + user_id + "&lat_long=" + lat_long
            };
            // The tag "FAMILY_LIST" is the only one result() parses.
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "FAMILY_LIST");
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(View view, Speciality viewModel) {
    }

    BottomSheetDialog dialog;

    @Override
    public void onDestroy() {
        // requireActivity throws if the fragment is no longer attached at this point.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiverNotification);
        super.onDestroy();
    }

    /**
     * Replaces mProgressDialog with a new dialog and sends a request tagged "SUBMIT_TO_LAB".
     * result() only dismisses the dialog and stops the spinner for this reply. When offline,
     * nothing happens.
     */
    public void submitToLab(AppointmentModal item, int position) {
        donePosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            String[] url = {URL_Class.mURL + URL_Class.SUBMIT_TO_LAB + "&appointment_id=" + item.getAppointmentId() + "&user_id=" + user_id + "&lat_long=" + lat_long
            };
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "SUBMIT_TO_LAB");
        }
    }


    @Override
    public void result(String[] data, String source) {
        // Runs for every reply, whatever its tag.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        // A null reply, or any tag other than "FAMILY_LIST", skips parsing.
        if (data != null && data[0] != null && "FAMILY_LIST".equals(source)) {
            setting(data[0]);
        }
        // Runs for every reply, including null ones, so the spinner never stays on after a reply.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void setting(String data) {
        try {

            // On a swipe refresh, the old rows are dropped before parsing. The adapter is not
            // notified until addRecord runs or the catch block runs.
            if (mSwipeRefreshLayout.isRefreshing()) {
                playerListDataModelArrayList.clear();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            JSONObject obj = new JSONObject(data);
            JSONArray familymember_list = obj.getJSONArray("familymember_list");
            // An empty array empties the list.
            if (familymember_list.length() > 0) {
                playerListDataModelArrayList.clear();
                for (int i = 0; i < familymember_list.length(); i++) {
                    // Every field is read with getString, so a row missing a key throws mid-loop
                    // and leaves a partly refilled list.
                    String Niskshay_ID = familymember_list.getJSONObject(i).getString("Niskshay_ID");
                    String Name = familymember_list.getJSONObject(i).getString("Name");
                    String Mobile = familymember_list.getJSONObject(i).getString("Mobile");
                    String Address = familymember_list.getJSONObject(i).getString("Address");
                    String Created_on = familymember_list.getJSONObject(i).getString("Created_on");
                    String rowid = familymember_list.getJSONObject(i).getString("rowid");
                    String edit_delete = familymember_list.getJSONObject(i).getString("edit_delete");
                    // The constructor takes rowid and edit_delete before Created_on, which is not
                    // the order the fields are read in.
                    FamilyModal familyModal = new FamilyModal(Niskshay_ID, Name, Mobile, Address,
                            rowid,
                            edit_delete, Created_on);
                    playerListDataModelArrayList.add(familyModal);
                }
                // addRecord receives the same list object the adapter was built with.
                playerListAdatpter.addRecord(playerListDataModelArrayList);
            } else {
                playerListDataModelArrayList.clear();
                playerListAdatpter.addRecord(playerListDataModelArrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that fails part way may have cleared or partly refilled the list.
            playerListAdatpter.notifyDataSetChanged();
        }
    }
}
