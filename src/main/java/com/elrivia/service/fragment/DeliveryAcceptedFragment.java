/*
 * Shows a pull-to-refresh list of accepted delivery appointments for the stored user and sends
 * accept, reject and collect requests for single rows as GET calls. onCreateView finds the views,
 * clickListener wires the list and adapter and makes the first fetch, and postEffort then
 * registers a local broadcast receiver so that each "receiverNotification" broadcast fetches the
 * list again. Every request opens a transparent progress dialog and passes a tag string, and
 * result() closes the dialog and sends the reply by that tag to one of four parsers. The list
 * fetch stores user_id and lat_long in fields that the row actions reuse, and each row action
 * stores its row position in a field that the matching parser reads to update or remove that row.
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
import com.elrivia.service.adapter.DeliveryAcceptedAdapter;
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

public class DeliveryAcceptedFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, PendingFeatureAdapter.OnItemClickListener, API_Result {
    private long mLastClickTime = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvPlayerList;
    private DeliveryAcceptedAdapter playerListAdatpter;
    /**
     * The same list object is given to the adapter and later to addRecord, and the parsers change
     * it in place before they notify the adapter.
     */
    private List<AppointmentModal> playerListDataModelArrayList = new ArrayList<>();
    /**
     * Holds only the most recently opened progress dialog, which result() dismisses when any reply
     * arrives.
     */
    private Dialog mProgressDialog;
    private String consultation_id = "";
    private TextView tvPatiant;
    API_Result api_result;
    AppSettings appSettings;
    UserModal userModal;
    /**
     * Written by both approve and collect, so the accept parser and the collect parser each read
     * whichever of the two calls ran last.
     */
    int approvePosition = 0;
    /**
     * Written only by cancelRequest and read by the reject parser to mark that row.
     */
    int cancelPosition = 0;
    /**
     * Stays empty until getPendingList reads it from settings, and approve, cancelRequest and
     * collect put this field's value into their URLs.
     */
    String user_id = "";
    String lat_long = "";
    BottomSheetDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preEffort();
        View view = inflater.inflate(R.layout.fragment_pataintlist_list, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        rvPlayerList = view.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = view.findViewById(R.id.ivPatient);


        // Runs after the three findViewById calls because it sets up those views, and its last
        // step starts the first network fetch.
        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void preEffort() {
    }

    @Override
    public void postEffort() {
        // The action string must match the sender's action exactly. The receiver is unregistered
        // in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((receiverNotification),
                new IntentFilter("receiverNotification"));
    }

    @Override
    public void clickListener() {
        // The request calls pass this field as the callback, so it has to be set before
        // getPendingList runs at the end of this method.
        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvPatiant.setVisibility(View.GONE);
        // The adapter is given this fragment, and the row actions below are public so that it can
        // call them.
        playerListAdatpter = new DeliveryAcceptedAdapter(this, playerListDataModelArrayList);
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

    /**
     * Does the same as a broadcast arriving: it reloads the whole list and logs the call.
     */
    public void refress() {
        getPendingList();
        Utils.Log("----Broadcast---Family", " Call notification Receiver");
    }

    @Override
    public void onRefresh() {
        getPendingList();
    }

    /**
     * With no connection it only stops the refresh spinner. Otherwise it re-reads user_id and
     * lat_long from settings on every call, so the row actions use the values from the latest
     * fetch.
     */
    private void getPendingList() {
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            String[] strings = new String[]{URL_Class.mURL + URL_Class.ACCEPTED_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&lat_long=" + lat_long};
            // The last argument is the tag that result() switches on, so it must stay identical to
            // the "DELIVERY_MANAGEMENT" case label.
            new API_Get().get_method(strings, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "DELIVERY_MANAGEMENT");
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(View view, Consultation viewModel) {

    }

    /**
     * Any local broadcast with the matching action reloads the list from the server. The intent's
     * extras are not read.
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
        // This undoes the registration made in postEffort, so the receiver is only active between
        // onCreateView and onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver((receiverNotification));
        super.onDestroyView();
    }


    /**
     * Opens a bottom sheet that Glide fills with the image at item's prescription value. The
     * position argument is not used, and the sheet is stored in the dialog field, which is
     * replaced on each call.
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
            public void onClick(View v) {
            }
        });
        Glide.with(this)
                .load(item.getPrescription()).
                apply(new RequestOptions()).into(iv_presciption_image);
        // Trimmed text of length zero shows a toast. Non-empty text causes no action in this
        // listener.
        tv_submit.setOnClickListener(v -> {
            String prescription = et_prescription.getText().toString().trim();
            if (prescription.length() == 0) {
                Toast.makeText(getActivity(), "Write Something", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Offline it returns without any message or dialog. The position is stored first, because
     * setting1 later uses it to find the row to mark "Accept".
     */
    public void approve(AppointmentModal item, int position) {
        approvePosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            // user_id and lat_long come from fields filled by getPendingList, so this method
            // depends on a list fetch having run first.
            String[] strings = new String[]{URL_Class.mURL + URL_Class.ACCEPT_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&lat_long=" + lat_long};
            new API_Get().get_method(strings, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "APPROVE_APPOINTMENT");
        }
    }

    /**
     * The stored cancelPosition is the row that setting2 marks "Reject" when the reply reports
     * success. The query always sends the fixed text "reason" as the reason.
     */
    public void cancelRequest(AppointmentModal item, int position) {
        cancelPosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            String[] strings = new String[]{URL_Class.mURL + URL_Class.REJECT_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&reason=reason&lat_long=" + lat_long};
            new API_Get().get_method(strings, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "CANCEL_APPOINTMENT");
        }
    }

    /**
     * Uses the same approvePosition field as approve, and setting3 removes the row at that
     * position from the list when the reply reports success.
     */
    public void collect(AppointmentModal item, int position) {
        approvePosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            String[] strings = new String[]{URL_Class.mURL + URL_Class.COLLECT_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&reason=reason&lat_long=" + lat_long};
            new API_Get().get_method(strings, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "DELIVERED");
        }
    }

    @Override
    public void result(String[] output, String methodName) {
        // The dialog is closed before the reply is checked, so it closes for failed replies and
        // for tags that have no case.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // A null output, or a null first element, is dropped without any message to the user; it
        // only stops the refresh spinner.
        if (output != null && output[0] != null) {
            // A tag with no matching case falls through without any effect, and the refresh
            // spinner is only stopped in the null branch or by setting.
            switch (methodName) {
                case "DELIVERY_MANAGEMENT":
                    setting(output[0]);
                    break;
                case "APPROVE_APPOINTMENT":
                    setting1(output[0]);
                    break;
                case "CANCEL_APPOINTMENT":
                    setting2(output[0]);
                    break;
                case "DELIVERED":
                    setting3(output[0]);
                    break;
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A reply whose "response" is "1" in any letter case removes the row at approvePosition. For
     * example, with 3 rows and position 1, index 1 is removed and notifyItemRemoved(1) animates
     * the old third row into its place. The size check only guards against an empty list.
     */
    private void setting3(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws if either key is missing, and the catch below then logs the error
            // without showing any toast.
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");
            if (response.equalsIgnoreCase("1")) {
                if (playerListDataModelArrayList.size() > 0) {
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

    /**
     * Marks the row with "Reject" in place and rebinds every row instead of removing it. A missing
     * key or malformed JSON only logs a stack trace.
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
     * Works like setting2 but reads approvePosition and writes "Accept", then shows the server's
     * response_text whatever the outcome.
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

    private void setting(String data) {
        try {
            // A pull-to-refresh clears the list before parsing, so an empty or failed reply leaves
            // the screen empty. A fetch from a broadcast or from refress keeps the old rows until
            // new ones arrive.
            if (mSwipeRefreshLayout.isRefreshing()) {
                playerListDataModelArrayList.clear();
                playerListAdatpter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("appointment_list");
            // An empty "appointment_list" shows the "ERROR" toast and leaves the current contents
            // as they are. A non-empty one replaces every row.
            if (jsonArray.length() > 0) {
                playerListDataModelArrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String patient_name = jsonArray.getJSONObject(i).getString("Patient_Name");
                    String address = jsonArray.getJSONObject(i).getString("Address");
                    String pincode = jsonArray.getJSONObject(i).getString("Pincode");
                    String prescription = jsonArray.getJSONObject(i).getString("Prescription");
                    String appointment_id = jsonArray.getJSONObject(i).getString("Appointment_ID");
                    String cde_response = jsonArray.getJSONObject(i).getString("cde_response");
                    // The fourth constructor argument is always an empty string, and the other six
                    // come from keys that must all exist on every element, or getString throws for
                    // that element.
                    AppointmentModal appointmentModal = new AppointmentModal(patient_name, address, pincode, "", prescription, appointment_id, cde_response);
                    playerListDataModelArrayList.add(appointmentModal);
                }
                // The filled list is handed to the adapter's addRecord, which is the same object
                // the adapter was given when it was created.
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
