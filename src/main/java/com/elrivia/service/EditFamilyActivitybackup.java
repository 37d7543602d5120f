/*
 * Shows a form for editing one family member record, fills it from the server and sends the edited
 * values back. onCreate binds views, wires listeners, then starts two independent requests: a
 * Volley request for the district list, handled by getMasterGTM and parseAllMasterData, and an
 * API_Get request for the member's details, handled by result(). Radio and spinner listeners copy
 * each choice into String fields, and result() also sets those fields when prefilling, so they are
 * the shared state that updateFamilyMember reads. On submit the fields are validated in a fixed
 * order and encoded into one GET query string. A reply of response "1" broadcasts
 * receiverNotification1 and closes the screen.
 */
package com.elrivia.service;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.apisupport.MySingleton;
import com.elrivia.service.customecomponent.CustomEdittext;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.NetworkConnection;
import com.elrivia.service.utils.URL_Class;
import com.elrivia.service.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements API_Result so that replies to requests started through API_Get can arrive in
 * result(), which tells them apart by the tag string passed with each request.
 */
public class EditFamilyActivitybackup extends AppCompatActivity implements API_Result {

    /**
     * Text inputs that updateFamilyMember reads and trims only at submit time, so edits typed into
     * them are not copied into the fields until then.
     */
    private CustomEdittext edt_nikshay_id, edt_enrollment_id, edt_name, edt_age, edt_mobile_no, edt_address,
            edt_block, edt_private_hospital_name, edt_private_doctor_name, edt_public_hospital_13;
    /**
     * Both spinners use position 0 as a placeholder that maps to an empty field value, which
     * validation then reports as missing.
     */
    private Spinner sp_gender, sp_district;
    /**
     * Shows the service date, filled either by the date picker as dd-MM-yyyy or by the server
     * value as received, and read back as text on submit.
     */
    private TextView txt_service_date;
    private RadioGroup rg_referred_by, rg_public_hospital_11, rg_public_hospital_12, rg_service_status, rg_service_type;
    /**
     * Only one of these two sections is visible at a time; the referred-by choice switches between
     * them.
     */
    private LinearLayout ll_private_hospital_details, ll_public_hospital_details;
    private RelativeLayout welcome_rl_submit;
    private long mLastClickTime = 0;
    /**
     * Holds the most recent progress dialog; result() dismisses whichever one is stored here when
     * any reply arrives.
     */
    private Dialog mProgressDialog;

    UserModal userModal;
    AppSettings appSettings;
    /**
     * Form state shared by the listeners, result() and updateFamilyMember. All fields start as
     * empty strings, so a choice the user never made fails the isEmpty checks on submit.
     * public_hospital_11 and public_hospital_12 keep their last value when their group reports an
     * id that none of the branches match.
     */
    String user_id = "", lat_long = "", family_member_id = "", nikshay_id = "", enrollment_id = "", name = "",
            mobile_no = "", age = "", gender = "", address = "", district = "", block = "", referred_by = "",
            public_hospital_11 = "", public_hospital_12 = "", public_hospital_13 = "", private_hospital_name = "",
            private_doctor_name = "", service_status = "", service_type = "", service_date = "";

    /**
     * Set to this in initialize and handed to API_Get as the callback, so initialize must run
     * before any request is made.
     */
    API_Result api_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_family);

        // The order matters: views must be bound before initialize attaches listeners to them, and
        // initialize must read family_member_id and set api_result before fetchFamilyMemberDetails
        // builds its request.
        bindViews();
        initialize();
        setListeners();
        fetchFamilyMemberDetails();
    }

    private void bindViews() {
        edt_nikshay_id = findViewById(R.id.edt_nikshay_id);
        edt_enrollment_id = findViewById(R.id.edt_enrollment_id);
        edt_name = findViewById(R.id.edt_name);
        edt_age = findViewById(R.id.edt_age);
        sp_gender = findViewById(R.id.sp_gender);
        edt_mobile_no = findViewById(R.id.edt_mobile_no);
        edt_address = findViewById(R.id.edt_address);
        sp_district = findViewById(R.id.sp_district);
        edt_block = findViewById(R.id.edt_block);
        rg_referred_by = findViewById(R.id.rg_referred_by);
        edt_private_hospital_name = findViewById(R.id.edt_private_hospital_name);
        edt_private_doctor_name = findViewById(R.id.edt_private_doctor_name);
        rg_public_hospital_11 = findViewById(R.id.rg_public_hospital_11);
        rg_public_hospital_12 = findViewById(R.id.rg_public_hospital_12);
        edt_public_hospital_13 = findViewById(R.id.edt_public_hospital_13);
        ll_private_hospital_details = findViewById(R.id.ll_private_hospital_details);
        ll_public_hospital_details = findViewById(R.id.ll_public_hospital_details);
        rg_service_status = findViewById(R.id.rg_service_status);
        rg_service_type = findViewById(R.id.rg_service_type);
        txt_service_date = findViewById(R.id.txt_service_date);
        welcome_rl_submit = findViewById(R.id.welcome_rl_submit);
    }

    private void initialize() {
        api_result = this;
        appSettings = new AppSettings(this);
        userModal = appSettings.getPersonDetail();

        // Without this extra, family_member_id stays empty and both the details request and the
        // update request are sent with an empty rowid.
        if (getIntent().hasExtra("family_member_id")) {
            family_member_id = getIntent().getStringExtra("family_member_id");
        }

        user_id = AppSettings.getInstance(this).getString("user_id");

        // Starts the district list download with status 1, the only status parseAllMasterData
        // handles. It runs alongside the member details request, so either reply can arrive first.
        String url = URL_Class.mURL + URL_Class.GET_DISTRICT + "&user_id=" + encodeParam(user_id);
        getMasterGTM(url, 1);

        sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so selecting it clears gender; result() assumes
                // that position 1 is Male and position 2 is Female.
                gender = (position == 0) ? "" : sp_gender.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Any id other than the private button, including -1 when the group is cleared, counts as
        // public hospital. result() relies on this listener to set referred_by, because it only
        // calls check(), and RadioGroup.check() fires this listener when the checked id changes.
        rg_referred_by.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_private_hospital) {
                referred_by = "private hospital";
                ll_private_hospital_details.setVisibility(View.VISIBLE);
                ll_public_hospital_details.setVisibility(View.GONE);
            } else {
                referred_by = "public hospital";
                ll_private_hospital_details.setVisibility(View.GONE);
                ll_public_hospital_details.setVisibility(View.VISIBLE);
            }
        });

        rg_public_hospital_11.setOnCheckedChangeListener((group, checkedId) -> {
            // An id that matches no branch leaves public_hospital_11 unchanged. These strings are
            // the values sent to the server; result() also accepts other spellings and maps them
            // onto these buttons.
            if (checkedId == R.id.rb_afc)
                public_hospital_11 = "AFC";
            else if (checkedId == R.id.rb_hwc)
                public_hospital_11 = "HWC";
            else if (checkedId == R.id.rb_routine)
                public_hospital_11 = "Routine";
            else if (checkedId == R.id.rb_other)
                public_hospital_11 = "Other";
        });

        rg_public_hospital_12.setOnCheckedChangeListener((group, checkedId) -> {
            // Follows the same pattern as above: an unmatched id leaves public_hospital_12 as it
            // was, and the second HWC option comes from the separate rb_hwc2 button.
            if (checkedId == R.id.rb_district_hospital)
                public_hospital_12 = "District Hospital";
            else if (checkedId == R.id.rb_chc)
                public_hospital_12 = "CHC";
            else if (checkedId == R.id.rb_phc)
                public_hospital_12 = "PHC";
            else if (checkedId == R.id.rb_sc)
                public_hospital_12 = "SC";
            else if (checkedId == R.id.rb_hwc2)
                public_hospital_12 = "HWC";
            else if (checkedId == R.id.rb_disrict_hqrs)
                public_hospital_12 = "District HQRS";
        });

        rg_service_status.setOnCheckedChangeListener((group, checkedId) -> {
            // Every id except rb_services_needed, including -1 from a cleared group, sets Services
            // Completed.
            if (checkedId == R.id.rb_services_needed)
                service_status = "Services Needed";
            else
                service_status = "Services Completed";
        });

        rg_service_type.setOnCheckedChangeListener((group, checkedId) -> {
            // Only two ids are tested; every other id, including -1, becomes Drug Delivery.
            if (checkedId == R.id.rb_tele_counselling)
                service_type = "Tele Counselling";
            else if (checkedId == R.id.rb_sputum_collection)
                service_type = "Sputum Collection";
            else
                service_type = "Drug Delivery";
        });

        // Opens a picker that starts at today rather than at the date already shown.
        txt_service_date.setOnClickListener(view -> setDateTimeField(txt_service_date));
    }

    private void setListeners() {
        // Each tap re-reads all inputs and runs the full validation again before any request is
        // sent.
        welcome_rl_submit.setOnClickListener(view -> updateFamilyMember());
    }

    private void fetchFamilyMemberDetails() {
        // Without a connection only a toast is shown; the form stays empty and the request is not
        // retried.
        if (NetworkConnection.connectionChecking(this)) {
            // The dialog is stored so that result() can dismiss it when the reply arrives.
            mProgressDialog = Utils.callTransparentDialog(this);
            user_id = AppSettings.getInstance(this).getString("user_id");

            // rowid carries family_member_id. The FAMILY_MEMBER_DETAILS tag is what result()
            // matches to route the reply into the prefill branch.
            String url = URL_Class.mURL + URL_Class.GET_FAMILY_MEMBER + "&user_id=" + encodeParam(user_id) + "&rowid=" + encodeParam(family_member_id);
            new API_Get().get_method(new String[]{url}, api_result, "", JSON_Names.KEY_GET_TYPE, true, getApplicationContext(), "FAMILY_MEMBER_DETAILS");
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateFamilyMember() {
        // Text inputs are copied into the fields only here; choice fields were already set by the
        // listeners or by result().
        nikshay_id = edt_nikshay_id.getText().toString().trim();
        enrollment_id = edt_enrollment_id.getText().toString().trim();
        name = edt_name.getText().toString().trim();
        age = edt_age.getText().toString().trim();
        mobile_no = edt_mobile_no.getText().toString().trim();
        address = edt_address.getText().toString().trim();
        block = edt_block.getText().toString().trim();
        private_hospital_name = edt_private_hospital_name.getText().toString().trim();
        private_doctor_name = edt_private_doctor_name.getText().toString().trim();
        public_hospital_13 = edt_public_hospital_13.getText().toString().trim();
        service_date = txt_service_date.getText().toString().trim();

        // Checks run in this order and only the first failure is reported, so each tap shows a
        // single toast.
        if (name.isEmpty()) {
            Toast.makeText(this, "Enter Name", Toast.LENGTH_SHORT).show();
        } else if (age.isEmpty()) {
            Toast.makeText(this, "Enter Age", Toast.LENGTH_SHORT).show();
        } else if (gender.isEmpty()) {
            Toast.makeText(this, "Select Gender", Toast.LENGTH_SHORT).show();
        } else if (mobile_no.isEmpty()) {
            Toast.makeText(this, "Enter Mobile No", Toast.LENGTH_SHORT).show();
        } else if (mobile_no.length() != 10) {
            // Only length is checked: "98765" fails, while any ten characters pass, digits or not.
            Toast.makeText(this, "Invalid Mobile No", Toast.LENGTH_SHORT).show();
        } else if (address.isEmpty()) {
            Toast.makeText(this, "Enter Address", Toast.LENGTH_SHORT).show();
        } else if (district.isEmpty()) {
            // This tests the district field, not the spinner, so a district loaded by result()
            // passes even when no spinner item matched it.
            Toast.makeText(this, "Select District", Toast.LENGTH_SHORT).show();
        } else if (block.isEmpty()) {
            Toast.makeText(this, "Enter Block", Toast.LENGTH_SHORT).show();
        } else if (referred_by.isEmpty()) {
            Toast.makeText(this, "Select Referred By", Toast.LENGTH_SHORT).show();
        } else if (service_status.isEmpty()) {
            Toast.makeText(this, "Select Service Status", Toast.LENGTH_SHORT).show();
        } else if (service_type.isEmpty()) {
            Toast.makeText(this, "Select Service Type", Toast.LENGTH_SHORT).show();
        } else if (service_date.isEmpty()) {
            Toast.makeText(this, "Select Service Date", Toast.LENGTH_SHORT).show();
        } else {
            // Branch-specific fields are checked only after all common fields pass. The comparison
            // strings are exactly the values the referred-by listener writes.
            if (referred_by.equalsIgnoreCase("private hospital")) {
                if (private_hospital_name.isEmpty()) {
                    Toast.makeText(this, "Enter Private Hospital Name", Toast.LENGTH_SHORT).show();
                    return;
                } else if (private_doctor_name.isEmpty()) {
                    Toast.makeText(this, "Enter Private Doctor Name", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (referred_by.equalsIgnoreCase("public hospital")) {
                // public_hospital_13 is optional here; only the two radio choices are required.
                if (public_hospital_11.isEmpty()) {
                    Toast.makeText(this, "Select Public Hospital 11", Toast.LENGTH_SHORT).show();
                    return;
                } else if (public_hospital_12.isEmpty()) {
                    Toast.makeText(this, "Select Public Hospital 12", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (NetworkConnection.connectionChecking(this)) {
                mProgressDialog = Utils.callTransparentDialog(this);
                // Location and user id are read fresh at send time, not reused from earlier
                // requests.
                lat_long = AppSettings.getInstance(this).getLatLong("lat_long");
                user_id = AppSettings.getInstance(this).getString("user_id");

                // Every field goes into the query whatever referred_by is, so values typed in the
                // hidden section are sent too. Each value passes through encodeParam; for example,
                // "private hospital" becomes private+hospital.
                String url = URL_Class.mURL + URL_Class.EDIT_FAMILY_MEMBER + "&user_id=" + encodeParam(user_id) + "&rowid=" + encodeParam(family_member_id)
                        + "&lat_long=" + encodeParam(lat_long) + "&nikshayid=" + encodeParam(nikshay_id) + "&enrollment_id=" + encodeParam(enrollment_id)
                        + "&name=" + encodeParam(name) + "&age=" + encodeParam(age)
                        + "&gender=" + encodeParam(gender) + "&mobile=" + encodeParam(mobile_no) + "&address=" + encodeParam(address)
                        + "&district=" + encodeParam(district) + "&block=" + encodeParam(block)
                        + "&referred_by=" + encodeParam(referred_by) + "&private_hospital_name=" + encodeParam(private_hospital_name)
                        + "&private_doctor_name=" + encodeParam(private_doctor_name)
                        + "&public_hospital_11=" + encodeParam(public_hospital_11) + "&public_hospital_12=" + encodeParam(public_hospital_12)
                        + "&public_hospital_13=" + encodeParam(public_hospital_13)
                        + "&service_status=" + encodeParam(service_status) + "&service_type=" + encodeParam(service_type)
                        + "&service_date=" + encodeParam(service_date);

                // Tagged UPDATE_FAMILY_MEMBER so that result() takes the save branch.
                new API_Get().get_method(new String[]{url}, api_result, "", JSON_Names.KEY_GET_TYPE, true, getApplicationContext(), "UPDATE_FAMILY_MEMBER");
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void result(String[] output, String apiname) {
        // The dialog is closed first, so it goes away even when the reply is null or fails to
        // parse.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // When the output or its first element is null, nothing happens beyond closing the dialog.
        if (output != null && output[0] != null) {
            try {
                if (apiname.equals("FAMILY_MEMBER_DETAILS")) {
                    JSONObject jsonObject = new JSONObject(output[0]);
                    JSONArray familyMemberArray = jsonObject.getJSONArray("familymember_list");
                    // getJSONObject(0) throws on an empty array, which lands in the catch with
                    // only a stack trace. The toast below fires only for an element that has no
                    // keys.
                    JSONObject jsonObject2 = familyMemberArray.getJSONObject(0);

                    if (jsonObject2.length() > 0) {
                        edt_nikshay_id.setText(jsonObject2.optString("Niskshay_ID", ""));
                        edt_enrollment_id.setText(jsonObject2.optString("enrollment_id", ""));
                        edt_name.setText(jsonObject2.optString("Name", ""));
                        edt_age.setText(jsonObject2.optString("Age", ""));
                        edt_mobile_no.setText(jsonObject2.optString("Mobile", ""));
                        edt_address.setText(jsonObject2.optString("Address", ""));
                        edt_block.setText(jsonObject2.optString("block", ""));

                        // Assumes that spinner positions 1 and 2 hold Male and Female. Any other
                        // value selects the placeholder, and the gender listener then turns it
                        // into an empty field.
                        String genderVal = jsonObject2.optString("Gender", "");
                        if (genderVal.equalsIgnoreCase("Male")) {
                            sp_gender.setSelection(1);
                        } else if (genderVal.equalsIgnoreCase("Female")) {
                            sp_gender.setSelection(2);
                        } else {
                            sp_gender.setSelection(0);
                        }

                        // The district field takes the server value even if no spinner item
                        // matches it. If the district list has not arrived yet, getCount() is 0
                        // and this loop does nothing; parseAllMasterData later selects the
                        // district from the stored field.
                        district = jsonObject2.optString("district", "");
                        for (int i = 0; i < sp_district.getCount(); i++) {
                            if (sp_district.getItemAtPosition(i).toString().equalsIgnoreCase(district)) {
                                sp_district.setSelection(i);
                                break;
                            }
                        }

                        // check() fires the referred-by listener, which sets referred_by and the
                        // same visibility. Any value other than private hospital, including a
                        // missing one, lands in the public branch.
                        if (jsonObject2.optString("referred_by", "").equalsIgnoreCase("private hospital")) {
                            ll_private_hospital_details.setVisibility(View.VISIBLE);
                            ll_public_hospital_details.setVisibility(View.GONE);
                            rg_referred_by.check(R.id.rb_private_hospital);
                            edt_private_hospital_name.setText(jsonObject2.optString("private_hospital_name", ""));
                            edt_private_doctor_name.setText(jsonObject2.optString("private_doctor_name", ""));
                        } else {
                            ll_private_hospital_details.setVisibility(View.GONE);
                            ll_public_hospital_details.setVisibility(View.VISIBLE);
                            rg_referred_by.check(R.id.rb_public_hospital);
                            // These fields are set directly and then rewritten by check(). For
                            // "ACF" the listener stores "AFC", and "HC" becomes "HWC". A value
                            // that matches no branch stays in the field as received, and no button
                            // is checked.
                            public_hospital_11 = jsonObject2.optString("public_hospital_11", "");
                            public_hospital_12 = jsonObject2.optString("public_hospital_12", "");
                            if (public_hospital_11.equalsIgnoreCase("AFC") || public_hospital_11.equalsIgnoreCase("ACF")) {
                                rg_public_hospital_11.check(R.id.rb_afc);
                            } else if (public_hospital_11.equalsIgnoreCase("HWC") || public_hospital_11.equalsIgnoreCase("HC")) {
                                rg_public_hospital_11.check(R.id.rb_hwc);
                            } else if (public_hospital_11.equalsIgnoreCase("Routine")) {
                                rg_public_hospital_11.check(R.id.rb_routine);
                            } else if (public_hospital_11.equalsIgnoreCase("Other")) {
                                rg_public_hospital_11.check(R.id.rb_other);
                            }

                            if (public_hospital_12.equalsIgnoreCase("District Hospital")) {
                                rg_public_hospital_12.check(R.id.rb_district_hospital);
                            } else if (public_hospital_12.equalsIgnoreCase("CHC")) {
                                rg_public_hospital_12.check(R.id.rb_chc);
                            } else if (public_hospital_12.equalsIgnoreCase("PHC")) {
                                rg_public_hospital_12.check(R.id.rb_phc);
                            } else if (public_hospital_12.equalsIgnoreCase("SC")) {
                                rg_public_hospital_12.check(R.id.rb_sc);
                            } else if (public_hospital_12.equalsIgnoreCase("HWC") || public_hospital_12.equalsIgnoreCase("HC")) {
                                // "HC" maps to rb_hwc2, whose listener then stores "HWC" in
                                // public_hospital_12.
                                rg_public_hospital_12.check(R.id.rb_hwc2);
                            } else if (public_hospital_12.equalsIgnoreCase("District HQRS")) {
                                rg_public_hospital_12.check(R.id.rb_disrict_hqrs);
                            }

                            edt_public_hospital_13.setText(jsonObject2.optString("public_hospital_13", ""));
                        }

                        // An unrecognised value is kept in the field as received, with no button
                        // checked, so it still passes the non-empty check on submit.
                        service_status = jsonObject2.optString("service_status", "");
                        if (service_status.equalsIgnoreCase("Services Needed")) {
                            rg_service_status.check(R.id.rb_services_needed);
                        } else if (service_status.equalsIgnoreCase("Services Completed")) {
                            rg_service_status.check(R.id.rb_services_completed);
                        }

                        // Handled the same way as service_status: only a case-insensitive match
                        // checks a button, and the raw value is kept either way.
                        service_type = jsonObject2.optString("service_type", "");
                        if (service_type.equalsIgnoreCase("Tele Counselling")) {
                            rg_service_type.check(R.id.rb_tele_counselling);
                        } else if (service_type.equalsIgnoreCase("Sputum Collection")) {
                            rg_service_type.check(R.id.rb_sputum_collection);
                        } else if (service_type.equalsIgnoreCase("Drug Delivery")) {
                            rg_service_type.check(R.id.rb_drug_delivery);
                        }

                        // The server date is shown as received; only dates chosen in the picker
                        // are formatted as dd-MM-yyyy.
                        txt_service_date.setText(jsonObject2.optString("service_date", ""));

                    } else {
                        Toast.makeText(this, "Failed to fetch details", Toast.LENGTH_SHORT).show();
                    }
                } else if (apiname.equals("UPDATE_FAMILY_MEMBER")) {
                    JSONObject jsonObject = new JSONObject(output[0]);
                    // getString throws if either key is missing, which skips the toast and keeps
                    // the screen open.
                    String response = jsonObject.getString("response");
                    String response_text = jsonObject.getString("response_text");

                    Toast.makeText(this, response_text, Toast.LENGTH_SHORT).show();

                    // Only response "1" counts as success. Any other value leaves the form open
                    // with the server's message shown.
                    if (response.equalsIgnoreCase("1")) {
                        // Receivers registered through LocalBroadcastManager for
                        // receiverNotification1 get this broadcast before the screen closes.
                        Intent intent = new Intent("receiverNotification1");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getMasterGTM(String ProductsUrl, int status) {
        Log.e("url", ProductsUrl);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET, ProductsUrl, null,
                response -> {
                    // An empty array is ignored and network errors are only logged, which leaves
                    // the district spinner with no items; district then holds only what result()
                    // set.
                    if (response.length() >= 1) {
                        parseAllMasterData(response, status);
                        Log.e("Response", response.toString());
                    }
                },
                error -> Log.e("error", error.toString()));

        // The first attempt waits up to 30 seconds, with Volley's default retry count and backoff.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Builds the district spinner from the array when status is 1; any other status does nothing.
     */
    public void parseAllMasterData(JSONArray response, int status) {
        try {
            if (status == 1) {
                if (response == null || response.length() < 1) {
                    return;
                }
                ArrayList<String> list = new ArrayList<>();
                // The placeholder shifts every server item up by one. With three districts the
                // spinner has four entries, and server item i sits at position i + 1.
                list.add("District");
                for (int i = 0; i < response.length(); i++) {
                    // A missing district key throws before the adapter is set, so the spinner then
                    // gets no items at all.
                    list.add(response.getJSONObject(i).getString("district").trim());
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_district.setAdapter(dataAdapter);

                // Re-select the district if the member details arrived before the list
                for (int i = 0; i < sp_district.getCount(); i++) {
                    if (sp_district.getItemAtPosition(i).toString().equalsIgnoreCase(district)) {
                        sp_district.setSelection(i);
                        break;
                    }
                }

                // Registered after the re-selection above. Position 0 clears district, so submit
                // then reports Select District.
                sp_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        district = (position == 0) ? "" : sp_district.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * String.valueOf turns null into the text "null" before encoding. URLEncoder uses form
     * encoding, so spaces become + and & becomes %26. Java requires UTF-8 support, so the
     * empty-string fallback is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private void setDateTimeField(TextView textView) {
        // newCalendar is both the starting point and the object the callback changes; adding 0
        // days leaves it at the current moment.
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.add(Calendar.DATE, 0);
        Date newDate = newCalendar.getTime();

        // Locale.US makes the formatter print ASCII digits whatever the device locale is.
        SimpleDateFormat formatMonth = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based, as Calendar expects, and the formatter prints it
            // one-based, so month 0 shows as 01.
            newCalendar.set(year, monthOfYear, dayOfMonth, 0, 0);
            textView.setText(formatMonth.format(newCalendar.getTime()));
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Today is the latest date that can be picked, so future service dates are blocked.
        // newDate was taken before any callback changes newCalendar.
        datePickerDialog.getDatePicker().setMaxDate(newDate.getTime());
        datePickerDialog.show();
    }
}
