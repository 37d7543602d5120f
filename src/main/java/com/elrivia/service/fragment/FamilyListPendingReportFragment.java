/*
 * Shows the family members whose reports are still pending and lets the user upload a report for
 * one of them. getPendingList() sends a GET request through API_Get, and result() passes the reply
 * to setting(), which rebuilds the list that the adapter shares. The search box filters that
 * adapter, and a local broadcast, a pull-to-refresh or a finished upload reloads the list.
 * showFamilyReportBottomSheet() keeps its status, date and file in fragment fields, and
 * onActivityResult() fills the file fields; the sheet then posts everything as one JSON body.
 */
package com.elrivia.service.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.R;
import com.elrivia.service.adapter.FamilyListPendingReportAdapter;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.modal.FamilyModal;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.modal.order.Speciality;
import com.elrivia.service.support.SupportFragment;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.NetworkConnection;
import com.elrivia.service.utils.URL_Class;
import com.elrivia.service.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyListPendingReportFragment extends SupportFragment implements
        SwipeRefreshLayout.OnRefreshListener, FamilyListPendingReportAdapter.OnItemClickListener, API_Result {

    private static final int EDIT_FAMILY_REQUEST_CODE = 1;
    private long mLastClickTime = 0;
    private Dialog mProgressDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvPlayerList;
    /**
     * The adapter gets this same list instance when it is built in clickListener(), and setting()
     * clears and refills it in place before passing it to addRecord().
     */
    private List<FamilyModal> playerListDataModelArrayList = new ArrayList<>();
    private FamilyListPendingReportAdapter playerListAdatpter;
    /**
     * Set to this in clickListener() before the first getPendingList() call, so API_Get returns
     * replies to result(); until then it is null.
     */
    API_Result api_result;
    private String consultation_id = "";
    private BottomSheetDialog dialog;
    int donePosition = 0;
    private TextView tvPatiant;
    private EditText etSearch;
    /**
     * Updated by getPendingList() and submitToLab(). The report upload does not read it again and
     * sends whatever value was read last.
     */
    String lat_long = "";

    AppSettings appSettings;
    UserModal userModal;

    /**
     * Kept as a field so that onActivityResult() can show the chosen file name; it points to the
     * view of the sheet opened most recently.
     */
    TextView tvSelectReport;
    /**
     * Passed to startActivityForResult() by the file picker and checked in onActivityResult(),
     * which ignores every other request code.
     */
    private static final int PICK_FILE_REQUEST_CODE = 101;

    /**
     * This is the sheet state as fragment fields, because onActivityResult writes the file fields
     * from outside the sheet's lambdas. Each new sheet starts them empty.
     */
    String reportStatus = "";
    String reportDate = "";
    String reportFileNameToShow = "";
    String reportFileNameToSend = "";
    String reportBase64 = "";
    String reportFileType = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Toast.makeText(getActivity(), "oncreateview", Toast.LENGTH_SHORT).show();
        preEffort();
        View viewRoot = inflater.inflate(R.layout.fragment_family_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipe_container);
        rvPlayerList = (RecyclerView) viewRoot.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = viewRoot.findViewById(R.id.ivPatient);
        etSearch = viewRoot.findViewById(R.id.etSearch);
        // Must be created before clickListener(), because clickListener() calls getPendingList(),
        // which calls mProgressDialog.isShowing() straight away.
        mProgressDialog = Utils.callTransparentDialog(getActivity());
        clickListener();
        postEffort();
        return viewRoot;
    }

    @Override
    public void postEffort() {
        // Any local broadcast with the action "receiverNotification1" makes receiverNotification
        // reload the list; onDestroy() removes the registration.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiverNotification,
                new IntentFilter("receiverNotification1"));
    }

    @Override
    public void clickListener() {
        // Must run before getPendingList() below, which passes api_result to API_Get as the
        // callback.
        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        playerListAdatpter = new FamilyListPendingReportAdapter(FamilyListPendingReportFragment.this, playerListDataModelArrayList);
        rvPlayerList.setAdapter(playerListAdatpter);

        tvPatiant.setVisibility(View.GONE);
        tvPatiant.setText("Family List");
        // Loads the first page of data as soon as the views and the adapter are in place.
        getPendingList();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (playerListAdatpter != null) {
                    // Hands each change of text to the adapter's Filter. Android's Filter runs the
                    // filtering off the UI thread and publishes the result later, so the list can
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
     * Dismisses any progress dialog that is showing and then reloads. While online,
     * getPendingList() shows the dialog again until result() arrives.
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

    /**
     * Reloads the list, with the progress dialog getPendingList() shows. Called after an upload
     * completes.
     */
    public void refress() {
        getPendingList();
        Utils.Log("----Broadcast---Family", " Call " + "notification Receiver");
    }

    @Override
    public void onRefresh() {
        getPendingList();
    }

    private void getPendingList() {
        // When offline the fetch is skipped silently, with no dialog and no message, and a
        // pull-to-refresh spinner is stopped.
        if (NetworkConnection.connectionChecking(getActivity())) {
            // The guard avoids a second show() when a reload starts while the dialog is already
            // up, for example a broadcast that arrives during a fetch.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            String url[] = {URL_Class.mURL + URL_Class.FAMILY_LIST_PENDING_REPORT + "&user_id=" + user_id
                    + "&lat_long=" + lat_long};
            // The tag "FAMILY_LIST" is the only tag that result() parses; replies with other tags
            // only close the dialog and stop the refresh spinner.
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true,
                    getActivity().getBaseContext(), "FAMILY_LIST");
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(View view, Speciality viewModel) {
    }


    @Override
    public void onDestroy() {
        // Matches the registration in postEffort(), which runs on every onCreateView().
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiverNotification);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog that is still showing so that it does not outlive the view that owns
        // it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Stores position in donePosition and, when online, sends a GET request tagged
     * "SUBMIT_TO_LAB". result() does not parse that tag, so the reply only closes the dialog and
     * stops the spinner. When offline the method does nothing at all.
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

    public void showFamilyReportBottomSheet(Context context, FamilyModal item) {
        // Clears every value from any earlier sheet, so a new sheet cannot submit an old status,
        // date or file.
        reportStatus = reportDate = reportFileNameToShow = reportFileNameToSend = reportBase64 = reportFileType = "";
        View view = LayoutInflater.from(context)
                .inflate(R.layout.bottom_sheet_family_report, null);

        // This local variable hides the dialog field; the submit handler below dismisses this
        // sheet, not the field.
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);

        Spinner spReportStatus = view.findViewById(R.id.sp_report_status);
        TextView tvReportDate = view.findViewById(R.id.tv_report_date);
        tvSelectReport = view.findViewById(R.id.tv_select_report);
        ImageView ivSelectReport = view.findViewById(R.id.iv_select_report);
        Button btnSubmitReport = view.findViewById(R.id.btn_submit_report);

        // ✅ Spinner data
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_spinner_item,
                Arrays.asList("Select", "Positive", "Negative", "Invalid sample")
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spReportStatus.setAdapter(adapter);

        // Spinner listener
        spReportStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select" placeholder and maps to "", which the submit check
                // rejects. Choosing "Negative" at position 2 stores "Negative".
                FamilyListPendingReportFragment.this.reportStatus =
                        position == 0 ? "" : parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // ✅ Date picker click
        tvReportDate.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    context,
                    (picker, year, month, day) -> {
                        // The picker's month is zero-based, so month 0 becomes "01". Single digits
                        // are padded, so day 7 becomes "07", and the result has the form
                        // dd-MM-yyyy.
                        String selectedDate = String.format("%02d-%02d-%04d", day, month + 1, year);
                        tvReportDate.setText(selectedDate);
                        reportDate = selectedDate;
                    },
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
            );
            // Sets the current time as the latest selectable day, so future dates cannot be
            // picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });

        // ✅ File picker
        ivSelectReport.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            String[] mimeTypes = {"image/*", "application/pdf"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            // The chosen file comes back in onActivityResult() under PICK_FILE_REQUEST_CODE, which
            // sets the file fields and tvSelectReport.
            startActivityForResult(Intent.createChooser(intent, "Select Report"), PICK_FILE_REQUEST_CODE);
        });

        // ✅ Submit button
        btnSubmitReport.setOnClickListener(v -> {
            // The checks run in this order, and only the first missing value is reported. The
            // sheet stays open so the user can fill it in.
            if (reportStatus.isEmpty()) {
                Toast.makeText(context, "Select Report Status", Toast.LENGTH_SHORT).show();
                return;
            }
            if (reportDate.isEmpty()) {
                Toast.makeText(context, "Select Report Date", Toast.LENGTH_SHORT).show();
                return;
            }
            if (reportBase64.isEmpty()) {
                Toast.makeText(context, "Select Report File", Toast.LENGTH_SHORT).show();
                return;
            }

            // The body identifies the member by the rowid parsed in setting() and carries the
            // whole file as Base64 text.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("family_member_id", item.getRowid());
                jsonObject.put("report_status", reportStatus);
                jsonObject.put("report_date", reportDate);
                jsonObject.put("report_file_name", reportFileNameToSend);
                jsonObject.put("report_file_type", reportFileType);
                jsonObject.put("report_file_base64", reportBase64);
                jsonObject.put("lat_long", lat_long);

                String url[] = {URL_Class.FAMILY_UPLOAD_REPORT};
                // This lambda is the API_Result for this request alone, so its reply never reaches
                // result().
                new API_Get().get_method(url, (data, source) -> {
                    Log.e("submitReport_data", Arrays.toString(data));
                    // Only a reply whose "response" is "1" stored the report. A refusal shows its
                    // text and a failed call (null) API_Get's toast; the list is then kept.
                    if (data == null || data[0] == null) return;
                    try {
                        JSONObject reply = new JSONObject(data[0]);
                        if (!reply.getString("response").equals("1")) {
                            Toast.makeText(context, reply.getString("response_text"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Toast.makeText(context, "Report submitted!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    // Reloads through getPendingList(), which shows the progress dialog until the
                    // new list arrives.
                    refress();
                }, jsonObject.toString(), JSON_Names.KEY_POST_TYPE, true,
                        context.getApplicationContext(), "UPLOAD_REPORT");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs as soon as the request has been handed to API_Get, and also after a
            // JSONException, so the sheet closes without waiting for the reply. The dismiss in the
            // callback then finds it already closed.
            dialog.dismiss();
        });

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick does not match this condition and leaves any earlier file fields as
        // they were.
        if (requestCode == PICK_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri fileUri = data.getData();
                reportFileNameToShow = Utils.getFileNameFromUri(getActivity(), fileUri);
                tvSelectReport.setText(reportFileNameToShow);

                // --- Get extension ---
                String extension = "";
                // The extension keeps its dot: "scan.pdf" gives ".pdf", and a name with no dot
                // gives "".
                int lastDotIndex = reportFileNameToShow.lastIndexOf('.');
                if (lastDotIndex != -1) {
                    extension = reportFileNameToShow.substring(lastDotIndex);
                }

                // --- Generate unique filename ---
                long timestamp = System.currentTimeMillis();
                // The server name is the current millisecond count plus the extension, for example
                // 1700000000000 + ".pdf" gives "1700000000000.pdf".
                reportFileNameToSend = timestamp + extension;

                // --- Get MIME type and set reportFileType ---
                String mimeType = getActivity().getContentResolver().getType(fileUri);
                // Only a MIME type containing "pdf" is labelled "pdf"; every other type, including
                // an unknown (null) one, is labelled "image".
                reportFileType = (mimeType != null && mimeType.contains("pdf")) ? "pdf" : "image";

                // --- Convert file to Base64 ---
                try {
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(fileUri);

                    // Reads the whole file into memory. NO_WRAP keeps the Base64 text on one line,
                    // with no line breaks inside the JSON string.
                    reportBase64 = Base64.encodeToString(Utils.readBytes(inputStream), Base64.NO_WRAP);

                } catch (Exception e) {
                    // Clearing the data makes submit refuse with "Select Report File", although
                    // tvSelectReport still shows the name that was picked.
                    reportBase64 = "";
                    Toast.makeText(getActivity(), "Error reading file", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void result(String[] result, String tag) {
        // Runs for every tag and for a null reply, so a failed call still closes the dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (result != null) {
            if (result[0] != null) {
                if ("FAMILY_LIST".equals(tag)) {
                    setting(result[0]);
                }
            }
        }
        // Runs in every case, including an unparsed tag or a null reply, so the pull-to-refresh
        // spinner always stops here.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void setting(String data) {

        try {
            // A pull-to-refresh empties the list before parsing starts, so a reply that fails to
            // parse leaves it empty.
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
                    // A row missing any key aborts the loop. Rows added so far stay in the shared
                    // list, and the catch tells the adapter.
                    String Niskshay_ID = jaPlayerList.getJSONObject(i).getString("Niskshay_ID");
                    String Name = jaPlayerList.getJSONObject(i).getString("Name");
                    String Mobile = jaPlayerList.getJSONObject(i).getString("Mobile");
                    String Address = jaPlayerList.getJSONObject(i).getString("Address");
                    String Created_on = jaPlayerList.getJSONObject(i).getString("Created_on");
                    String rowid = jaPlayerList.getJSONObject(i).getString("rowid");

                    // Pending rows have no report yet, so "" fills the report slot.
                    FamilyModal familyModal = new FamilyModal(Niskshay_ID, Name, Mobile, Address, rowid, "", Created_on);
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
