/*
 * Shows a pull-to-refresh list of pending delivery appointments loaded from the server, and
 * handles accept, reject and delivered actions on single rows. onCreateView finds the views,
 * clickListener attaches the adapter to the shared list and starts the first load, and postEffort
 * registers a local broadcast receiver that reloads on each notification. Every request goes
 * through API_Get with this fragment as the callback and a source tag, and result() closes the
 * progress dialog and passes the JSON reply to the parser for that tag. Each action stores its row
 * index in a field so that the parser can update or remove that row when the reply arrives.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elrivia.service.R;
import com.elrivia.service.adapter.DeliveryCollectedAdapter;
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

/**
 * Implements the swipe, item-click and API_Result callbacks, so replies to all of its own requests
 * come back to result().
 */
public class DeliveryCollectedFragment extends SupportFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        PendingFeatureAdapter.OnItemClickListener, API_Result {

    private TextView tvPatiant;

    /**
     * Holds the bottom sheet most recently opened by viewPrescribe.
     */
    BottomSheetDialog dialog;
    /**
     * Set to this in clickListener before the first request; get_method sends its replies here.
     */
    API_Result api_result;
    AppSettings appSettings;
    UserModal userModal;
    /**
     * Replaced on every request; result() dismisses whichever dialog was created last, if it is
     * still showing.
     */
    private Dialog mProgressDialog;
    private DeliveryCollectedAdapter playerListAdatpter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvPlayerList;
    private long mLastClickTime = 0L;
    /**
     * The same list object is handed to the adapter in clickListener, so the parsers change it in
     * place and then notify the adapter.
     */
    private List<AppointmentModal> playerListDataModelArrayList = new ArrayList<>();

    private String consultation_id = "";
    /**
     * Row index of the last accept request; delivered() writes it too, and setting1 and setting3
     * read it when the reply arrives.
     */
    int approvePosition = 0;
    int cancelPosition = 0;
    /**
     * Filled by getPendingList from AppSettings; approve, cancelRequest and delivered reuse the
     * values from the last load, so they stay empty until a load has run while online.
     */
    String user_id = "", lat_long = "";
    /**
     * Any broadcast with the matching action reloads the whole list.
     */
    private BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getPendingList();
            Utils.Log("----Broadcast---Family", " Call notification Receiver");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before inflation and is empty in this class.
        preEffort();
        View v = inflater.inflate(R.layout.fragment_pataintlist_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        rvPlayerList = (RecyclerView) v.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = (TextView) v.findViewById(R.id.ivPatient);
        // Must run after the lookups above, because it attaches the listener, layout manager and
        // adapter to those views.
        clickListener();
        postEffort();
        return v;
    }

    @Override
    public void postEffort() {
        // The action string must match the one senders broadcast; the receiver is removed again in
        // onDestroyView().
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverNotification,
                new IntentFilter("receiverNotification"));
    }

    @Override
    public void clickListener() {
        // Has to be set before getPendingList below, which passes it as the reply callback.
        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();


        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));

        tvPatiant.setVisibility(View.GONE);

        // The adapter wraps the same list that setting() fills.
        playerListAdatpter = new DeliveryCollectedAdapter(this, playerListDataModelArrayList);
        rvPlayerList.setAdapter(playerListAdatpter);

        // First load; later loads come from swipe, the broadcast receiver or refress().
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
     * Public entry point that does what the broadcast receiver does: reload the list and log.
     */
    public void refress() {
        getPendingList();
        Utils.Log("----Broadcast---Family", " Call notification Receiver");
    }

    @Override
    public void onRefresh() {

        // The spinner is stopped by setting() on a good reply, by result() on a failed call, or by
        // getPendingList itself when offline.
        getPendingList();
    }

    private void getPendingList() {
        // With no connection nothing is sent, no progress dialog is created and the refresh spinner
        // is stopped.
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            // Values are appended as they are; with user_id "7" and lat_long "a,b" the query ends
            // in "&user_id=7&lat_long=a,b".
            String[] url = {
                    URL_Class.mURL + URL_Class.PENDING_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&lat_long=" + lat_long};
            // The last argument is the source tag that result() switches on.
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true,
                    getActivity().getBaseContext(), "PENDING_DELIVERY_MANAGEMENT");
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onItemClick(View view, Consultation viewModel) {

    }

    @Override
    public void onDestroyView() {
        // Removed before super so that no reload starts once the views are being torn down; this
        // matches the registration that postEffort makes on every onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNotification);
        super.onDestroyView();
    }

    /**
     * Opens a bottom sheet that loads the item's prescription image with Glide; the submit button
     * only checks the text field.
     */
    public void viewPrescribe(AppointmentModal item, int position) {
        View inflator = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_sheet_view_prescription, null);
        dialog = new BottomSheetDialog(requireActivity());
        dialog.setContentView(inflator);

        EditText et_prescription = inflator.findViewById(R.id.et_prescription);
        ImageView iv_download = inflator.findViewById(R.id.iv_download);
        ImageView iv_presciption_image = inflator.findViewById(R.id.iv_presciption_image);
        TextView tv_submit = inflator.findViewById(R.id.tv_submit);


        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Glide.with(this) ties the image load to this fragment's lifecycle.
        Glide.with(this).load(item.getPrescription()).apply(new RequestOptions()
        ).into(iv_presciption_image);


        tv_submit.setOnClickListener(view -> {
            String prescription = et_prescription.getText().toString().trim();

            // The text is trimmed first, so input of only spaces counts as empty and shows the
            // toast.
            if (prescription.length() == 0) {
                Toast.makeText(getActivity(), "Write Something", Toast.LENGTH_SHORT).show();
            }

        });


        dialog.show();


    }


    /**
     * Sends the accept request tagged APPROVE_APPOINTMENT; when offline it does nothing and shows
     * nothing.
     */
    public void approve(AppointmentModal item, int position) {
        approvePosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            // For appointment id "12" the query gains "&appointment_id=12" between user_id and
            // lat_long.
            String[] url = {
                    URL_Class.mURL + URL_Class.ACCEPT_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id="
                            + item.getAppointmentId() + "&lat_long=" + lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true,
                    getActivity().getBaseContext(), "APPROVE_APPOINTMENT");

        }
    }

    /**
     * Sends a reject request with the fixed value "reason" as its reason parameter, tagged
     * CANCEL_APPOINTMENT.
     */
    public void cancelRequest(AppointmentModal item, int position) {
        cancelPosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {

            mProgressDialog = Utils.callTransparentDialog(getActivity());
            String[] url = {
                    URL_Class.mURL + URL_Class.REJECT_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&reason=reason&lat_long=" + lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "CANCEL_APPOINTMENT");
        }

    }


    /**
     * Shares approvePosition with approve(), so the row index stored last is the one setting3
     * removes.
     */
    public void delivered(AppointmentModal item, int position) {
        approvePosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            String[] url = {
                    URL_Class.mURL + URL_Class.DELIVER_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id=" + item
                            .getAppointmentId() + "&reason=reason&lat_long=" + lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity()
                    .getBaseContext(), "DELIVERED");
        }

    }

    @Override
    public void result(String[] data, String source) {
        // Dismissed before the null check, so the dialog closes for failed replies as well.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Dispatches on the source tag passed to get_method(); each case string must match the tag
        // used by the caller, and unknown tags are ignored. A failed call only stops the refresh
        // spinner.
        if (data != null && data[0] != null) {
            switch (source) {
                case "PENDING_DELIVERY_MANAGEMENT":
                    setting(data[0]);
                    break;
                case "APPROVE_APPOINTMENT":
                    setting1(data[0]);
                    break;
                case "CANCEL_APPOINTMENT":
                    setting2(data[0]);
                    break;
                case "DELIVERED":
                    setting3(data[0]);
                    break;
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }


    }

    /**
     * Handles the delivered reply: a response of "1" (case ignored) removes the stored row, and
     * any other value only shows response_text; a missing key throws, which is caught and printed
     * with no toast.
     */
    private void setting3(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");

            if (response.equalsIgnoreCase("1")) {

                // Guards only against an empty list; the index is the one saved when the request
                // was sent.
                if (playerListDataModelArrayList.size() > 0) {
                    playerListDataModelArrayList.remove(approvePosition);
                    // With rows A, B, C and approvePosition 1, B is removed, C moves to index 1,
                    // and only that change is animated.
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

    /**
     * Handles the reject reply: on success it marks the row at cancelPosition "Reject" instead of
     * removing it, then redraws the whole list.
     */
    private void setting2(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");

            if (response.equalsIgnoreCase("1")) {

                if (playerListDataModelArrayList.size() > 0) {
                    playerListDataModelArrayList.get(cancelPosition).setCde_response("Reject");
                    playerListAdatpter.notifyDataSetChanged();
                }

                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();


            } else {

                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the accept reply: on success it marks the row at approvePosition "Accept" and
     * redraws the whole list.
     */
    private void setting1(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");

            if (response.equalsIgnoreCase("1")) {


                if (playerListDataModelArrayList.size() > 0) {
                    playerListDataModelArrayList.get(approvePosition).setCde_response("Accept");
                    playerListAdatpter.notifyDataSetChanged();
                }

                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();


            } else {

                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the "appointment_list" array; a non-empty array replaces all rows,
     * and an empty one shows "ERROR" and leaves the current rows in place.
     */
    private void setting(String data) {


        try {
            // During a swipe refresh the list is emptied and the spinner stopped before parsing,
            // so the old rows are gone even if parsing then fails.
            if (mSwipeRefreshLayout.isRefreshing()) {
                playerListDataModelArrayList.clear();
                playerListAdatpter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);

            }
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("appointment_list");

            if (jsonArray.length() > 0) {
                playerListDataModelArrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Every entry needs all six keys; a missing key throws and stops the loop,
                    // leaving only the entries added before it.
                    String patient_name = jsonArray.getJSONObject(i).getString("Patient_Name");
                    String address = jsonArray.getJSONObject(i).getString("Address");
                    String pincode = jsonArray.getJSONObject(i).getString("Pincode");
                    String prescription = jsonArray.getJSONObject(i).getString("Prescription");
                    String appointment_id = jsonArray.getJSONObject(i).getString("Appointment_ID");
                    // delivery_status goes into the cde_response field, the same field that
                    // setting1 and setting2 overwrite with "Accept" or "Reject".
                    String cde_response =  jsonArray.getJSONObject(i).getString("delivery_status");

                    // The parsed values go to the constructor in this order, with an empty string
                    // as the fourth argument.
                    AppointmentModal appointmentModal = new AppointmentModal(patient_name, address,
                            pincode,"",prescription,appointment_id,cde_response);
                    playerListDataModelArrayList.add(appointmentModal);
                }
                // addRecord receives the same list object the adapter already holds.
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
