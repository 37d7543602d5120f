/*
 * Shows the accepted sample-collection appointments in a list that can be pulled to refresh,
 * loaded from the server using the stored user id and last saved lat/long. onCreateView finds the
 * views, then clickListener sets up the adapter and sends the first request, and postEffort
 * registers a local broadcast receiver that reloads the list. Each request goes through API_Get
 * with a source tag; result() closes the progress dialog and hands the reply to setting (list
 * parsing) or setting1 (marking one appointment done). appointmentDone keeps the appointment in
 * doneItem and reuses the user_id field that getPendingList last filled.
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
import com.elrivia.service.TestReportActivity;
import com.elrivia.service.adapter.ApprovedAppointmentAdapter;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovedAppointmentFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, PendingFeatureAdapter.OnItemClickListener, API_Result {

    private long mLastClickTime = 0;
    private Dialog mProgressDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvPlayerList;
    private ApprovedAppointmentAdapter playerListAdatpter;
    /**
     * The one list object shared with the adapter: setting() clears and refills it in place and
     * setting1() removes from it, so replacing it with a new list would detach the adapter.
     */
    private List<AppointmentModal> playerListDataModelArrayList = new ArrayList<>();
    private String consultation_id = "";
    File storage_path;
    BottomSheetDialog dialog;
    API_Result api_result;
    AppSettings appSettings;
    UserModal userModal;
    private TextView tvPatiant;
    /**
     * Written by appointmentDone and read only when the "APPOINTMENT_DONE" reply arrives in
     * setting1().
     */
    AppointmentModal doneItem;
    /**
     * Reloaded from AppSettings by getPendingList on every call; appointmentDone reads user_id
     * from here rather than from AppSettings.
     */
    String user_id = "", lat_long = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        preEffort();
        View view = inflater.inflate(R.layout.fragment_pataintlist_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        rvPlayerList = (RecyclerView) view.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = (TextView) view.findViewById(R.id.ivPatient);
        // Runs after the findViewById calls because it uses all three views, and before
        // postEffort, so the first list request is sent before the receiver is registered.
        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void postEffort() {

        // Listens for the local action "receiverNotification" so a push can reload the list. It is
        // unregistered in onDestroyView(), so the pair must stay balanced.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverNotification, new IntentFilter("receiverNotification"));

    }

    @Override
    public void clickListener() {
        storage_path = new File(getActivity().getFilesDir(), "images");
        // Must be set before getPendingList at the end of this method, because it is the callback
        // handed to API_Get.
        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvPatiant.setVisibility(View.VISIBLE);
        tvPatiant.setText("Accepted Sample Collection");
        // The adapter gets this fragment and the same list that setting() fills.
        playerListAdatpter = new ApprovedAppointmentAdapter(this, playerListDataModelArrayList);
        rvPlayerList.setAdapter(playerListAdatpter);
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
     * Does the same work as the broadcast receiver: a reload followed by a log line.
     */
    public void refress() {
        getPendingList();
        Utils.Log("----Broadcast---Family", " Call notification Receiver");
    }

    /**
     * The refresh indicator stays on until setting() sees isRefreshing() and turns it off.
     */
    @Override
    public void onRefresh() {
        getPendingList();
    }


    private void getPendingList() {

        // When there is no connection, nothing is sent and no dialog is shown.
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            // For example, user_id "7" and lat_long "12.9,77.6" give a query ending
            // "&user_id=7&lat_long=12.9,77.6"; both values are appended just as they are stored.
            String[] url = {URL_Class.mURL + URL_Class.SAMPLE_COLLECTION_PENDING + "&user_id=" + user_id + "&lat_long=" + lat_long};
            // The last argument comes back as the source in result(), which uses it to route the
            // reply to setting().
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "APPROVED_APPOINTMENT");
        }
    }


    @Override
    public void onItemClick(View view, Consultation viewModel) {

    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNotification);
        super.onDestroyView();
    }

    public void appointmentDone(AppointmentModal item, int position) {
        // The appointment is kept before the request because the reply does not say which row it
        // refers to. setting1() removes the row that shows it.
        doneItem = item;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            // The appointment id comes from the tapped item. user_id is the field value from the
            // last list load.
            String[] url = {URL_Class.mURL + URL_Class.SAMPLE_COLLECTION_DONE + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&lat_long=" + lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "APPOINTMENT_DONE");
        }
    }

    /**
     * Only the sample collection time is passed to TestReportActivity, under the key
     * "appointment_time".
     */
    public void openTestPanel(AppointmentModal item) {
        Intent intent = new Intent(getActivity(), TestReportActivity.class);
        intent.putExtra("appointment_time", item.getSampleCollectionTime());
        startActivity(intent);
    }

    @Override
    public void result(String[] data, String source) {
        // The dialog is closed before the null check, so it also closes when a reply carries no
        // data.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // Only the first element of the reply array is read.
        if (data == null || data[0] == null) return;
        // A source tag other than these two is ignored.
        switch (source) {
            case "APPROVED_APPOINTMENT":
                setting(data[0]);
                break;

            case "APPOINTMENT_DONE":
                setting1(data[0]);
                break;
        }

    }

    private void setting1(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");
            // Both branches show the server's response_text; only a "1" also removes the row.
            if (response.equalsIgnoreCase("1")) {
                // Removal is by appointment id, since a reload may have moved the row.
                int donePosition = position(doneItem);
                if (donePosition >= 0) {
                    playerListDataModelArrayList.remove(donePosition);
                    playerListAdatpter.notifyItemRemoved(donePosition);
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
        for (int i = 0; i < playerListDataModelArrayList.size(); i++) {
            // Matches by equal id strings. For example, with rows holding ids A, B and C and
            // doneItem holding B, this returns 1.
            if (playerListDataModelArrayList.get(i).getAppointmentId().equals(item.getAppointmentId())) return i;
        }
        return -1;
    }

    private void setting(String data) {
        try {

            // On a pull to refresh, the old rows are dropped first, so an empty reply leaves an
            // empty list. On any other reload, an empty reply keeps the old rows and only shows
            // "ERROR".
            if (mSwipeRefreshLayout.isRefreshing()) {
                playerListDataModelArrayList.clear();
                playerListAdatpter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // optJSONArray gives null when "appointment_list" is missing or is not an array, which
            // leads to the ERROR toast. A reply that is not a JSON object throws and goes to the
            // catch.
            JSONArray jsonArray = new JSONObject(data).optJSONArray("appointment_list");
            if (jsonArray != null && jsonArray.length() > 0) {
                playerListDataModelArrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString throws on any missing field. The catch then leaves the list partly
                    // filled and tells the adapter.
                    String patient_name = jsonArray.getJSONObject(i).getString("Patient_Name");
                    String address = jsonArray.getJSONObject(i).getString("Address");
                    String pincode = jsonArray.getJSONObject(i).getString("Pincode");
                    String sample_collection_time = jsonArray.getJSONObject(i).getString("Sample_Collection_Time");
                    String appointment_id = jsonArray.getJSONObject(i).getString("Appointment_ID");
                    AppointmentModal appointmentModal = new AppointmentModal(patient_name, address, pincode, sample_collection_time, appointment_id);
                    playerListDataModelArrayList.add(appointmentModal);
                }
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

    /**
     * Reloads the list whenever a "receiverNotification" local broadcast arrives while the view
     * exists.
     */
    private BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getPendingList();
            Utils.Log("----Broadcast---Family", " Call notification Receiver");
        }
    };
}
