/*
 * Lets a user edit one family member record: it loads the record for the row id passed in the
 * launching intent, fills the form, validates the input on submit and posts the changes back.
 * onCreate binds the views and installs the listeners, then starts a district list request and a
 * record details request, which run independently. Each response tries to select the stored
 * district in the spinner, so whichever arrives second completes the selection. Radio group and
 * spinner listeners keep the string fields current, while text inputs are read only when submit is
 * pressed. Replies from API_Get all arrive in result and are told apart by their source tag.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements API_Result so the API_Get calls can hand their replies back to result; api_result
 * points at this instance for that purpose.
 */
public class EditFamilyActivity extends AppCompatActivity implements API_Result {

    private CustomEdittext edt_nikshay_id, edt_enrollment_id, edt_name, edt_age, edt_mobile_no;
    private CustomEdittext edt_address;

    private CustomEdittext edt_private_hospital_name, edt_private_doctor_name, edt_public_hospital_13;
    private CustomEdittext edt_block;

    /**
     * Radio groups whose listeners write referred_by, public_hospital_11, public_hospital_12,
     * service_status and service_type; checking a button in code, as result does, fires the same
     * listeners.
     */
    private RadioGroup rg_referred_by, rg_public_hospital_11, rg_public_hospital_12, rg_service_status, rg_service_type;

    private LinearLayout ll_private_hospital_details, ll_public_hospital_details;
    private TextView txt_service_date;

    /**
     * Transparent dialog shown while a request is pending; it is replaced on each request and
     * dismissed at the start of result.
     */
    private Dialog mProgressDialog;
    private RelativeLayout welcome_rl_submit;
    private Spinner sp_district, sp_gender;
    private long mLastClickTime = 0;

    API_Result api_result;
    AppSettings appSettings;
    UserModal userModal;

    /**
     * user_id is read again from AppSettings before each request, so the value held here is
     * overwritten each time.
     */
    String user_id = "";
    String lat_long = "";

    /**
     * Row id of the record being edited, taken from the launching intent; it stays empty when the
     * extra is absent and is then sent empty in both the fetch URL and the update body.
     */
    String family_member_id = "";

    /**
     * Form values sent in the update. Text box values are copied in by updateFamilyMember, gender
     * and district by the spinner listeners, and referred_by by its radio group listener; district
     * is also written by result so the spinner can be matched whichever response arrives last.
     */
    String nikshay_id = "";
    String enrollment_id = "";
    String name = "";
    String mobile_no = "";
    String age = "";
    String gender = "";
    String address = "";
    String district = "";
    String block = "";
    String referred_by = "";

    /**
     * Set by the public hospital radio groups or taken straight from the loaded record; an empty
     * value blocks submission only when referred_by is public hospital.
     */
    String public_hospital_11 = "";
    String public_hospital_12 = "";
    String public_hospital_13 = "";

    String private_hospital_name = "";
    String private_doctor_name = "";

    /**
     * Empty until a button is checked or the record loads, and any empty value blocks submission.
     */
    String service_status = "";
    String service_type = "";
    String service_date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_family);

        // Views must be bound before initialize attaches listeners to them, and initialize must
        // set api_result before fetchFamilyMemberDetails passes it to API_Get.
        bindViews();
        initialize();
        setListeners();
        fetchFamilyMemberDetails();
    }

    private void bindViews(){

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

    private void initialize(){

        api_result = this;
        appSettings = new AppSettings(this);
        userModal = appSettings.getPersonDetail();

        if(getIntent().hasExtra("family_member_id")) {
            family_member_id = getIntent().getStringExtra("family_member_id");
        }

        user_id = AppSettings.getInstance(this).getString("user_id");

        // Starts the district list request; a status of 1 is the only value parseAllMasterData
        // acts on.
        getMasterGTM(URL_Class.mURL + URL_Class.GET_DISTRICT + "&user_id=" + user_id, 1);

        sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 counts as no choice and clears gender, so validation reports Select
                // Gender; result also selects position 0 for any gender other than Male or Female.
                gender = position == 0 ? "" : sp_gender.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Any checked id other than the private button, including the -1 that RadioGroup reports
        // when cleared, counts as public hospital and shows the public section.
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

        // An id not listed here leaves the previous value in place.
        rg_public_hospital_11.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.rb_afc) {
                public_hospital_11 = "AFC";
            }
            else if (checkedId == R.id.rb_hwc) {
                public_hospital_11 = "HWC";
            }
            else if (checkedId == R.id.rb_routine) {
                public_hospital_11 = "Routine";
            }
            else if (checkedId == R.id.rb_other) {
                public_hospital_11 = "Other";
            }

        });

        rg_public_hospital_12.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.rb_district_hospital) {
                public_hospital_12 = "District Hospital";
            }
            else if (checkedId == R.id.rb_chc) {
                public_hospital_12 = "CHC";
            }
            else if (checkedId == R.id.rb_phc) {
                public_hospital_12 = "PHC";
            }
            else if (checkedId == R.id.rb_sc) {
                public_hospital_12 = "SC";
            }
            else if (checkedId == R.id.rb_hwc2) {
                public_hospital_12 = "HWC";
            }
            else if (checkedId == R.id.rb_disrict_hqrs) {
                public_hospital_12 = "District HQRS";
            }

        });

        // Any id other than services needed, the -1 from clearing included, records Services
        // Completed.
        rg_service_status.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.rb_services_needed) {
                service_status = "Services Needed";
            }
            else {
                service_status = "Services Completed";
            }

        });

        // Anything other than tele counselling or sputum collection falls through to Drug
        // Delivery.
        rg_service_type.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.rb_tele_counselling) {
                service_type = "Tele Counselling";
            }
            else if (checkedId == R.id.rb_sputum_collection) {
                service_type = "Sputum Collection";
            }
            else {
                service_type = "Drug Delivery";
            }

        });

        // Each tap opens a new date picker; the chosen date replaces the text, which
        // updateFamilyMember reads later.
        txt_service_date.setOnClickListener(view -> {

            setDateTimeField(txt_service_date);
        });

    }

    private void setListeners(){

        // Submit runs validation first, and nothing is sent until every required field passes.
        welcome_rl_submit.setOnClickListener(view -> updateFamilyMember());
    }

    private void fetchFamilyMemberDetails(){

        // When offline, no request is made and the form stays empty.
        if (NetworkConnection.connectionChecking(this)) {
            mProgressDialog = Utils.callTransparentDialog(EditFamilyActivity.this);

            user_id = AppSettings.getInstance(this).getString("user_id");

            // The record is requested by GET with user and row id as query parameters; the reply
            // is routed to result under the FAMILY_MEMBER_DETAILS tag.
            String url = URL_Class.mURL + URL_Class.GET_FAMILY_MEMBER + "&user_id=" + user_id + "&rowid=" + family_member_id;

            new API_Get().get_method(new String[]{url}, api_result, "", JSON_Names.KEY_GET_TYPE, true, getApplicationContext(), "FAMILY_MEMBER_DETAILS");
        }
        else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateFamilyMember(){

        // Only text inputs are read here; radio and spinner values were already written into
        // fields by their listeners.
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

        // Checks run in this order and stop at the first failure with a toast, so each tap shows
        // at most one message.
        if (name.isEmpty()){

            Toast.makeText(EditFamilyActivity.this, "Enter Name", Toast.LENGTH_SHORT).show();
            return;
        }

        if (age.isEmpty()){

            Toast.makeText(EditFamilyActivity.this, "Enter Age", Toast.LENGTH_SHORT).show();
            return;
        }

        if (gender.isEmpty()){

            Toast.makeText(EditFamilyActivity.this, "Select Gender", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mobile_no.isEmpty()){

            Toast.makeText(EditFamilyActivity.this, "Enter Mobile No", Toast.LENGTH_SHORT).show();
            return;
        }
        else if (mobile_no.length() != 10){

            Toast.makeText(EditFamilyActivity.this, "Invalid Mobile No", Toast.LENGTH_SHORT).show();
            return;
        }

        if (address.isEmpty()){

            Toast.makeText(EditFamilyActivity.this, "Enter Address", Toast.LENGTH_SHORT).show();
            return;
        }

        if (district.isEmpty()){

            Toast.makeText(EditFamilyActivity.this, "Select District", Toast.LENGTH_SHORT).show();
            return;
        }

        if (block.isEmpty()){

            Toast.makeText(EditFamilyActivity.this, "Enter Block", Toast.LENGTH_SHORT).show();
            return;
        }

        if (referred_by.isEmpty()){

            Toast.makeText(EditFamilyActivity.this, "Select Referred By", Toast.LENGTH_SHORT).show();
            return;
        }

        if (service_status.isEmpty()){

            Toast.makeText(EditFamilyActivity.this, "Select Service Status", Toast.LENGTH_SHORT).show();
            return;
        }

        if (service_type.isEmpty()){

            Toast.makeText(EditFamilyActivity.this, "Select Service Type", Toast.LENGTH_SHORT).show();
            return;
        }

        if (service_date.isEmpty()){

            Toast.makeText(EditFamilyActivity.this, "Select Service Date", Toast.LENGTH_SHORT).show();
            return;
        }

        // Hospital details are required only for the chosen referral; public_hospital_13 is never
        // required.
        if (referred_by.equalsIgnoreCase("private hospital")){

            if (private_hospital_name.isEmpty()){

                Toast.makeText(EditFamilyActivity.this, "Enter Private Hospital Name", Toast.LENGTH_SHORT).show();
                return;
            }

            if (private_doctor_name.isEmpty()){

                Toast.makeText(EditFamilyActivity.this, "Enter Private Doctor Name", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (referred_by.equalsIgnoreCase("public hospital")){

            if (public_hospital_11.isEmpty()){

                Toast.makeText(EditFamilyActivity.this, "Select Public Hospital 11", Toast.LENGTH_SHORT).show();
                return;
            }

            if (public_hospital_12.isEmpty()){

                Toast.makeText(EditFamilyActivity.this, "Select Public Hospital 12", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // When offline, the validated values stay in the form and nothing is sent.
        if (NetworkConnection.connectionChecking(this)) {
            mProgressDialog = Utils.callTransparentDialog(EditFamilyActivity.this);

            // Location and user id are read at submit time, so the body carries the latest stored
            // values.
            lat_long = AppSettings.getInstance(this).getLatLong("lat_long");
            user_id = AppSettings.getInstance(this).getString("user_id");

            try {
                // Fields from both referral sections are sent whatever referred_by is, so values
                // left in the hidden section are sent too.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "edit_familymember");
                jsonObject.put("user_id", user_id);
                jsonObject.put("rowid", family_member_id);
                jsonObject.put("lat_long", lat_long);

                jsonObject.put("nikshayid", nikshay_id);
                jsonObject.put("enrollment_id", enrollment_id);
                jsonObject.put("name", name);
                jsonObject.put("age", age);
                jsonObject.put("gender", gender);
                jsonObject.put("mobile", mobile_no);
                jsonObject.put("address", address);
                jsonObject.put("district", district);
                jsonObject.put("block", block);
                jsonObject.put("referred_by", referred_by);
                jsonObject.put("private_hospital_name", private_hospital_name);
                jsonObject.put("private_doctor_name", private_doctor_name);
                jsonObject.put("public_hospital_11", public_hospital_11);
                jsonObject.put("public_hospital_12", public_hospital_12);
                jsonObject.put("public_hospital_13", public_hospital_13);
                jsonObject.put("service_status", service_status);
                jsonObject.put("service_type", service_type);
                jsonObject.put("service_date", service_date);

                String[] url = {"https://api.example//api/orw_api.php"};
                // Posted as a JSON string; the reply comes back to result under the
                // UPDATE_FAMILY_MEMBER tag.
                new API_Get().get_method(url, api_result, jsonObject.toString(), JSON_Names.KEY_POST_TYPE, true, getApplicationContext(), "UPDATE_FAMILY_MEMBER");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void result(String[] data, String source) {

        // Dismissing first means every reply, even a null one, clears the progress dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // A missing reply returns without a toast and leaves the form as it is.
        if (data == null || data[0] == null) {
            return;
        }

        try {

            if (source.equals("FAMILY_MEMBER_DETAILS")) {
                JSONObject jsonObject = new JSONObject(data[0]);

                // getJSONArray and getJSONObject(0) throw if the list is missing or empty; the
                // catch below logs it and the form stays blank without a toast.
                JSONArray jsonArray = jsonObject.getJSONArray("familymember_list");
                JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                // An entry with no keys at all counts as a failed fetch.
                if (jsonObject2.length() > 0) {


                    // Keys are read exactly as spelled in the response, including Niskshay_ID and
                    // the mixed case; a missing key fills in an empty string.
                    edt_nikshay_id.setText(jsonObject2.optString("Niskshay_ID", ""));
                    edt_enrollment_id.setText(jsonObject2.optString("enrollment_id", ""));
                    edt_name.setText(jsonObject2.optString("Name", ""));
                    edt_age.setText(jsonObject2.optString("Age", ""));
                    edt_mobile_no.setText(jsonObject2.optString("Mobile", ""));
                    edt_address.setText(jsonObject2.optString("Address", ""));
                    edt_block.setText(jsonObject2.optString("block", ""));

                    String genderVal = jsonObject2.optString("Gender", "");

                    if (genderVal.equalsIgnoreCase("Male")) {
                        sp_gender.setSelection(1);
                    }
                    else if (genderVal.equalsIgnoreCase("Female")) {
                        sp_gender.setSelection(2);
                    }
                    else {
                        sp_gender.setSelection(0);
                    }

                    // The district is stored before matching so parseAllMasterData can still
                    // select it if the district list loads later; if the list is already in place,
                    // this loop selects it now, ignoring case.
                    district = jsonObject2.optString("district", "");

                    for (int i= 0; i < sp_district.getCount(); i++) {
                        if (sp_district.getItemAtPosition(i).toString().equalsIgnoreCase(district)) {
                            sp_district.setSelection(i);
                            break;
                        }
                    }

                    // Checking the radio button fires its listener, which sets referred_by; the
                    // visibility lines repeat what the listener does.
                    if (jsonObject2.optString("referred_by", "").equalsIgnoreCase("private hospital")) {

                        ll_private_hospital_details.setVisibility(View.VISIBLE);
                        ll_public_hospital_details.setVisibility(View.GONE);

                        rg_referred_by.check(R.id.rb_private_hospital);

                        edt_private_hospital_name.setText(jsonObject2.optString("private_hospital_name", ""));
                        edt_private_doctor_name.setText(jsonObject2.optString("private_doctor_name", ""));
                    }
                    else {

                        ll_private_hospital_details.setVisibility(View.GONE);
                        ll_public_hospital_details.setVisibility(View.VISIBLE);

                        rg_referred_by.check(R.id.rb_public_hospital);

                        // Raw values are stored first; when a button matches, its listener then
                        // overwrites the field with its own label, so ACF becomes AFC and HC
                        // becomes HWC. An unmatched value stays as received, and an empty one
                        // fails the public hospital check on submit.
                        public_hospital_11 = jsonObject2.optString("public_hospital_11", "");
                        public_hospital_12 = jsonObject2.optString("public_hospital_12", "");

                        if (public_hospital_11.equalsIgnoreCase("AFC") || public_hospital_11.equalsIgnoreCase("ACF")) {
                            rg_public_hospital_11.check(R.id.rb_afc);
                        }
                        else if (public_hospital_11.equalsIgnoreCase("HWC") || public_hospital_11.equalsIgnoreCase("HC")) {
                            rg_public_hospital_11.check(R.id.rb_hwc);
                        }
                        else if (public_hospital_11.equalsIgnoreCase("Routine")) {
                            rg_public_hospital_11.check(R.id.rb_routine);
                        }
                        else if (public_hospital_11.equalsIgnoreCase("Other")) {
                            rg_public_hospital_11.check(R.id.rb_other);
                        }

                        if (public_hospital_12.equalsIgnoreCase("District Hospital")) {
                            rg_public_hospital_12.check(R.id.rb_district_hospital);
                        }
                        else if (public_hospital_12.equalsIgnoreCase("CHC")) {
                            rg_public_hospital_12.check(R.id.rb_chc);
                        }
                        else if (public_hospital_12.equalsIgnoreCase("PHC")) {
                            rg_public_hospital_12.check(R.id.rb_phc);
                        }
                        else if (public_hospital_12.equalsIgnoreCase("SC")) {
                            rg_public_hospital_12.check(R.id.rb_sc);
                        }
                        else if (public_hospital_12.equalsIgnoreCase("HWC") || public_hospital_12.equalsIgnoreCase("HC")) {
                            rg_public_hospital_12.check(R.id.rb_hwc2);
                        }
                        else if (public_hospital_12.equalsIgnoreCase("District HQRS")) {
                            rg_public_hospital_12.check(R.id.rb_disrict_hqrs);
                        }

                        edt_public_hospital_13.setText(jsonObject2.optString("public_hospital_13", ""));
                    }

                    // A value that matches neither label stays in service_status with no button
                    // checked, and because validation tests only for emptiness it would be sent
                    // back unchanged.
                    service_status = jsonObject2.optString("service_status", "");

                    if (service_status.equalsIgnoreCase("Services Needed")) {
                        rg_service_status.check(R.id.rb_services_needed);
                    }
                    else if (service_status.equalsIgnoreCase("Services Completed")) {
                        rg_service_status.check(R.id.rb_services_completed);
                    }

                    // Handled like service_status: unmatched text is kept but no button is
                    // checked.
                    service_type = jsonObject2.optString("service_type", "");

                    if (service_type.equalsIgnoreCase("Tele Counselling")) {
                        rg_service_type.check(R.id.rb_tele_counselling);
                    }
                    else if (service_type.equalsIgnoreCase("Sputum Collection")) {
                        rg_service_type.check(R.id.rb_sputum_collection);
                    }
                    else if (service_type.equalsIgnoreCase("Drug Delivery")) {
                        rg_service_type.check(R.id.rb_drug_delivery);
                    }

                    // The date is shown as received, and submit reads it back from the text view.
                    txt_service_date.setText(jsonObject2.optString("service_date", ""));

                }
                else {

                    Toast.makeText(this, "Failed to fetch details", Toast.LENGTH_SHORT).show();
                }

            }
            else if (source.equals("UPDATE_FAMILY_MEMBER")) {

                JSONObject jsonObject = new JSONObject(data[0]);

                // getString throws if either key is missing, so such a reply is only logged and
                // the screen stays open.
                String response = jsonObject.getString("response");
                String response_text = jsonObject.getString("response_text");

                Toast.makeText(this, response_text, Toast.LENGTH_SHORT).show();

                // Only a response of 1 counts as success: a local broadcast with action
                // receiverNotification1 goes to any receiver registered for it, then the activity
                // closes. Any other value leaves the form open after showing response_text.
                if(response.equalsIgnoreCase("1")){

                    Intent intent = new Intent("receiverNotification1");

                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    finish();
                }

            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the district list with Volley as a JSON array; status is passed through to
     * parseAllMasterData to choose how the array is handled.
     */
    private void getMasterGTM(String ProductsUrl, int status) {
        Log.e("url", ProductsUrl);

        JsonArrayRequest jsonArrayRequestProducts = new JsonArrayRequest(Request.Method.GET, ProductsUrl, null,
                response -> {

                    // An empty array is ignored, and errors are only logged; the spinner then has
                    // no adapter and district keeps whatever result stored.
                    if (response.length() >= 1) {
                        parseAllMasterData(response, status);
                        Log.e("Response", response.toString());
                    }
                }, error -> {
            Log.e("error", error.toString());
        });

        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonArrayRequestProducts.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued on the shared queue held by MySingleton.
        MySingleton.getInstance(EditFamilyActivity.this).
                addToRequestQueue(jsonArrayRequestProducts);

    }
    /**
     * Builds the district spinner from the array; status 1 is the only case handled.
     */
    public void parseAllMasterData(JSONArray response, int status) {
        try {
            if (status == 1) {
                if (response != null) {
                    if (response.length() >= 1) {
                        ArrayList<String> arrayList_category = new ArrayList<String>();
                        // Placeholder at position 0, which the listener maps to an empty district;
                        // real names start at position 1, so three items in the reply give four
                        // spinner entries.
                        arrayList_category.add("District");
                        for (int i = 0; i < response.length(); i++) {
                            // Each element must hold a district key; one missing key throws, the
                            // catch logs it and no adapter is set.
                            arrayList_category.add(response.getJSONObject(i).getString("district").trim());
                        }

                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList_category);

                        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        sp_district.setAdapter(dataAdapter1);

                        // Reselects the district that result may already have stored; if the
                        // details have not arrived yet, district is empty and no entry matches.
                        for (int i= 0; i < sp_district.getCount(); i++) {
                            if (sp_district.getItemAtPosition(i).toString().equalsIgnoreCase(district)) {
                                sp_district.setSelection(i);
                                break;
                            }
                        }

                        // Attached after the initial selection; later selections, including
                        // position 0, overwrite district.
                        sp_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                district = position == 0 ? "" : sp_district.getSelectedItem().toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }

                }
            }

        }
        catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Shows a date picker that starts on the current date and writes the picked date into the
     * given text view.
     */
    private void setDateTimeField(TextView editText) {

        final Calendar newCalendar = Calendar.getInstance();

        // Adding zero days leaves the calendar at the current time, which d then captures as the
        // picker's upper bound.
        newCalendar.add(Calendar.DATE, 0);

        Date d = newCalendar.getTime();

        // Locale.US keeps the digits ASCII with two-digit day and month, so day 7 of month index 0
        // prints as 07-01 followed by the year.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based as Calendar expects, so it is set directly; hour and
            // minute are zeroed.
            newCalendar.set(year, monthOfYear, dayOfMonth, 00, 00);

            editText.setText(dateFormat.format(newCalendar.getTime()));

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));
        // Dates after the current moment cannot be picked.
        fromDatePickerDialog.getDatePicker().setMaxDate(d.getTime());
        fromDatePickerDialog.show();
    }
}
