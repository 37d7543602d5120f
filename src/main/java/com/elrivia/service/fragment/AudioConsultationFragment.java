/*
 * Shows a swipe-refreshable list of appointments loaded from the completed-sample-collection
 * endpoint, and lets one row be marked as submitted to the lab. onCreateView binds the views, then
 * clickListener wires the adapter and starts the first fetch, and then postEffort registers a
 * local broadcast receiver that fetches again on each notification. Every request goes through
 * API_Get with this fragment as the callback. result routes each reply by its tag:
 * COMPLETED_APPOINTMENT goes to setting, which rebuilds the shared list, and SUBMIT_TO_LAB goes to
 * setting1, which updates one row found by appointment id.
 */
package com.elrivia.service.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.R;
import com.elrivia.service.adapter.AudioConsultationAdapter;
import com.elrivia.service.adapter.PendingFeatureAdapter;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.modal.order.Consultation;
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

public class AudioConsultationFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, PendingFeatureAdapter.OnItemClickListener, API_Result {

    SwipeRefreshLayout mSwipeRefreshLayout;
    private Dialog mProgressDialog;
    RecyclerView rvPlayerList;
    private AudioConsultationAdapter playerListAdatpter;
    BottomSheetDialog dialog;
    private long mLastClickTime = 0;
    API_Result api_result;
    AppSettings appSettings;
    UserModal userModal;
    TextView tvPatiant;

    /**
     * The rows on screen. The adapter receives this list when it is built and again in addRecord,
     * so any change to it needs an adapter notification to show.
     */
    private List<AppointmentModal> playerListDataModelArrayList = new ArrayList<>();
    private String consultation_id = "";
    AppointmentModal doneItem;

    /**
     * Read again from AppSettings before each request and appended to the request URL.
     */
    String lat_long="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        preEffort();
        View view = inflater.inflate(R.layout.fragment_pataintlist_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        rvPlayerList = (RecyclerView) view.findViewById(R.id.fragment_player_list_rvList);

        tvPatiant = (TextView) view.findViewById(R.id.ivPatient);

        // Must run after the findViewById calls, because it uses mSwipeRefreshLayout, rvPlayerList
        // and tvPatiant directly.
        clickListener();

        // Registers the receiver. The matching unregister is in onDestroyView, so each created
        // view registers exactly once.
        postEffort();

        return view;
    }

    @Override
    public void postEffort() {

        // register notification receiver and its intent filter
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverNotification,
                new IntentFilter("receiverNotification"));
    }

    @Override
    public void clickListener() {

        // The request methods pass api_result rather than this, so it has to be set before
        // getPendingList runs below.
        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));


        playerListAdatpter = new AudioConsultationAdapter(this, playerListDataModelArrayList);
        rvPlayerList.setAdapter(playerListAdatpter);
        tvPatiant.setVisibility(View.VISIBLE);
        tvPatiant.setText("Completed Sample Collection");
        // The first fetch starts as soon as the wiring is done, without waiting for onResume.
        getPendingList();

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
     * Reloads the same way a swipe does, and also writes a log line. It is public so that code
     * outside the fragment can trigger a reload.
     */
    public void refress() {

        getPendingList();
        Utils.Log("----Broadcast---Family", " Call notification Receiver");
    }

    @Override
    public void onRefresh() {
        getPendingList();
    }

    private void getPendingList() {

        // When offline, no request is sent and no dialog is shown, so result is never called for
        // this attempt.
        if (NetworkConnection.connectionChecking(getActivity())) {

            // Each request replaces this reference. result dismisses whichever dialog the field
            // holds when the reply arrives.
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");

            // The URL is the base, plus the endpoint constant, plus query parameters appended by
            // plain concatenation.
            String[] url = {URL_Class.mURL + URL_Class.COMPLETED_SAMPLE_COLLECTION + "&user_id=" + user_id + "&lat_long=" + lat_long};
            // The last argument is the tag that result switches on. It must match the case label
            // exactly.
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "COMPLETED_APPOINTMENT");
        }
    }

    @Override
    public void onItemClick(View view, Consultation viewModel) {

    }

    @Override
    public void onDestroyView() {
        // unregister Notification Receiver
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNotification);


        super.onDestroyView();
    }


    /**
     * Any local broadcast with the action "receiverNotification" reloads the list. It is
     * registered in postEffort and unregistered in onDestroyView.
     */
    private BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            getPendingList();

            Utils.Log("----Broadcast---Family", " Call notification Receiver");
        }
    };

    /**
     * The appointment is saved before the request because setting1 needs it when the reply
     * arrives. Only one submission is tracked at a time, so a second call overwrites it.
     */
    public void submitToLab(AppointmentModal item, int position) {
        doneItem = item;
        if (NetworkConnection.connectionChecking(getActivity())) {

            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");

            // The appointment is identified by the clicked item's id, not by its position in the
            // list.
            String[] url = {URL_Class.mURL + URL_Class.SUBMIT_TO_LAB + "&appointment_id=" + item.getAppointmentId() + "&user_id=" + user_id + "&lat_long=" + lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "SUBMIT_TO_LAB");
        }
    }

    @Override
    public void result(String[] response, String Tag) {

        // The dialog is dismissed before the response is checked, so a failed call does not leave
        // it on screen.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        // A null response, or a null first element, changes nothing apart from closing the dialog.
        if (response != null && response[0] != null) {


            // A tag with no matching case is ignored.
            switch (Tag) {


                case "COMPLETED_APPOINTMENT":

                    setting(response[0]);
                    break;

                case "SUBMIT_TO_LAB":

                    setting1(response[0]);
                    break;
            }
        }
    }

    private void setting1(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            // getString throws if either key is missing. Control then goes to the catch, which
            // shows no toast.
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");

            // Success is the string "1", compared without regard to case. Any other value only
            // shows the server's text.
            if (response.equalsIgnoreCase("1")) {

                // The row is found by its appointment id, since a reload may have moved it.
                int donePosition = position(doneItem);
                if (donePosition >= 0) {

                    // The model is updated in place, and notifyItemChanged redraws only that row.
                    playerListDataModelArrayList.get(donePosition).setSubmit_lab("Y");
                    playerListAdatpter.notifyItemChanged(donePosition);
                }
                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The index of the row showing this appointment, or -1 when none does. */
    private int position(AppointmentModal item) {
        // A linear scan by appointment id. For example, with rows whose ids are A12 and B7 and a
        // doneItem of B7, it returns 1.
        for (int i = 0; i < playerListDataModelArrayList.size(); i++) {
            if (playerListDataModelArrayList.get(i).getAppointmentId().equals(item.getAppointmentId())) return i;
        }
        return -1;
    }

    private void setting(String response) {

        try {

            // On a swipe refresh, the old rows are dropped and the spinner is stopped before
            // parsing. A fetch started by the first load or by a broadcast keeps the old rows
            // until a nonempty array replaces them.
            if (mSwipeRefreshLayout.isRefreshing()) {

                playerListDataModelArrayList.clear();
                playerListAdatpter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);

            }
            JSONObject jsonObject = new JSONObject(response);
            // getJSONArray throws if appointment_list is missing or is not an array, which ends in
            // the catch below.
            JSONArray jsonArray = jsonObject.getJSONArray("appointment_list");
            // An empty array leaves the current rows as they are and shows an "ERROR" toast.
            if (jsonArray.length() > 0) {
                playerListDataModelArrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Each field is read with getString, so one missing key ends the loop early.
                    // Rows added before that stay in the list, and the catch tells the adapter.
                    String patient_name = jsonArray.getJSONObject(i).getString("Patient_Name");
                    String address = jsonArray.getJSONObject(i).getString("Address");
                    String pincode = jsonArray.getJSONObject(i).getString("Pincode");
                    String sample_collection_time = jsonArray.getJSONObject(i).getString("Sample_Collection_Time");
                    String appointment_id = jsonArray.getJSONObject(i).getString("Appointment_ID");
                    String submit_lab = jsonArray.getJSONObject(i).getString("submit_lab");

                    AppointmentModal appointmentModal = new AppointmentModal(patient_name,address,pincode,sample_collection_time,appointment_id,submit_lab);
                    playerListDataModelArrayList.add(appointmentModal);

                }
                // The adapter is given the same list object that was just refilled.
                playerListAdatpter.addRecord(playerListDataModelArrayList);

            } else {
                Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that fails part way may have cleared or partly refilled the list.
            playerListAdatpter.notifyDataSetChanged();
        }
    }


}
