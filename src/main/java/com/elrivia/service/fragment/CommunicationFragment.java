/*
 * Shows a swipe-refreshable list of entries, each with a heading, a video link and a thumbnail,
 * loaded from the communication-list endpoint. approve opens an entry's link in another app. Setup
 * runs in order: the views are bound, clickListener wires the adapter and starts the first fetch,
 * and postEffort registers a local broadcast receiver that fetches again. Replies come back
 * through result, which dispatches them by tag and stops the swipe spinner after every reply.
 * approvePosition and cancelPosition keep the row index from the latest approve or cancelRequest
 * call, and the matching reply handler removes that row.
 */
package com.elrivia.service.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import com.elrivia.service.adapter.CommunicationAdapter;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.modal.CommunicationModal;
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

public class CommunicationFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, CommunicationAdapter.OnItemClickListener, API_Result {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Dialog mProgressDialog;
    private RecyclerView rvPlayerList;
    private CommunicationAdapter playerListAdatpter;
    BottomSheetDialog dialog;
    private long mLastClickTime = 0;
    API_Result api_result;
    AppSettings appSettings;
    UserModal userModal;
    private TextView tvPatiant;

    /**
     * The rows on screen. It is handed to the adapter and refilled by setting, so each change
     * needs an adapter notification.
     */
    private List<CommunicationModal> playerListDataModelArrayList = new ArrayList<>();
    private String consultation_id = "";
    /**
     * The index is saved when the request is made and used when the reply arrives. For example,
     * cancelRequest on row 2 sets cancelPosition to 2, and a successful reply removes row 2.
     */
    int approvePosition = 0;
    int cancelPosition = 0;
    /**
     * Filled in by getPendingList and reused by cancelRequest. Until a fetch has run with a
     * network connection, it stays empty.
     */
    String user_id = "";
    String lat_long = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        preEffort();
        View view = inflater.inflate(R.layout.fragment_pataintlist_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        rvPlayerList = (RecyclerView) view.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = (TextView) view.findViewById(R.id.ivPatient);

        // Must follow the findViewById calls, because it uses the bound views directly.
        clickListener();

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

        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // This screen has no heading, so the label is hidden and blanked.
        tvPatiant.setVisibility(View.GONE);
        tvPatiant.setText("");
        playerListAdatpter = new CommunicationAdapter(this, playerListDataModelArrayList);
        rvPlayerList.setAdapter(playerListAdatpter);
        // The first fetch starts once the adapter is attached.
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

    public void refress() {

        getPendingList();
        Utils.Log("----Broadcast---Family", " Call notification Receiver");
    }

    @Override
    public void onRefresh() {
        getPendingList();
    }

    private void getPendingList() {

        if (NetworkConnection.connectionChecking(getActivity())) {

            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            // Stored in a field, not a local, so that cancelRequest can send it later.
            user_id = AppSettings.getInstance(getActivity()).getString("user_id");

            // A fixed URL with no query string. The lat_long and user_id values read above are not
            // sent with this request.
            String[] url = {"https://service.example//api/communication_list.php"};
            // Tag PENDING_APPOINTMENT sends the reply to setting.
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "PENDING_APPOINTMENT");
        } else {
            // No reply will arrive to stop the spinner, so it is stopped here.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(View view, Speciality viewModel) {

    }

    /**
     * Unregisters the receiver in onDestroy, removing the one registered from onCreateView through
     * postEffort.
     */
    @Override
    public void onDestroy() {
        // unregister Notification Receiver
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNotification);


        super.onDestroy();
    }


    /**
     * Any local broadcast with the action "receiverNotification" reloads the list.
     */
    private BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            getPendingList();

            Utils.Log("----Broadcast---Family", " Call notification Receiver");
        }
    };

    public void approve(CommunicationModal item, int position) {

        // Saves the row index for setting1, then passes the entry's link to whichever app handles
        // ACTION_VIEW for that URI. No request is sent.
        approvePosition = position;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getYoutubeurl()));
        startActivity(i);
    }

    public void cancelRequest(AppointmentModal item, int position) {

        cancelPosition = position;
        // lat_long is refreshed even when the network check below fails.
        lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
        if (NetworkConnection.connectionChecking(getActivity())) {

            mProgressDialog = Utils.callTransparentDialog(getActivity());
            // Sends the shared user_id, the appointment id, a fixed reason value and the current
            // lat_long.
            String[] url = {URL_Class.mURL + URL_Class.SAMPLE_COLLECTION_REJECT + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&reason=reason&lat_long=" + lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "CANCEL_APPOINTMENT");
        }

    }

    @Override
    public void result(String[] response, String Tag) {

        // The dialog is dismissed before the response is checked, so an empty reply still closes
        // it.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // A null response, or a null first element, skips parsing. The spinner is still stopped
        // below.
        if (response != null && response[0] != null) {

            // A tag with no matching case is ignored.
            switch (Tag) {

                case "PENDING_APPOINTMENT":

                    setting(response[0]);
                    break;

                case "APPROVE_APPOINTMENT":

                    setting1(response[0]);
                    break;

                case "CANCEL_APPOINTMENT":

                    setting2(response[0]);
                    break;
            }

        }
        // Runs after every reply, including null responses and unknown tags, so a swipe never
        // stays spinning once a reply has come back.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void setting2(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            // getString throws if either key is missing, which sends control to the catch with no
            // toast.
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");

            if (response.equalsIgnoreCase("1")) {

                // Only checks that the list is not empty. remove then uses the index saved when
                // the cancel was requested.
                if (playerListDataModelArrayList.size() > 0) {

                    playerListDataModelArrayList.remove(cancelPosition);
                    // Animates only that row away and shifts the rows below it up by one.
                    playerListAdatpter.notifyItemRemoved(cancelPosition);
                }
                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();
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

            // Success is the string "1", compared without regard to case.
            if (response.equalsIgnoreCase("1")) {

                if (playerListDataModelArrayList.size() > 0) {

                    // Removes the row at the index that approve saved.
                    playerListDataModelArrayList.remove(approvePosition);
                    playerListAdatpter.notifyItemRemoved(approvePosition);
                }
                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setting(String response) {

        try {

            // On a swipe refresh, the old rows are dropped and the spinner is stopped before the
            // reply is parsed.
            if (mSwipeRefreshLayout.isRefreshing()) {

                playerListDataModelArrayList.clear();
                mSwipeRefreshLayout.setRefreshing(false);

            }
            JSONObject jsonObject = new JSONObject(response);
            // getJSONArray throws if communication_list is missing or is not an array, which ends
            // in the catch.
            JSONArray jsonArray = jsonObject.getJSONArray("communication_list");
            // An empty array keeps the current rows and shows an "ERROR" toast.
            if (jsonArray.length() > 0) {
                playerListDataModelArrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    // All three keys must be present in each entry. A missing one ends the loop
                    // early, and the catch then tells the adapter.
                    String heading = jsonArray.getJSONObject(i).getString("heading");
                    String youtubeurl = jsonArray.getJSONObject(i).getString("youtubeurl");
                    String thubnail = jsonArray.getJSONObject(i).getString("thubnail");

                    CommunicationModal communicationModal = new CommunicationModal(heading,youtubeurl,thubnail);
                    playerListDataModelArrayList.add(communicationModal);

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
