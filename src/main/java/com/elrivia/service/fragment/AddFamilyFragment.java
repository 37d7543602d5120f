/*
 * Collects a person's identity, contact, referral and service details in a form, checks the
 * required fields in a fixed order, and sends them as one JSON record through API_Get with the tag
 * "ADD_FAMILY". onCreateView binds the views and then calls clickListener. clickListener starts a
 * Volley request that fills sp_district and attaches listeners that copy each spinner and radio
 * choice into string fields. On submit, addFamilyMember reads the text boxes into the same fields,
 * validates them and sends the request. API_Get calls back result, which hands the reply to
 * setting, and a reply whose response is "1" clears the form and those fields for the next entry.
 */
package com.elrivia.service.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.elrivia.service.R;
import com.elrivia.service.adapter.AddFamilyAdapter;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.apisupport.MySingleton;
import com.elrivia.service.customecomponent.CustomEdittext;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.support.SupportFragment;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.NetworkConnection;
import com.elrivia.service.utils.URL_Class;
import com.elrivia.service.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements API_Result so it can pass itself as the callback for its own request; api_result
 * holds that same reference once clickListener has run.
 */
public class AddFamilyFragment extends SupportFragment implements API_Result {

    private LinearLayout ll_private_hospital_details, ll_public_hospital_details;
    private CustomEdittext edt_nikshay_id, edt_enrollment_id, edt_name, edt_age, edt_mobile_no, edt_address, edt_block, edt_private_hospital_name, edt_private_doctor_name, edt_public_hospital_13;
    private RadioGroup rg_referred_by, rg_public_hospital_11, rg_public_hospital_12, rg_service_status, rg_service_type;
    private RelativeLayout welcome_rl_submit;
    private Spinner sp_gender, sp_district;
    private TextView txt_service_date;

    private long mLastClickTime = 0;
    private AddFamilyAdapter playerListAdatpter;
    private List<AppointmentModal> playerListDataModelArrayList = new ArrayList<AppointmentModal>();
    private String consultation_id = "";
    BottomSheetDialog dialog;
    int approvePosition = 0;
    int cancelPosition = 0;
    AppSettings appSettings;
    UserModal userModal;
    /**
     * Form values kept as strings, where an empty string means not yet entered or chosen, which is
     * exactly what addFamilyMember tests. The spinner and radio listeners write gender, district,
     * referred_by, public_hospital_11, public_hospital_12, service_status and service_type as
     * choices change, while the text values are read only at submit.
     */
    String user_id = "", lat_long = "", nikshay_id = "", enrollment_id = "", name = "", mobile_no = "", age = "", gender = "", address = "", district = "",
            block = "", referred_by = "", public_hospital_11 = "", public_hospital_12 = "",
            public_hospital_13 = "", private_hospital_name = "", private_doctor_name = "", service_status = "", service_type = "", service_date = "";

    //Progress dialog
    private Dialog mProgressDialog;

    /**
     * Handed to API_Get as the callback, so result runs when the reply arrives; it must be set
     * before the submit button can be used.
     */
    API_Result api_result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        preEffort();
        final View view = inflater.inflate(R.layout.fragment_add_family, container, false);
        edt_nikshay_id = (CustomEdittext) view.findViewById(R.id.edt_nikshay_id);
        edt_enrollment_id = (CustomEdittext) view.findViewById(R.id.edt_enrollment_id);
        edt_name = (CustomEdittext) view.findViewById(R.id.edt_name);
        edt_age = (CustomEdittext) view.findViewById(R.id.edt_age);
        sp_gender = (Spinner) view.findViewById(R.id.sp_gender);
        edt_mobile_no = (CustomEdittext) view.findViewById(R.id.edt_mobile_no);
        edt_address = (CustomEdittext) view.findViewById(R.id.edt_address);
        sp_district = (Spinner) view.findViewById(R.id.sp_district);
        edt_block = (CustomEdittext) view.findViewById(R.id.edt_block);
        rg_referred_by = (RadioGroup) view.findViewById(R.id.rg_referred_by);
        edt_private_hospital_name = (CustomEdittext) view.findViewById(R.id.edt_private_hospital_name);
        edt_private_doctor_name = (CustomEdittext) view.findViewById(R.id.edt_private_doctor_name);
        rg_public_hospital_11 = (RadioGroup) view.findViewById(R.id.rg_public_hospital_11);
        rg_public_hospital_12 = (RadioGroup) view.findViewById(R.id.rg_public_hospital_12);
        edt_public_hospital_13 = (CustomEdittext) view.findViewById(R.id.edt_public_hospital_13);
        ll_private_hospital_details = (LinearLayout) view.findViewById(R.id.ll_private_hospital_details);
        ll_public_hospital_details = (LinearLayout) view.findViewById(R.id.ll_public_hospital_details);
        rg_service_status = (RadioGroup) view.findViewById(R.id.rg_service_status);
        rg_service_type = (RadioGroup) view.findViewById(R.id.rg_service_type);
        txt_service_date = (TextView) view.findViewById(R.id.txt_service_date);
        welcome_rl_submit = (RelativeLayout) view.findViewById(R.id.welcome_rl_submit);

        // Must follow every findViewById above, because clickListener attaches listeners to those
        // views straight away and would hit null fields otherwise.
        clickListener();

        postEffort();
        return view;
    }

    @Override
    public void postEffort() {

    }

    @Override
    public void clickListener() {

        // addFamilyMember passes api_result to API_Get, so it is assigned before any listener that
        // can reach a submit is attached.
        api_result = this;

        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        // user_id is needed now to build the district request URL, and it is read again from
        // AppSettings when submitting.
        user_id = AppSettings.getInstance(getActivity()).getString("user_id");

        //Get District
        getMasterGTM(URL_Class.mURL + URL_Class.GET_DISTRICT + "&user_id=" + user_id, 1);

        sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 counts as no choice and leaves gender empty, so validation keeps
                // asking for it; any other position stores that item's text, e.g. position 2
                // stores the third entry.
                gender = pos == 0 ? "" : sp_gender.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Any checked id other than rb_private_hospital counts as public hospital, and only the
        // matching details block is shown. The two strings stored here are the ones
        // addFamilyMember compares, ignoring case, when deciding which hospital fields are
        // required.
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

        // An id that matches none of these, including -1 from clearCheck, leaves the previous
        // value in place.
        rg_public_hospital_11.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_afc) {
                public_hospital_11 = "AFC";
            } else if (checkedId == R.id.rb_hwc) {
                public_hospital_11 = "HWC";
            } else if (checkedId == R.id.rb_routine) {
                public_hospital_11 = "Routine";
            } else if (checkedId == R.id.rb_other) {
                public_hospital_11 = "Other";
            }
        });

        // As above, an unmatched id keeps the earlier value, so the field is emptied separately
        // after the form is cleared.
        rg_public_hospital_12.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_district_hospital) {
                public_hospital_12 = "District Hospital";
            } else if (checkedId == R.id.rb_chc) {
                public_hospital_12 = "CHC";
            } else if (checkedId == R.id.rb_phc) {
                public_hospital_12 = "PHC";
            } else if (checkedId == R.id.rb_sc) {
                public_hospital_12 = "SC";
            } else if (checkedId == R.id.rb_hwc2) {
                public_hospital_12 = "HWC";
            } else if (checkedId == R.id.rb_disrict_hqrs) {
                public_hospital_12 = "District HQRS";
            }
        });

        rg_service_status.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_services_needed) {
                service_status = "Services Needed";
            } else {
                service_status = "Services Completed";
            }
        });

        // Any id that is neither of the first two maps to Drug Delivery.
        rg_service_type.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_tele_counselling) {
                service_type = "Tele Counselling";
            } else if (checkedId == R.id.rb_sputum_collection) {
                service_type = "Sputum Collection";
            } else {
                service_type = "Drug Delivery";
            }
        });

        // The picker writes the chosen date into txt_service_date, which addFamilyMember later
        // reads as service_date.
        txt_service_date.setOnClickListener(view -> {
            setDateTimeField(txt_service_date);
        });

        welcome_rl_submit.setOnClickListener(view -> {
            addFamilyMember();
        });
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
     * Reads every field, validates the required ones, and posts the record.
     */
    private void addFamilyMember() {

        // Text values are trimmed, so input made only of spaces counts as empty in the checks
        // below.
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

        // Checks run in this order and stop at the first failure, showing one toast, and nothing
        // is sent until all pass. The mobile number must be exactly 10 characters after trimming,
        // but its characters are not checked, so "98765 4321" passes. Hospital fields are required
        // only for the chosen referral type: hospital and doctor name for private, choices 11 and
        // 12 for public. public_hospital_13, nikshay_id and enrollment_id are never required.
        if (name.isEmpty()) {
            Toast.makeText(getActivity(), "Enter Name", Toast.LENGTH_SHORT).show();
        } else if (age.isEmpty()) {
            Toast.makeText(getActivity(), "Enter Age", Toast.LENGTH_SHORT).show();
        } else if (gender.isEmpty()) {
            Toast.makeText(getActivity(), "Select Gender", Toast.LENGTH_SHORT).show();
        } else if (mobile_no.isEmpty()) {
            Toast.makeText(getActivity(), "Enter Mobile No", Toast.LENGTH_SHORT).show();
        } else if (mobile_no.length() != 10) {
            Toast.makeText(getActivity(), "Invalid Mobile No", Toast.LENGTH_SHORT).show();
        } else if (address.isEmpty()) {
            Toast.makeText(getActivity(), "Enter Address", Toast.LENGTH_SHORT).show();
        } else if (district.isEmpty()) {
            Toast.makeText(getActivity(), "Select District", Toast.LENGTH_SHORT).show();
        } else if (block.isEmpty()) {
            Toast.makeText(getActivity(), "Enter Block", Toast.LENGTH_SHORT).show();
        } else if (referred_by.isEmpty()) {
            Toast.makeText(getActivity(), "Select Referred By", Toast.LENGTH_SHORT).show();
        } else if (service_status.isEmpty()) {
            Toast.makeText(getActivity(), "Select Service Status", Toast.LENGTH_SHORT).show();
        } else if (service_type.isEmpty()) {
            Toast.makeText(getActivity(), "Select Service Type", Toast.LENGTH_SHORT).show();
        } else if (service_date.isEmpty()) {
            Toast.makeText(getActivity(), "Select Service Date", Toast.LENGTH_SHORT).show();
        } else if (referred_by.equalsIgnoreCase("private hospital") && private_hospital_name.isEmpty()) {
            Toast.makeText(getActivity(), "Enter Private Hospital Name", Toast.LENGTH_SHORT).show();
        } else if (referred_by.equalsIgnoreCase("private hospital") && private_doctor_name.isEmpty()) {
            Toast.makeText(getActivity(), "Enter Private Doctor Name", Toast.LENGTH_SHORT).show();
        }
        else if (referred_by.equalsIgnoreCase("public hospital") && public_hospital_11.isEmpty()) {
            Toast.makeText(getActivity(), "Select Public Hospital 11", Toast.LENGTH_SHORT).show();
        } else if (referred_by.equalsIgnoreCase("public hospital") && public_hospital_12.isEmpty()) {
            Toast.makeText(getActivity(), "Select Public Hospital 12", Toast.LENGTH_SHORT).show();
        } else {
            // When connectionChecking returns false, no request is built or sent.
            if (NetworkConnection.connectionChecking(getActivity())) {
                // Kept in mProgressDialog so result can dismiss it when the reply comes back.
                mProgressDialog = Utils.callTransparentDialog(getActivity());
                lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
                user_id = AppSettings.getInstance(getActivity()).getString("user_id");

                // Keys are the server's field names and some differ from the local ones, e.g.
                // nikshay_id is sent as nikshayid and mobile_no as mobile.
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("action", "add_familymember");
                    jsonObject.put("user_id", user_id);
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

                    String[] url = {"https://tbservice.example//api/orw_api.php"};
                    new API_Get().get_method(url, api_result, jsonObject.toString(), JSON_Names.KEY_POST_TYPE, true, getActivity().getBaseContext(), "ADD_FAMILY");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void result(String[] data, String from) {

        // Dismissed before the tag is checked, so any reply through this callback closes the
        // dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // "ADD_FAMILY" must match the tag passed to get_method in addFamilyMember, or the result is
        // ignored.
        if (data != null && data[0] != null && from.equals("ADD_FAMILY")) {
            setting(data[0]);
        }
    }

    private void setting(String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws if either key is missing; the catch below then skips both toasts
            // and leaves the form as it was.
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");

            // Only "1", in any case, counts as success. Any other value shows the server's text
            // and keeps the form filled so it can be corrected and sent again.
            if (response.equalsIgnoreCase("1")) {
                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();

                edt_nikshay_id.setText("");
                edt_enrollment_id.setText("");
                edt_name.setText("");
                edt_age.setText("");
                sp_gender.setSelection(0);
                edt_mobile_no.setText("");
                edt_address.setText("");
                sp_district.setSelection(0);
                edt_block.setText("");
                rg_referred_by.clearCheck();
                edt_private_hospital_name.setText("");
                edt_private_doctor_name.setText("");
                rg_public_hospital_11.clearCheck();
                rg_public_hospital_12.clearCheck();
                edt_public_hospital_13.setText("");
                // Both blocks are hidden after clearCheck, because clearing rg_referred_by reaches
                // its else branch and would otherwise leave the public block showing.
                ll_private_hospital_details.setVisibility(View.GONE);
                ll_public_hospital_details.setVisibility(View.GONE);
                rg_service_status.clearCheck();
                rg_service_type.clearCheck();
                // The else branches run by clearCheck set values no button shows; empty them so the
                // next submit asks for them again.
                gender = referred_by = public_hospital_11 = public_hospital_12 = service_status = service_type = "";
                txt_service_date.setText("");

            } else {
                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches a JSON array with GET through the shared Volley queue, and status tells
     * parseAllMasterData which list it holds, with 1 meaning districts. An empty array does
     * nothing and an error is only logged, which leaves sp_district without entries, so district
     * stays empty and submit keeps asking for one.
     */
    private void getMasterGTM(String ProductsUrl, final int status) {
        Log.e("url", ProductsUrl);
        // Volley delivers both listeners on the main thread, so parseAllMasterData can set the
        // spinner adapter directly.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                ProductsUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (response.length() >= 1) {
                    parseAllMasterData(response, status);
                    Log.e("Response", response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error", error.toString());
            }
        });

        // 30000 ms timeout, one retry, backoff multiplier 1.0, so the retry waits 60 s.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);

    }

    /**
     * Builds the district list with "District" at position 0, followed by each element's trimmed
     * "district" string, e.g. [{"district":"A"},{"district":"B"}] gives District, A, B. A missing
     * key throws before setAdapter, so the spinner keeps whatever adapter it had.
     */
    public void parseAllMasterData(JSONArray response, int status) {
        try {
            if (status == 1 && response != null && response.length() >= 1) {
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add("District");
                for (int i = 0; i < response.length(); i++) {
                    arrayList.add(response.getJSONObject(i).getString("district").trim());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                        getActivity(), android.R.layout.simple_spinner_item, arrayList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_district.setAdapter(dataAdapter);

                // The only place district is written apart from its declaration; position 0 is the
                // "District" heading and maps to an empty value.
                sp_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        district = pos == 0 ? "" : sp_district.getSelectedItem().toString();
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
     * Opens a date picker that starts at today and is capped at today, so no later day can be
     * chosen, and writes the picked day into the given view as dd-MM-yyyy.
     */
    private void setDateTimeField(TextView editText) {

        Calendar newCalendar = Calendar.getInstance();
        newCalendar.add(Calendar.DATE, 0);
        Date d_new = newCalendar.getTime();
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {

            Calendar newDate = Calendar.getInstance();
            // The captured newCalendar is moved to the chosen day at 00:00. The picker's month is
            // zero-based like Calendar's, so month index 2 is written as 03. The cap in d_new was
            // taken earlier and is not changed.
            newCalendar.set(year, monthOfYear, dayOfMonth, 0, 0);
            editText.setText(formatter.format(newCalendar.getTime()));
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // setMaxDate takes milliseconds, and d_new holds the current time, so today stays
        // selectable.
        datePickerDialog.getDatePicker().setMaxDate(d_new.getTime());
        datePickerDialog.show();
    }

}
