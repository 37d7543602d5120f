/*
 * Lists pending sample-collection appointments for the stored user and location, and lets a row be
 * accepted or rejected. Every request goes through API_Get with this fragment as its API_Result
 * and a tag naming the request. result() dismisses the progress dialog and routes the first reply
 * string by that tag: to setting to reload the list, setting1 after an accept, or setting2 after a
 * reject. The list reloads on view creation, on swipe-to-refresh, through refress(), and on each
 * local "receiverNotification" broadcast while the view exists. The fragment edits
 * playerListDataModelArrayList and notifies the adapter of each change.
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
import com.elrivia.service.adapter.AppointmentAdapter;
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

public class PendingAppointmentFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, PendingFeatureAdapter.OnItemClickListener, API_Result {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvPlayerList;
    private AppointmentAdapter playerListAdatpter;
    private TextView tvPatiant;
    private Dialog mProgressDialog;
    private long mLastClickTime = 0;
    private List<AppointmentModal> playerListDataModelArrayList = new ArrayList<>();
    UserModal userModal;
    AppSettings appSettings;
    /**
     * Set to this fragment in clickListener; each API_Get call passes it so replies come back
     * through result().
     */
    API_Result api_result;
    BottomSheetDialog dialog;

    private String consultation_id = "";
    /**
     * These hold the appointment of the last accept or reject request. The response removes the
     * row that shows that appointment at that time, wherever a reload has put it.
     */
    AppointmentModal approveItem;
    AppointmentModal cancelItem;

    /**
     * getPendingList reads this from settings. approve and cancelRequest send the stored value
     * without reading it again, so they depend on a list load having run while a connection was
     * present.
     */
    String user_id = "";
    /**
     * Read again from settings before every request.
     */
    String lat_long = "";

    /******************************* LifeCycle ********************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preEffort();
        View view = inflater.inflate(R.layout.fragment_pataintlist_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        rvPlayerList = (RecyclerView) view.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = (TextView) view.findViewById(R.id.ivPatient);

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

    /**
     * Runs after clickListener in onCreateView, so the receiver is registered after the first load
     * request has been sent.
     */
    @Override
    public void postEffort() {
        // Registered on every onCreateView and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverNotification, new IntentFilter("receiverNotification"));
    }

    @Override
    public void clickListener() {
        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvPatiant.setVisibility(View.VISIBLE);
        tvPatiant.setText("Pending Sample Collection");
        // The adapter is handed this fragment and the list that the setting methods change and
        // notify about.
        playerListAdatpter = new AppointmentAdapter(PendingAppointmentFragment.this, playerListDataModelArrayList);
        rvPlayerList.setAdapter(playerListAdatpter);
        getPendingList();
    }


    /**
     * A public reload that does the same as a swipe, plus a log line.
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
        // Without a connection nothing is sent and no progress dialog is created.
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            // Parameters are joined with & and not encoded; for example, a user_id of 5 adds
            // "&user_id=5" to the base URL.
            String[] url = {URL_Class.mURL + URL_Class.SAMPLE_COLLECTION_REQUEST + "&user_id="+user_id+"&lat_long="+lat_long};
            // The tag "PENDING_APPOINTMENT" is what result() switches on to pass the reply to
            // setting.
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "PENDING_APPOINTMENT");
        }
    }

    @Override
    public void onItemClick(View view, Consultation viewModel) {

    }

    /**
     * Any local broadcast with the action "receiverNotification" starts the same reload as a
     * swipe.
     */
    private BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getPendingList();
            Utils.Log("----Broadcast---Family", " Call notification Receiver");
        }
    };

    @Override
    public void onDestroyView() {
        // Unregistering before super pairs with the registration in postEffort, so the receiver
        // cannot reload into a destroyed view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNotification);
        super.onDestroyView();
    }

    public void approve(AppointmentModal item, int position) {
        // Kept so setting1 can find the row by appointment id when the reply arrives; a second
        // accept sent before that reply overwrites it.
        approveItem = item;
        lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");

        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
           String[] url = {URL_Class.mURL + URL_Class.SAMPLE_COLLECTION_ACCEPT + "&user_id="+user_id+"&appointment_id="+item.getAppointmentId()+"&lat_long="+lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "APPROVE_APPOINTMENT");
        }
    }

    public void cancelRequest(AppointmentModal item, int position) {
        cancelItem = item;
        lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            // A reject always sends the literal text "reason" as its reason.
            String[] url = {URL_Class.mURL + URL_Class.SAMPLE_COLLECTION_REJECT + "&user_id="+user_id+"&appointment_id="+item.getAppointmentId()+"&reason=reason&lat_long="+lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "CANCEL_APPOINTMENT");
        }
    }

    @Override
    public void result(String[] data, String methodName) {
        // The dialog is dismissed for every reply, whichever request it answers.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // A null reply, or one whose first string is null, leaves the list unchanged; tags not
        // listed below are ignored.
        if (null != data && null != data[0]) {
            switch (methodName) {

                case "PENDING_APPOINTMENT":
                    setting(data[0]);
                    break;
                case "APPROVE_APPOINTMENT":
                    setting1(data[0]);
                    break;
                case "CANCEL_APPOINTMENT":
                    setting2(data[0]);
                    break;
            }
        }
    }

    private void setting2(String data) {
        try {
            // If "response" or "response_text" is missing, a JSONException is thrown and printed,
            // and nothing else changes.
            JSONObject jsonObject = new JSONObject(data);
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");
            // "1" means the server accepted the reject; in both branches response_text is shown as
            // a toast.
            if (response.equalsIgnoreCase("1")){
                // The row is found by its appointment id, since a reload may have moved it.
                int cancelPosition = position(cancelItem);
                // The index is -1 when a reload has already dropped the row; in that case the
                // toast still shows.
                if (cancelPosition >= 0) {
                    playerListDataModelArrayList.remove(cancelPosition);
                    playerListAdatpter.notifyItemRemoved(cancelPosition);
                }

                Toast.makeText(getActivity(),""+response_text,Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getActivity(),""+response_text,Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setting1(String data) {
        try {

            JSONObject jsonObject = new JSONObject(data);
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");

            // As in setting2: on "1" the accepted appointment's row is found by id and removed,
            // and only that index is notified.
            if (response.equalsIgnoreCase("1")){

                int approvePosition = position(approveItem);
                if (approvePosition >= 0) {
                    playerListDataModelArrayList.remove(approvePosition);
                    playerListAdatpter.notifyItemRemoved(approvePosition);
                }
                Toast.makeText(getActivity(),""+response_text,Toast.LENGTH_SHORT).show();

            }else {
                Toast.makeText(getActivity(),""+response_text,Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The index of the row showing this appointment, or -1 when none does. */
    private int position(AppointmentModal item) {
        for (int i = 0; i < playerListDataModelArrayList.size(); i++) {
            // Scans rows in order and compares ids with equals; for rows with ids A, B and C and
            // an item with id B, it returns 1.
            if (playerListDataModelArrayList.get(i).getAppointmentId().equals(item.getAppointmentId())) return i;
        }
        return -1;
    }

    private void setting(String data) {
        try {
            // During a swipe, rows are cleared and the spinner stopped before parsing, so a reply
            // with an empty list leaves the screen blank rather than showing stale rows.
            if (mSwipeRefreshLayout.isRefreshing()) {
                playerListDataModelArrayList.clear();
                playerListAdatpter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            JSONObject jsonObject = new JSONObject(data);
            // optJSONArray gives null when the key is missing or not an array, which leads to the
            // ERROR toast instead of an exception.
            JSONArray jsonArray = jsonObject.optJSONArray("appointment_list");

            if (jsonArray != null && jsonArray.length() > 0) {

                // Clearing first makes a reload replace the rows instead of adding to them.
                playerListDataModelArrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // All five keys are required. If one is missing, the loop aborts with the list
                    // partly refilled, and the catch tells the adapter.
                    String patient_name = jsonArray.getJSONObject(i).getString("Patient_Name");
                    String address = jsonArray.getJSONObject(i).getString("Address");
                    String pincode = jsonArray.getJSONObject(i).getString("Pincode");
                    String sample_collection_time = jsonArray.getJSONObject(i).getString("Sample_Collection_Time");
                    String appointment_id = jsonArray.getJSONObject(i).getString("Appointment_ID");

                    AppointmentModal appointmentModal = new AppointmentModal(patient_name,address,pincode,sample_collection_time,appointment_id);
                    playerListDataModelArrayList.add(appointmentModal);
                }
                // addRecord receives the same list object that this fragment holds.
                playerListAdatpter.addRecord(playerListDataModelArrayList);
            }else {
                // An empty or missing list shows "ERROR"; outside a swipe, the previous rows stay
                // on screen.
                Toast.makeText(getActivity(),"ERROR",Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that fails part way may have cleared or partly refilled the list.
            playerListAdatpter.notifyDataSetChanged();
        }
    }

}
