/*
 * Shows the family members whose reports have already been uploaded, loading them and refreshing
 * them on demand. getPendingList() sends a GET request through API_Get, result() accepts only the
 * "FAMILY_LIST_UPLOADED_REPORT" tag, and setting() refills the list that the adapter shares,
 * reading a "report" value for each row. The search box filters through the adapter, and
 * pull-to-refresh reloads the list. The receiver listens for the same "receiverNotification1"
 * action as FamilyListPendingReportFragment, so one broadcast reloads both fragments while both
 * are registered.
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
import com.elrivia.service.adapter.FamilyListUploadedReportAdapter;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.modal.FamilyModal;
import com.elrivia.service.modal.login.UserModal;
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

public class FamilyListUploadedReportFragment extends SupportFragment implements
        SwipeRefreshLayout.OnRefreshListener, FamilyListUploadedReportAdapter.OnItemClickListener, API_Result {

    private static final int EDIT_FAMILY_REQUEST_CODE = 1;
    private long mLastClickTime = 0;
    private Dialog mProgressDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvPlayerList;
    /**
     * The adapter gets this same list instance in clickListener(), and setting() clears and
     * refills it in place.
     */
    private List<FamilyModal> playerListDataModelArrayList = new ArrayList<>();
    private FamilyListUploadedReportAdapter playerListAdatpter;
    API_Result api_result;
    private String consultation_id = "";
    BottomSheetDialog dialog;
    int donePosition = 0;
    private TextView tvPatiant;
    private EditText etSearch;
    String lat_long = "";

    AppSettings appSettings;
    UserModal userModal;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Toast.makeText(getActivity(), "oncreateview", Toast.LENGTH_SHORT).show();
        preEffort();
        View viewRoot = inflater.inflate(R.layout.fragment_family_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipe_container);
        rvPlayerList = (RecyclerView) viewRoot.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = viewRoot.findViewById(R.id.ivPatient);
        etSearch = viewRoot.findViewById(R.id.etSearch);
        // Must exist before clickListener(), because its getPendingList() call checks
        // mProgressDialog.isShowing() straight away.
        mProgressDialog = Utils.callTransparentDialog(getActivity());
        clickListener();
        postEffort();
        return viewRoot;
    }

    @Override
    public void postEffort() {
        // Uses the same action as the pending-report fragment, so one broadcast reloads both
        // lists.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiverNotification,
                new IntentFilter("receiverNotification1"));
    }

    @Override
    public void clickListener() {
        // Assigned before getPendingList() below, so API_Get has a non-null callback that leads to
        // result().
        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        playerListAdatpter = new FamilyListUploadedReportAdapter(FamilyListUploadedReportFragment.this, playerListDataModelArrayList);
        rvPlayerList.setAdapter(playerListAdatpter);

        tvPatiant.setVisibility(View.GONE);
        tvPatiant.setText("Family List");
        getPendingList();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (playerListAdatpter != null) {
                    // The adapter's Filter publishes its result asynchronously, so the list can
                    // lag behind typing.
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

    /**
     * Closes any dialog that is showing and reloads; getPendingList() shows the dialog again while
     * online.
     */
    private final BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            getPendingList();
        }
    };

    public void refress() {
        getPendingList();
        Utils.Log("----Broadcast---Family", " Call " + "notification Receiver");
    }

    @Override
    public void onRefresh() {
        getPendingList();
    }

    private void getPendingList() {
        // When offline nothing is requested and no message is shown; only a running refresh
        // spinner is stopped.
        if (NetworkConnection.connectionChecking(getActivity())) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            String url[] = {URL_Class.mURL + URL_Class.FAMILY_LIST_UPLOADED_REPORT + "&user_id=" + user_id
                    + "&lat_long=" + lat_long};
            // This tag must match the one tested in result(), or the reply is dropped without
            // parsing.
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true,
                    getActivity().getBaseContext(), "FAMILY_LIST_UPLOADED_REPORT");
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(View view, FamilyModal viewModel) {
    }


    @Override
    public void onDestroy() {
        // Matches the registration made by postEffort() on every onCreateView().
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiverNotification);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog that is still showing so that it does not outlive the fragment's
        // view.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Stores position and, when online, sends a GET request tagged "SUBMIT_TO_LAB". result() does
     * not parse that tag, so the reply only closes the dialog and stops the spinner.
     */
    public void submitToLab(AppointmentModal item, int position) {
        donePosition = position;

        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            String url[] = {URL_Class.mURL + URL_Class.SUBMIT_TO_LAB
                    + "&appointment_id=" + item.getAppointmentId()
                    + "&user_id=" + user_id
                    + "&lat_long=" + lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true,
                    getActivity().getBaseContext(), "SUBMIT_TO_LAB");
        }

    }

    @Override
    public void result(String[] result, String tag) {
        // Runs for every tag and for a null reply, so even a failed call closes the dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (result != null) {
            if (result[0] != null) {
                if ("FAMILY_LIST_UPLOADED_REPORT".equals(tag)) {
                    setting(result[0]);
                }
            }
        }
        // Runs in every case, so the pull-to-refresh spinner always stops.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void setting(String data) {

        try {
            // A pull-to-refresh empties the list before parsing, so a reply that cannot be parsed
            // leaves it empty.
            if (mSwipeRefreshLayout.isRefreshing()) {
                playerListDataModelArrayList.clear();
                mSwipeRefreshLayout.setRefreshing(false);
            }
            JSONObject jsonObject = new JSONObject(data);

            JSONArray jaPlayerList = jsonObject.getJSONArray("familymember_list");
            // An empty array empties the list. A missing "familymember_list" key throws, and the
            // exception is only printed.
            if (jaPlayerList.length() > 0) {
                playerListDataModelArrayList.clear();
                for (int i = 0; i < jaPlayerList.length(); i++) {
                    String Niskshay_ID = jaPlayerList.getJSONObject(i).getString("Niskshay_ID");
                    String Name = jaPlayerList.getJSONObject(i).getString("Name");
                    String Mobile = jaPlayerList.getJSONObject(i).getString("Mobile");
                    String Address = jaPlayerList.getJSONObject(i).getString("Address");
                    String Created_on = jaPlayerList.getJSONObject(i).getString("Created_on");
                    String rowid = jaPlayerList.getJSONObject(i).getString("rowid");
                    // Unlike the pending list, each row must also have a "report" key. A row
                    // without it throws, stops the loop and leaves only the rows added before it.
                    String report = jaPlayerList.getJSONObject(i).getString("report");

                    // The report value goes into the slot that the pending fragment fills with "".
                    FamilyModal familyModal = new FamilyModal(Niskshay_ID, Name, Mobile, Address, rowid, report, Created_on);
                    playerListDataModelArrayList.add(familyModal);
                }
                // Passes the same list that the adapter was built with, now refilled.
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
