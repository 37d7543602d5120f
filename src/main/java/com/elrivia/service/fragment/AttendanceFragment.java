/*
 * Lets a user check in and check out for attendance from the current GPS position and see past
 * attendance rows. On creation it gets the location permissions, through PermissionX when not
 * already granted, and starts a GPS tracker whose fixes fill latitude and longitude. It also sends
 * checkAttendance; that reply sets request_id and the button label or status, then asks for the
 * attendance list. Tapping the button either asks for location again when no fix has arrived, or
 * sends markAttendance, whose reply runs checkAttendance again. Every reply comes back through
 * result(), which routes it by its source tag.
 */
package com.elrivia.service.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.R;
import com.elrivia.service.adapter.Attendance1Adapter;
import com.elrivia.service.adapter.PendingFeatureAdapter;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.location.GpsTrackerActivity2;
import com.elrivia.service.location.Listener;
import com.elrivia.service.modal.AttendanceBean;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.modal.order.Consultation;
import com.elrivia.service.support.SupportFragment;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.NetworkConnection;
import com.elrivia.service.utils.URL_Class;
import com.elrivia.service.utils.Utils;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, PendingFeatureAdapter.OnItemClickListener, API_Result, Listener {

    private long mLastClickTime = 0;
    private Dialog mProgressDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvPlayerList;
    private Attendance1Adapter playerListAdatpter;
    private List<AttendanceBean> playerListDataModelArrayList = new ArrayList<>();
    private String consultation_id = "";
    File storage_path;
    BottomSheetDialog dialog;
    API_Result api_result;
    AppSettings appSettings;
    UserModal userModal;
    private TextView tvPatiant, tv_mark_attendance, tv_status;
    int donePosition = 0;
    /**
     * latitude and longitude stay empty until currentLocation() gets a non-null fix; the button
     * handler treats an empty latitude as "no fix yet".
     */
    String user_id = "", lat_long = "", latitude = "", longitude = "";
    String geo_coordinate = "";
    String permanent_device_id = "";
    String is_emp = "";
    /**
     * Taken from the checkAttendance reply in setting() and sent back with markAttendance.
     */
    String request_id = "";
    String display_message = "";
    /**
     * Replaced by a new tracker on each getLoc() call.
     */
    GpsTrackerActivity2 gpsTrackerActivity2;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        preEffort();
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        rvPlayerList = (RecyclerView) view.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = (TextView) view.findViewById(R.id.ivPatient);
        tv_mark_attendance = (TextView) view.findViewById(R.id.tv_mark_attendance);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void postEffort() {

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverNotification, new IntentFilter("receiverNotification"));

    }

    @Override
    public void clickListener() {
        storage_path = new File(getActivity().getFilesDir(), "images");
        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The heading is given text but kept hidden in this screen.
        tvPatiant.setVisibility(View.GONE);
        tvPatiant.setText("Attendance");
        playerListAdatpter = new Attendance1Adapter(this, playerListDataModelArrayList);
        rvPlayerList.setAdapter(playerListAdatpter);
        // When both permissions are already held, the callback runs at once and tracking starts
        // before checkAttendance is sent.
        requestPermissionIfNeeded(
                Arrays.asList(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION),
                new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            getLoc();
                        } else {
                            Toast.makeText(getActivity(), "Some permissions have not been granted.", Toast.LENGTH_LONG).show();
                        }

                    }
                });
        // Sent without waiting for a location, since the check request carries no coordinates.
        checkAttendance();
        tv_mark_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or literal "null" latitude means no usable fix yet. The tap then
                // restarts the location request instead of marking attendance, and the user must
                // tap again later.
                if (latitude.length() == 0 || latitude.equalsIgnoreCase("null")) {
                    Toast.makeText(getActivity(), "No Location Found,please wait", Toast.LENGTH_SHORT).show();
                    requestPermissionIfNeeded(
                            Arrays.asList(
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION),
                            new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        getLoc();
                                    } else {
                                        Toast.makeText(getActivity(), "Some permissions have not been granted.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            });
                } else {
                    // Sends the latest fix together with the request_id from the last check reply.
                    markAttendance();
                }


            }
        });
    }

    private void checkAttendance() {
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            // A local read from AppSettings on each call, separate from the field of the same
            // name.
            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            String[] url = {URL_Class.mURL + "checkAttendance&user_id=" + user_id + "&deviceid=" + permanent_device_id};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "CHECK_ATTENDANCE");
        }
    }

    private void attendanceList() {
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            String[] url = {URL_Class.mURL + "attendance_list&user_id=" + user_id};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "ATTENDANCE_LIST");
        }
    }

    private void markAttendance() {
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            // For example, request_id "5", latitude "12.97" and longitude "77.59" give a query
            // ending "&request_id=5&lat=12.97&long=77.59".
            String[] url = {URL_Class.mURL + "markAttendance&user_id=" + user_id + "&deviceid=" + permanent_device_id + "&request_id=" + request_id + "&lat=" + latitude + "&long=" + longitude};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "MARK_ATTENDANCE");
        }
    }

    @Override
    public void result(String[] data, String source) {
        // Each request opens a new dialog in mProgressDialog, and only the latest one is closed
        // here.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // A null reply, or a null first element, is dropped without changing the screen.
        if (data == null || data[0] == null) return;
        // The three tags match the last argument given to get_method in checkAttendance,
        // attendanceList and markAttendance.
        switch (source) {
            case "CHECK_ATTENDANCE":
                setting(data[0]);
                break;
            case "ATTENDANCE_LIST":
                setting1(data[0]);
                break;
            case "MARK_ATTENDANCE":
                setting2(data[0]);
                break;
        }

    }

    /**
     * The "response" value picks the button state: "Check_in" and "Check_out" both store a new
     * request_id, while "Check_out_check_in" hides the button and leaves request_id as it was. Any
     * other value changes nothing on screen but still loads the list. A missing field throws
     * before attendanceList, so the list is not loaded.
     */
    private void setting(String data) {
        try {
            JSONObject response = new JSONObject(data);
            String message = response.getString("response");
            if (message.equals("Check_in")) {
                request_id = response.getString("request_id");
                tv_mark_attendance.setText("CHECK IN");
            }

            if (message.equals("Check_out")) {
                request_id = response.getString("request_id");
                display_message = response.getString("display_msg");
                tv_status.setText(display_message);
                tv_mark_attendance.setText("CHECK OUT");
            }
            if (message.equals("Check_out_check_in")) {
                display_message = response.getString("display_msg");
                tv_status.setText(display_message);
                tv_mark_attendance.setVisibility(View.GONE);
            }
            // The list request is chained here, so it starts only after the check reply has been
            // handled and its dialog closed.
            attendanceList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setting1(String data) {
        try {
            // As in a pull to refresh, the old rows are dropped first. Unlike the other branches,
            // the adapter is not told here; addRecord later is only reached when the reply has
            // rows.
            if (mSwipeRefreshLayout.isRefreshing()) {
                playerListDataModelArrayList.clear();
                mSwipeRefreshLayout.setRefreshing(false);
            }
            JSONObject jsonObject = new JSONObject(data);
            // getJSONArray throws when the key is missing. The catch then only logs and leaves the
            // list as it was.
            JSONArray jsonArray = jsonObject.getJSONArray("appointment_list");
            if (jsonArray.length() > 0) {
                playerListDataModelArrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject products_jsonObject = jsonArray.getJSONObject(i);
                    AttendanceBean bean = new AttendanceBean();
                    bean.setCheck_in_time(products_jsonObject.getString("check_in_time"));
                    bean.setCheck_out_time(products_jsonObject.getString("check_out_time"));
                    bean.setAt_date(products_jsonObject.getString("at_date"));
                    playerListDataModelArrayList.add(bean);
                }
                playerListAdatpter.addRecord(playerListDataModelArrayList);
            } else {
                Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body of the reply is not read. A fresh check brings the button, status and, through
     * setting(), the list up to date.
     */
    private void setting2(String data) {
        checkAttendance();
    }

    public void getLoc() {
        // Uses high accuracy; fixes arrive later through currentLocation().
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        gpsTrackerActivity2 = new GpsTrackerActivity2(getActivity(), request, false, false, this);
        gpsTrackerActivity2.startLocation();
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
     * Unlike refress in the appointment list, this only logs.
     */
    public void refress() {
        Utils.Log("----Broadcast---Family", " Call notification Receiver");
    }

    @Override
    public void onRefresh() {
        // A pull to refresh reloads only the rows; the check-in state is not asked for again.
        attendanceList();
    }

    @Override
    public void onItemClick(View view, Consultation viewModel) {
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNotification);
        super.onDestroy();
    }

    /**
     * On a "receiverNotification" broadcast this receiver only writes a log line.
     */
    private BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.Log("----Broadcast---Family", " Call notification Receiver");
        }
    };

    @Override
    public void locationOn() {

    }

    /**
     * A null location is ignored. For example, a fix at 12.97, 77.59 sets latitude "12.97" and
     * longitude "77.59" and saves "12.97,77.59" under "lat_long", the key that the appointment
     * list reads with getLatLong.
     */
    @Override
    public void currentLocation(Location location) {
        if (location != null) {
            String lat_long = location.getLatitude() + "," + location.getLongitude();
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            AppSettings.getInstance(getActivity()).saveLatLong("lat_long", lat_long);
        }

    }

    @Override
    public void locationCancelled() {

    }

    /**
     * If every permission is already granted, the callback runs at once with the full list as
     * granted and an empty denied list, and PermissionX is not used. If any permission is missing,
     * the whole list goes through PermissionX.
     */
    private void requestPermissionIfNeeded(
            List<String> permissions,
            final RequestCallback requestCallback) {

        boolean allGranted = true;
        for (String p : permissions) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), p);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            requestCallback.onResult(true, permissions, new ArrayList<>());
            return;
        }

        PermissionX
                .init(AttendanceFragment.this)
                .permissions(permissions)
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList) -> {
                    String message = "";
                    if (permissions.size() == 1) {
                        if (deniedList.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            message = getString(R.string.permission_explain_location);
                        } else if (deniedList.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            message = getString(R.string.permission_explain_location);
                        }
                    } else if (deniedList.size() == 1) {
                        if (deniedList.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            message = getString(R.string.permission_explain_location);
                        } else if (deniedList.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            message = getString(R.string.permission_explain_location);
                        }
                    } else {
                        message = getString(R.string.permission_explain_location);
                    }
                    scope.showRequestReasonDialog(deniedList, message, getString(R.string.ok));
                })
                .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                    String message = "";
                    if (permissions.size() == 1) {
                        if (deniedList.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            message = getString(R.string.settings_location);
                        } else if (deniedList.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            message = getString(R.string.settings_location);
                        }
                    } else if (deniedList.size() == 1) {
                        if (deniedList.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            message = getString(R.string.settings_location);
                        } else if (deniedList.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            message = getString(R.string.settings_location);
                        }
                    } else {
                        message = getString(R.string.settings_location);
                    }
                    scope.showForwardToSettingsDialog(deniedList, message, getString(R.string.settings), getString(R.string.cancel));
                })
                .request((boolean allGranted1, List<String> grantedList, List<String> deniedList) -> {
                    // The result is passed on with the lists that PermissionX reports.
                    if (requestCallback != null) {
                        requestCallback.onResult(allGranted1, grantedList, deniedList);
                    }
                });
    }
}
