/*
 * Shows a swipe-to-refresh list of appointments loaded from a delivery-management endpoint, and
 * lets the row adapter send accept, reject and delivered requests for single rows. Each request
 * goes through API_Get with this fragment as the API_Result callback and a source tag. result()
 * uses that tag to pick one of four JSON parsers, and each parser changes the shared row list and
 * then notifies the adapter. A local broadcast named "receiverNotification" reloads the list, and
 * it is registered only while the view exists. Each row action stores its row position in a field,
 * which is read when that action's reply arrives.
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
import com.elrivia.service.adapter.DeliveryManagementAdapter;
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

public class DeliveryManagementFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, PendingFeatureAdapter.OnItemClickListener, API_Result {
    private long mLastClickTime = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Dialog mProgressDialog;
    API_Result api_result;
    AppSettings appSettings;
    UserModal userModal;
    private RecyclerView rvPlayerList;
    private DeliveryManagementAdapter playerListAdatpter;
    private TextView tvPatiant;
    /**
     * Handed to the adapter at creation and changed in place by every parser, always followed by
     * an adapter notify call.
     */
    private List<AppointmentModal> playerListDataModelArrayList = new ArrayList<>();
    private String consultation_id = "";
    /**
     * Each is written when approve or cancelRequest is called and read only when the matching
     * reply reaches setting1 or setting2. A second tap before the first reply overwrites the
     * stored position.
     */
    int approvePosition = 0, cancelPosition = 0;
    int deliveredPosition = 0;
    /**
     * Filled only by getPendingList on a connected device. The row actions reuse these values, so
     * they stay "" until a list load has been sent.
     */
    String user_id = "", lat_long = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: views must be found before clickListener dereferences them, and
        // clickListener starts the first load.
        preEffort();
        View view = inflater.inflate(R.layout.fragment_pataintlist_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        rvPlayerList = (RecyclerView) view.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = (TextView) view.findViewById(R.id.ivPatient);
        // Sets up the refresh listener, the adapter and api_result, then calls getPendingList.
        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void postEffort() {
        // Registered on every onCreateView and removed in onDestroyView. Both calls must stay
        // paired so the receiver is not left registered after the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverNotification,
                new IntentFilter("receiverNotification"));
    }

    @Override
    public void clickListener() {
        // Must be set before getPendingList runs at the end of this method, because every request
        // passes api_result as its callback.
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
        playerListAdatpter = new DeliveryManagementAdapter(this, playerListDataModelArrayList);
        rvPlayerList.setAdapter(playerListAdatpter);
        // First load. It also fills user_id and lat_long for the row actions.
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
     * Runs the same reload and log line as the broadcast receiver, but is called directly.
     */
    public void refress() {
        getPendingList();
        Utils.Log("----Broadcast---Family", " Call notification Receiver");
    }

    // Reloads the list whenever a "receiverNotification" broadcast arrives.
    private BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getPendingList();
            Utils.Log("----Broadcast---Family", " Call notification Receiver");
        }
    };

    @Override
    public void onRefresh() {
        // The swipe spinner stays on until the reply reaches result() or setting(), or until the
        // offline branch stops it.
        getPendingList();
    }

    private void getPendingList() {
        // When offline, no request is sent and no message is shown; only the spinner is stopped.
        if (NetworkConnection.connectionChecking(getActivity())) {
            // A new dialog is created on each call, and only the latest one is kept for result()
            // to dismiss.
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            String[] url = {URL_Class.mURL + URL_Class.DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&lat_long=" + lat_long
            };
            // The tag "DELIVERY_MANAGEMENT" routes the reply to setting().
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "DELIVERY_MANAGEMENT");
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(View view, Consultation viewModel) {
    }

    BottomSheetDialog dialog;

    @Override
    public void onDestroyView() {
        // Pairs with the registration in postEffort and runs before super so the activity is still
        // reachable.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNotification);
        super.onDestroyView();
    }

    /**
     * Opens a bottom sheet showing the row's prescription image and a text box. The submit button
     * only checks the text.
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
        // Glide.with(this) binds the image load to this fragment's lifecycle.
        Glide.with(this).
                load(item.getPrescription()).
                apply(new RequestOptions()).into(iv_presciption_image);
        tv_submit.setOnClickListener(view -> {
            String prescription = et_prescription.getText().toString().trim();
            // Text that trims to nothing shows a toast. This is the only case handled here.
            if (prescription.length() == 0) {
                Toast.makeText(getActivity(), "Write Something", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Stores the position, then sends the request tagged "APPROVE_APPOINTMENT". When offline,
     * nothing is sent and no dialog is shown.
     */
    public void approve(AppointmentModal item, int position) {
        approvePosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            String[] url = {URL_Class.mURL + URL_Class.ACCEPT_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&lat_long=" + lat_long
            };
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "APPROVE_APPOINTMENT");
        }
    }

    public void cancelRequest(AppointmentModal item, int position) {
        cancelPosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            // The reason parameter is sent as the fixed text "reason".
            String[] url = {URL_Class.mURL + URL_Class.REJECT_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&reason=reason&lat_long=" + lat_long
            };
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "CANCEL_APPOINTMENT");
        }
    }

    /**
     * Tagged "DELIVERED". Its reply marks the row in place rather than removing it.
     */
    public void delivered(AppointmentModal item, int position) {
        deliveredPosition = position;
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            String[] url = {URL_Class.mURL + URL_Class.DELIVER_DELIVERY_MANAGEMENT + "&user_id=" + user_id + "&appointment_id=" + item.getAppointmentId() + "&reason=reason&lat_long=" + lat_long
            };
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "DELIVERED");
        }
    }

    @Override
    public void result(String[] data, String source) {
        // Runs for every reply, so the dialog from any of the four requests is closed here.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        // A null reply only stops the refresh spinner; any other reply to a list load reaches
        // setting(), which stops it.
        if (data != null && data[0] != null) {
            // A tag not listed here does nothing. Replies to row actions leave the swipe spinner
            // as it is.
            switch (source) {
                case "DELIVERY_MANAGEMENT":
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
     * On response "1", sets the stored row's cde_response to "Delivered" and redraws all rows.
     * Both branches toast response_text. A missing "response" or "response_text" key throws, which
     * is caught and printed, and no toast is shown.
     */
    private void setting3(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");
            if (response.equalsIgnoreCase("1")) {
                // The only check is that the list is not empty; deliveredPosition is then used as
                // it is.
                if (playerListDataModelArrayList.size() > 0) {
                    playerListDataModelArrayList.get(deliveredPosition).setCde_response("Delivered");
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
     * On response "1", removes the row at cancelPosition and notifies just that removal. For
     * example, with 3 rows and cancelPosition 1, rows 0 and 2 remain and the old row 2 moves to
     * index 1. Positions already stored for other pending actions are not shifted.
     */
    private void setting2(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");
            if (response.equalsIgnoreCase("1")) {
                if (playerListDataModelArrayList.size() > 0) {
                    playerListDataModelArrayList.remove(cancelPosition);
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

    /**
     * Same flow as setting2, but for approval replies and using approvePosition.
     */
    private void setting1(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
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
     * Rebuilds the row list from "appointment_list" and passes it to the adapter.
     */
    private void setting(String data) {
        try {

            // Only a swipe refresh clears the rows first and stops the spinner. Any other load
            // keeps the old rows until a non-empty array replaces them.
            if (mSwipeRefreshLayout.isRefreshing()) {
                playerListDataModelArrayList.clear();
                playerListAdatpter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            // If the "appointment_list" key is missing, the exception is thrown before any clear
            // on this path, so the list keeps its rows.
            JSONObject obj = new JSONObject(data);
            JSONArray appointment_list = obj.getJSONArray("appointment_list");
            // An empty array leaves the list as it is and shows the "ERROR" toast.
            if (appointment_list.length() > 0) {
                playerListDataModelArrayList.clear();
                for (int i = 0; i < appointment_list.length(); i++) {
                    // Every field is read with getString, so a row missing a key throws mid-loop
                    // and leaves a partly refilled list.
                    String patient_name = appointment_list.getJSONObject(i).getString("Patient_Name");
                    String Address = appointment_list.getJSONObject(i).getString("Address");
                    String pincode = appointment_list.getJSONObject(i).getString("Pincode");
                    String prescription = appointment_list.getJSONObject(i).getString("Prescription");
                    String appointment_id = appointment_list.getJSONObject(i).getString("Appointment_ID");
                    String cde_response = appointment_list.getJSONObject(i).getString("cde_response");
                    // The fourth constructor argument is always "" here. The others come straight
                    // from the row's fields.
                    AppointmentModal appointmentModal = new AppointmentModal(patient_name, Address, pincode, "",
                            prescription,
                            appointment_id, cde_response);
                    playerListDataModelArrayList.add(appointmentModal);
                }
                // addRecord receives the same list object the adapter was built with.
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
