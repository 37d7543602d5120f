/*
 * Loads the user's pending appointments into a pull-to-refresh list, opens an appointment's report
 * in PDFViewer, and sends a prescription with a picture from a bottom sheet. Both server calls go
 * through API_Get with this fragment as the callback. result sends each reply on by its tag:
 * "PENDING_REPORT" rebuilds the list and "SAVE_PRESCRIPTION" removes the prescribed row. The list
 * reloads when the view is created, on a swipe, on a local "receiverNotification" broadcast and
 * through refress. prescribe stores the appointment in doneItem and clears image_name and
 * image_data. The camera permission check, the picker and onActivityResult then fill them, and
 * submit is refused while image_name is empty.
 */
package com.elrivia.service.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.PDFViewer;
import com.elrivia.service.R;
import com.elrivia.service.adapter.PendingFeatureAdapter;
import com.elrivia.service.adapter.Prescription2Adapter;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.modal.order.Consultation;
import com.elrivia.service.support.SupportFragment;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.ImagePicker;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.NetworkConnection;
import com.elrivia.service.utils.URL_Class;
import com.elrivia.service.utils.Utility;
import com.elrivia.service.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrescriptionFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, PendingFeatureAdapter.OnItemClickListener, API_Result {
    /**
     * Points at this fragment and is passed as the callback to every API_Get call, so it has to be
     * set before the first getPendingList.
     */
    API_Result api_result;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Replaced by each request, and result dismisses whichever dialog is held here when a reply
     * arrives.
     */
    private Dialog mProgressDialog;
    private long mLastClickTime = 0;
    /**
     * The adapter is given this same list instance, so the fragment edits it directly and then
     * calls the adapter's notify methods to redraw the rows.
     */
    private List<AppointmentModal> playerListDataModelArrayList = new ArrayList<>();
    private Prescription2Adapter playerListAdatpter;
    private RecyclerView rvPlayerList;
    private String consultation_id = "";
    AppSettings appSettings;
    UserModal userModal;
    /**
     * The appointment of the most recently opened sheet; setting1 uses its appointment id to find
     * the row to drop after a successful save.
     */
    AppointmentModal doneItem;
    private ImageView iv_presciption_image;
    /**
     * image_name is the temp file's name and image_data its JPEG bytes in Base64; an empty
     * image_name means no picture has been picked for the open sheet.
     */
    String image_name = "", image_data = "";
    /**
     * Temp file made in openBottomView; the picked bitmap is written here, read back in
     * onActivityResult, and its name is sent to the server.
     */
    File imageUri;
    BottomSheetDialog dialog;
    /**
     * Read again from AppSettings before each request, so each call sends the latest stored value.
     */
    String lat_long = "";
    /**
     * Request codes that onRequestPermissionsResult treats alike: any of them opens the picker
     * once granted.
     */
    private final int STORAGE_PERMISSION_REQUEST_CODE_CAMERA = 0;
    private final int STORAGE_PERMISSION_REQUEST_CODE_GALLERY = 1;
    private final int MY_CAMERA_REQUEST_CODE = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preEffort();
        View view = inflater.inflate(R.layout.fragment_pataintlist_list, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        rvPlayerList = view.findViewById(R.id.fragment_player_list_rvList);
        // Runs after both views are found, because it attaches the listener and adapter to them
        // and then starts the first load.
        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void postEffort() {
        // Registered here in onCreateView and unregistered in onDestroyView. Both calls must stay
        // paired on the same receiver instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverNotification, new IntentFilter("receiverNotification"));
    }

    @Override
    public void clickListener() {
        // Set before getPendingList at the end of this method, which passes it to API_Get.
        api_result = this;
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The swipe spinner cycles through these four colours.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built with the shared list, so rows show whatever setting and setting1 leave in it.
        playerListAdatpter = new Prescription2Adapter(PrescriptionFragment.this, playerListDataModelArrayList);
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
     * Public reload, doing the same as the broadcast receiver.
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
     * Does nothing while offline. Otherwise it shows the progress dialog and sends a GET with
     * user_id and lat_long added as query parameters, and the reply comes back to result tagged
     * "PENDING_REPORT".
     */
    private void getPendingList() {
        if (NetworkConnection.connectionChecking(getActivity())) {
            mProgressDialog = Utils.callTransparentDialog(getActivity());
            lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
            String user_id = AppSettings.getInstance(getActivity()).getString("user_id");
            // get_method takes an array of URLs, so the single address is wrapped in a one-element
            // array.
            String url[] = {URL_Class.mURL + URL_Class.PENDING_SAMPLE_COLLECTION_REPORT + "&user_id=" + user_id + "&lat_long=" + lat_long};
            new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "PENDING_REPORT");
        }
    }

    @Override
    public void onItemClick(View view, Consultation viewModel) {

    }

    /**
     * Any local broadcast with the action "receiverNotification" reloads the list while the view
     * exists.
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
        // Unregisters the instance registered in postEffort, before the view is torn down.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverNotification);
        super.onDestroyView();
    }

    public void viewReport(AppointmentModal item, int position) {
        // The report string of the row is passed to PDFViewer as the "url" extra.
        Intent intent = new Intent(getActivity(), PDFViewer.class);
        intent.putExtra("url", item.getReport());
        startActivity(intent);
    }

    public void prescribe(AppointmentModal item, int position) {
        // Each call inflates a new sheet and replaces the dialog field, and setting1 dismisses the
        // sheet held there.
        View inflator = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_sheet_prescription, null);
        dialog = new BottomSheetDialog(requireActivity());
        dialog.setContentView(inflator);
        EditText et_prescription = inflator.findViewById(R.id.et_prescription);
        iv_presciption_image = inflator.findViewById(R.id.iv_presciption_image);
        TextView tv_submit = inflator.findViewById(R.id.tv_submit);
        doneItem = item;
        // Each sheet starts without an image, so one picked for an earlier appointment is not sent.
        image_name = "";
        image_data = "";
        // Only the camera permission is requested; when it is already granted the callback runs at
        // once and the picker opens.
        iv_presciption_image.setOnClickListener(v -> {
            requestPermissionIfNeeded(Arrays.asList(Manifest.permission.CAMERA), new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                    if (allGranted) {
                        openBottomView();
                    } else {
                        Toast.makeText(getActivity(), "Some permissions have not been granted.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        });

        tv_submit.setOnClickListener(v -> {
            // The text may be empty; only a missing picture stops the submit.
            String prescription = et_prescription.getText().toString().trim();
            if (image_name.length() == 0) {
                Toast.makeText(getActivity(), "Upload Image", Toast.LENGTH_SHORT).show();
            } else if (NetworkConnection.connectionChecking(getActivity())) {
                mProgressDialog = Utils.callTransparentDialog(getActivity());
                lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
                // Request body: appointment id, prescription text, picture name, location and the
                // Base64 picture data.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appointment_id", item.getAppointmentId());
                    jsonObject.put("prescription", prescription);
                    jsonObject.put("image_name", image_name);
                    jsonObject.put("lat_long", lat_long);
                    jsonObject.put("image_data", image_data);
                    String url[] = {URL_Class.SAMPLE_COLLECTION_REPORT};
                    // The "SAVE_PRESCRIPTION" tag sends the reply to setting1.
                    new API_Get().get_method(url, api_result, jsonObject.toString(), JSON_Names.KEY_POST_TYPE, true, getActivity().getBaseContext(), "SAVE_PRESCRIPTION");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.show();
    }

    /**
     * Checks each permission. If all are granted it calls back at once with the full list as
     * granted and an empty denied list, without involving PermissionX; otherwise PermissionX asks
     * and its result is forwarded.
     */
    private void requestPermissionIfNeeded(List<String> permissions, final RequestCallback requestCallback) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            requestCallback.onResult(true, permissions, new ArrayList<>());
        } else {
            PermissionX.init(this)
                    .permissions(permissions)
                    .onExplainRequestReason((scope, deniedList) -> {
                        String message = "";
                        // With one permission requested, the text names whichever of camera or
                        // microphone was denied. With several requested, one denial gets that
                        // permission's text and two or more get the combined text. Example: CAMERA
                        // and RECORD_AUDIO asked, only RECORD_AUDIO denied, gives
                        // permission_explain_mic. A denied permission that is neither leaves the
                        // message empty.
                        if (permissions.size() == 1) {
                            if (deniedList.contains(Manifest.permission.CAMERA)) {
                                message = getString(R.string.permission_explain_camera);
                            } else if (deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
                                message = getString(R.string.permission_explain_mic);
                            }
                        } else {
                            if (deniedList.size() == 1) {
                                if (deniedList.contains(Manifest.permission.CAMERA)) {
                                    message = getString(R.string.permission_explain_camera);
                                } else if (deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
                                    message = getString(R.string.permission_explain_mic);
                                }
                            } else {
                                message = getString(R.string.permission_explain_camera_mic);
                            }
                        }
                        // Shows the reason and lets the user allow the denied permissions again.
                        scope.showRequestReasonDialog(deniedList, message, getString(R.string.ok));
                    })
                    .onForwardToSettings((scope, deniedList) -> {
                        String message = "";
                        if (permissions.size() == 1) {
                            if (deniedList.contains(Manifest.permission.CAMERA)) {
                                message = getString(R.string.settings_camera);
                            } else if (deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
                                message = getString(R.string.settings_mic);
                            }
                        } else {
                            if (deniedList.size() == 1) {
                                if (deniedList.contains(Manifest.permission.CAMERA)) {
                                    message = getString(R.string.settings_camera);
                                } else if (deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
                                    message = getString(R.string.settings_mic);
                                }
                            } else {
                                message = getString(R.string.settings_camera_mic);
                            }
                        }
                        scope.showForwardToSettingsDialog(deniedList, message, getString(R.string.settings), getString(R.string.cancel));
                    })
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                            // The result is passed straight on to the caller's callback.
                            if (requestCallback != null) {
                                requestCallback.onResult(allGranted, grantedList, deniedList);
                            }
                        }
                    });
        }
    }

    private void openBottomView() {
        String state = Environment.getExternalStorageState();
        // The temp file is created before the storage check, so imageUri is set even when no
        // picker opens.
        imageUri = Utility.createTempImageFile(getActivity()).getAbsoluteFile();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent chooseImageIntent = ImagePicker.getPickImageIntent(getActivity(), imageUri);
            // Request code 1002 is the one onActivityResult matches.
            startActivityForResult(chooseImageIntent, 1002);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result is handled here; other request codes go no further than super.
        if (requestCode == 1002) {
            Bitmap selectbit = ImagePicker.getImageFromResult(getActivity(), resultCode, data);
            // imageUri is null when the fragment was recreated while the picker was open; its
            // sheet is gone then, so the picture is dropped.
            if (selectbit != null && imageUri != null) {
                if (!imageUri.exists()) {
                    // Creates the parent directory so the FileOutputStream below can open the
                    // file.
                    imageUri.getParentFile().mkdirs();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imageUri);
                    // Writes the picture at quality 100, then reads the file back and compresses
                    // it at 90 into memory. Only that second copy is sent and shown.
                    selectbit.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    Bitmap bm = BitmapFactory.decodeFile(String.valueOf(imageUri));
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, bao);
                    byte[] ba = bao.toByteArray();
                    // Base64.DEFAULT breaks the text into lines, so image_data holds newlines.
                    image_data = Base64.encodeToString(ba, Base64.DEFAULT);
                    // Set after image_data, so an exception before this point leaves image_name
                    // unchanged and an empty name still blocks the submit.
                    image_name = imageUri.getName();
                    iv_presciption_image.setImageBitmap(bm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST_CODE_CAMERA:
            case STORAGE_PERMISSION_REQUEST_CODE_GALLERY:
            case MY_CAMERA_REQUEST_CODE: {
                // Opens the picker when the first permission in the result was granted, and shows
                // cant_load_image otherwise.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openBottomView();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cant_load_image), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void result(String[] data, String name) {
        // The dialog is closed before the data is checked, so a null reply still removes it.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        // data[0] holds the response body; a null reply or a tag not listed below does nothing
        // more.
        if (data != null && data[0] != null) {
            switch (name) {
                case "PENDING_REPORT":
                    setting(data[0]);
                    break;
                case "SAVE_PRESCRIPTION":
                    setting1(data[0]);
                    break;
            }
        }
    }

    private void setting1(String data) {
        try {
            // Expects "response" and "response_text"; if either is missing, getString throws
            // JSONException, which is caught and printed, and nothing is shown.
            JSONObject jsonObject = new JSONObject(data);
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");
            // A "1" means saved: the sheet closes and its row is removed. Any other value only
            // shows the server's text.
            if (response.equalsIgnoreCase("1")) {
                dialog.dismiss();
                // The row is found by the appointment id of the sheet, since a reload while the
                // sheet was open may have moved it.
                int donePosition = position(doneItem);
                // -1 means a reload has already dropped the row, so only the toast is shown.
                if (donePosition >= 0) {
                    playerListDataModelArrayList.remove(donePosition);
                    // Removes one row without rebinding the others.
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
        // Linear scan comparing appointment ids with equals; with duplicate ids the first matching
        // row is the one returned.
        for (int i = 0; i < playerListDataModelArrayList.size(); i++) {
            if (playerListDataModelArrayList.get(i).getAppointmentId().equals(item.getAppointmentId())) return i;
        }
        return -1;
    }

    /**
     * Parses "appointment_list". A non-empty array replaces the list contents and hands the list
     * to addRecord. An empty array shows "ERROR" and keeps the rows already there.
     */
    private void setting(String data) {
        try {
            // Only a pull refresh clears the rows before parsing; loads from creation, the
            // broadcast or refress keep the old rows until a non-empty reply replaces them.
            // Example: a swipe that returns an empty array leaves the list empty and shows
            // "ERROR".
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
                    // Each element needs these five string fields; getString throws on a missing
                    // one, which stops the loop with only the earlier rows added.
                    String patient_name = jsonArray.getJSONObject(i).getString("Patient_Name");
                    String address = jsonArray.getJSONObject(i).getString("Address");
                    String pincode = jsonArray.getJSONObject(i).getString("Pincode");
                    String sample_collection_time = jsonArray.getJSONObject(i).getString("Sample_Collection_Time");
                    String appointment_id = jsonArray.getJSONObject(i).getString("Appointment_ID");
                    AppointmentModal appointmentModal = new AppointmentModal(patient_name, address, pincode, sample_collection_time, appointment_id);
                    // optString gives an empty string when an appointment has no "report".
                    appointmentModal.setReport(jsonArray.getJSONObject(i).optString("report"));
                    playerListDataModelArrayList.add(appointmentModal);
                }
                // addRecord receives the same list instance the adapter was built with.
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
