/*
 * Shows a pull-to-refresh list of delivery appointments loaded from the server, and sends accept,
 * reject and delivered actions for single rows. onCreateView finds the views, then clickListener
 * sets them up and makes the first list request, and postEffort registers a local broadcast
 * receiver that reloads the list. Every request goes through API_Get with this fragment as the
 * callback and a source tag. result() dismisses the progress dialog and uses that tag to pick one
 * of four parsers. The row actions store the row index before sending, and the matching parser
 * rewrites that row's status once the server answers "1".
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
import com.elrivia.service.adapter.DeliveryDeliveredAdapter;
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

public class DeliveryDeliveredFragment
        extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, PendingFeatureAdapter.OnItemClickListener, API_Result {

    /**
     * Holds the dialog of the latest request only, because each request overwrites it, so result()
     * dismisses whichever dialog was opened last.
     */
    private Dialog mProgressDialog;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private DeliveryDeliveredAdapter playerListAdatpter;
    private long mLastClickTime = 0;
    private RecyclerView rvPlayerList;

    /**
     * The one list behind the adapter: setting() clears and refills it, and setting1/2/3 each
     * change the status of a single entry in it.
     */
    private List<AppointmentModal> playerListDataModelArrayList = new ArrayList();
    private String consultation_id = "";
    /**
     * Index of the row whose accept request is pending; setting1 reads it when the reply arrives.
     */
    int approvePosition = 0;
    /**
     * Written by both cancelRequest and delivered and read by both setting2 and setting3, so it
     * holds the position from whichever of the two was called last.
     */
    int cancelPosition = 0;
    /**
     * user_id and lat_long are filled by getPendingList, and the three row actions reuse them. The
     * row actions therefore depend on a list load having run first, which clickListener starts.
     */
    String user_id = "";
    String lat_long = "";
    private TextView tvPatiant;
    AppSettings appSettings;
    BottomSheetDialog dialog;
    /**
     * Set to this in clickListener and passed as the callback of every request, so all replies
     * come back through result().
     */
    API_Result api_result;
    UserModal userModal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preEffort();
        View view = inflater.inflate(R.layout.fragment_pataintlist_list, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        rvPlayerList = view.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = view.findViewById(R.id.ivPatient);
        // Has to run after the three findViewById calls, because it configures those views and
        // starts the first load.
        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void postEffort() {
        // A local broadcast with this action reloads the list through receiverNotification. It is
        // unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverNotification, new IntentFilter("receiverNotification"));
    }

    @Override
    public void clickListener() {
        // Assigned before getPendingList below, because the request built there passes api_result
        // as its callback.
        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvPatiant.setVisibility(View.GONE);


        // This adapter is given the same list object that setting() and the row parsers change
        // before they call notifyDataSetChanged on it.
        playerListAdatpter = new DeliveryDeliveredAdapter(this, playerListDataModelArrayList);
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
     * Does the same as the broadcast receiver: reloads the list and logs.
     */
    public void refress() {
        getPendingList();
        Utils.Log("----Broadcast---Family", " Call notification Receiver");
    }

    @Override
    public void onRefresh() {
        // The spinner that this gesture starts is stopped in one of three places: setting(),
        // result() on a null reply, or getPendingList when offline.
        getPendingList();

    }

    private void getPendingList() {
        // When there is no connection, no request is sent, result() is never called and the
        // refresh spinner is stopped here.
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            // Both values are read again on each load and kept in fields, because the row-action
            // URLs are built from these same fields.
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            user_id = AppSettings.getInstance(getActivity()).getString("user_id");

            String[] url = {URL_Class.mURL + URL_Class.DELIVERED_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&lat_long=" + lat_long};
            // result() sends this tag to setting(), so it must stay equal to the matching case
            // label there.
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "PENDING_DELIVERY_MANAGEMENT");
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onItemClick(View view, Consultation viewModel) {

    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration in postEffort, so broadcasts stop reloading the list once
        // the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNotification);
        super.onDestroyView();
    }

    /**
     * Any local broadcast with action "receiverNotification" reloads the list while the view
     * exists.
     */
    private BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getPendingList();
            Utils.Log("----Broadcast---Family", " Call notification Receiver");
        }
    };


    /**
     * Opens a bottom sheet that shows the prescription image for the row. Submit only shows a
     * toast when the trimmed text is empty.
     */
    public void viewPrescribe(AppointmentModal item, int position) {
        View inflator = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_sheet_view_prescription, null);
        // A new sheet is created on each call and stored in the field, replacing the earlier
        // reference.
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

        // Glide.with(this) ties the image load to this fragment's lifecycle, so the load stops
        // when the fragment does.
        Glide.with(this).
                load(item.getPrescription()).
                apply(new RequestOptions()).
                into(iv_presciption_image);


        tv_submit.setOnClickListener(view -> {
            String prescription = et_prescription.getText().toString().trim();
            if (prescription.length() == 0) {
                Toast.makeText(getActivity(), "Write Something", Toast.LENGTH_SHORT).show();
            }

        });


        dialog.show();
    }


    /**
     * Stores the position even when offline. With no connection nothing is sent and no message is
     * shown. The reply is tagged for setting1, which marks the row "Accept".
     */
    public void approve(AppointmentModal item, int position) {
        approvePosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            String[] url = {URL_Class.mURL + URL_Class.ACCEPT_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&lat_long=" + lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "APPROVE_APPOINTMENT");
        }
    }

    /**
     * Sends the reject request with the fixed reason text "reason". The reply is tagged for
     * setting2, which marks the row at cancelPosition "Reject".
     */
    public void cancelRequest(AppointmentModal item, int position) {
        cancelPosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            String[] url = {URL_Class.mURL + URL_Class.REJECT_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&reason=reason&lat_long=" + lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "CANCEL_APPOINTMENT");
        }
    }

    public void delivered(AppointmentModal item, int position) {
        // the delivered response updates the item at cancelPosition
        cancelPosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            String[] url = {URL_Class.mURL + URL_Class.DELIVER_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&reason=reason&lat_long=" + lat_long};
            // The "DELIVERED" tag sends the reply to setting3, which marks the row "Delivered".
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "DELIVERED");
        }
    }

    @Override
    public void result(String[] data, String source) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // A null array or a null first element only stops the refresh spinner, so the row state and
        // list stay as they were.
        if (data != null && data[0] != null) {
            // A tag that matches no case only dismisses the dialog. On a non-null reply, only
            // setting() stops the refresh spinner.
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
     * Reads "response" and "response_text" from the reply and shows response_text whether or not
     * the call succeeded. If either key is missing, the JSONException is caught and logged, and no
     * toast is shown.
     */
    private void setting3(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");

            if (response.equalsIgnoreCase("1")) {
                // This check only skips the update when the list is empty.
                if (playerListDataModelArrayList.size() > 0) {
                    playerListDataModelArrayList.get(cancelPosition).setCde_response("Delivered");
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
     * Same reply format as setting3. On "1" it sets the row at cancelPosition to "Reject".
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
     * Same reply format as setting3. On "1" it sets the row at approvePosition to "Accept".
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
            } else
                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the "appointment_list" array into AppointmentModal rows and hands them to the
     * adapter.
     */
    private void setting(String data) {
        try {
            // Only a load made while the spinner is running clears the list first. For example,
            // the reply {"appointment_list":[]} after a pull empties the list, stops the spinner
            // and shows "ERROR". The same reply on a load without the spinner keeps the rows
            // already shown.
            if (mSwipeRefreshLayout.isRefreshing()) {
                playerListDataModelArrayList.clear();
                playerListAdatpter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            // If the "appointment_list" key is missing, this throws and goes straight to the catch
            // below.
            JSONArray jsonArray = new JSONObject(data).getJSONArray("appointment_list");
            if (jsonArray.length() > 0) {
                playerListDataModelArrayList.clear();
                // A missing key in any entry throws and jumps to the catch. Rows parsed before it
                // stay in the list, and the catch tells the adapter.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String patient_name = jsonArray.getJSONObject(i).getString("Patient_Name");
                    String address = jsonArray.getJSONObject(i).getString("Address");
                    String pincode = jsonArray.getJSONObject(i).getString("Pincode");
                    String prescription = jsonArray.getJSONObject(i).getString("Prescription");
                    String appointment_id = jsonArray.getJSONObject(i).getString("Appointment_ID");
                    String cde_response = jsonArray.getJSONObject(i).getString("delivery_status");

                    AppointmentModal appointmentModal = new AppointmentModal(patient_name, address,
                            pincode, "", prescription, appointment_id, cde_response);
                    playerListDataModelArrayList.add(appointmentModal);
                }
                // 更新数据
                playerListAdatpter.addRecord(playerListDataModelArrayList);
            } else {
                // An empty array only shows this toast and leaves the current rows as they are.
                Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that fails part way may have cleared or partly refilled the list.
            playerListAdatpter.notifyDataSetChanged();
        }
    }
}
