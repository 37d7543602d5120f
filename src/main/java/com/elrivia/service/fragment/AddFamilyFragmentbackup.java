/*
 * Collects a form describing a person referred for a service, fills its district list from the
 * server, and submits the form as one GET request whose reply clears the form on success.
 * onCreateView binds the views and then calls clickListener, which starts the district download
 * and registers listeners. Spinner and radio-group listeners write their choices into the shared
 * String fields, and the text fields are copied into the same fields only at submit time.
 * addFamilyMember validates those fields in a fixed order and sends them through API_Get. The
 * reply comes back through result, which hands it to setting to show the server's message and
 * reset the form.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
 * As an API_Result, the fragment receives the submit reply in result(); the form state lives in
 * plain String fields, where an empty string means the field is missing.
 */
public class AddFamilyFragmentbackup extends SupportFragment implements API_Result {
    /**
     * Set to this in clickListener and passed to API_Get, so the reply for the submit request is
     * delivered to result() on this fragment.
     */
    API_Result api_result;
    /**
     * Created just before each submit request and dismissed in result(); it stays null until the
     * first submit, which is why result() checks for null.
     */
    private Dialog mProgressDialog;

    private List<AppointmentModal> playerListDataModelArrayList = new ArrayList<AppointmentModal>();
    /******************** Declaration *****************/
    private AddFamilyAdapter playerListAdatpter;
    private LinearLayout ll_private_hospital_details, ll_public_hospital_details;
    private RadioGroup rg_referred_by, rg_public_hospital_11, rg_public_hospital_12, rg_service_status, rg_service_type;
    private RelativeLayout welcome_rl_submit;
    private CustomEdittext edt_nikshay_id, edt_enrollment_id, edt_name, edt_age, edt_mobile_no, edt_address, edt_block, edt_private_hospital_name,
            edt_private_doctor_name, edt_public_hospital_13;
    private TextView txt_service_date;
    private Spinner sp_gender, sp_district;
    private String consultation_id = "";
    /**
     * user_id is read from AppSettings once in clickListener for the district URL and again at
     * submit time; lat_long is read only at submit time.
     */
    String user_id = "", lat_long = "";
    int approvePosition = 0, cancelPosition = 0;
    /**
     * Selection fields start empty, so submit is rejected until the matching spinner or
     * radio-group listener has fired at least once.
     */
    String nikshay_id = "", enrollment_id = "", name = "", mobile_no = "", age = "", gender = "", address = "", district = "", block = "",
            referred_by = "", public_hospital_11 = "", public_hospital_12 = "", public_hospital_13 = "",
            private_hospital_name = "", private_doctor_name = "", service_status = "", service_type = "", service_date = "";

    AppSettings appSettings;
    UserModal userModal;
    BottomSheetDialog dialog;

    /*************** oncreateView Bundle Saved Instance *****************/
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // preEffort runs before inflation and postEffort after the listeners are set; both have
        // empty bodies in this class.
        preEffort();
        View view = inflater.inflate(R.layout.fragment_add_family, container, false);

        // Each cast assumes fragment_add_family declares this id with this widget type; a mismatch
        // throws ClassCastException here, before any listener exists.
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

        /** Calling clickListener Method */
        clickListener();
        /** Calling Post effort Method */
        postEffort();
        return view;
    }

    @Override
    public void postEffort() {


    }


    /**
     * Must run after the views are bound, because every listener below dereferences them; it also
     * starts the asynchronous district download.
     */
    @Override
    public void clickListener() {

        api_result = this;
        appSettings=new AppSettings(getActivity());
        userModal=appSettings.getPersonDetail();
        user_id = AppSettings.getInstance(getActivity()).getString("user_id");

        // Status 1 selects the district branch in parseAllMasterData; the spinner gets its items
        // only when this request succeeds.
        getMasterGTM(URL_Class.mURL + URL_Class.GET_DISTRICT+"&user_id="+user_id, 1);

        sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Position 0 is the placeholder row, so it maps to "" and the gender check in
                // addFamilyMember rejects it.
                gender = position == 0 ? "" : sp_gender.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Any id other than rb_private_hospital, including -1 when the group is cleared, counts as
        // public, so clearCheck shows the public panel.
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

        // An id outside these four, such as -1 after clearCheck, leaves public_hospital_11 at its
        // previous value; the same holds for the group below.
        rg_public_hospital_11.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId==R.id.rb_afc){
                public_hospital_11="AFC";
            }else if(checkedId==R.id.rb_hwc){
                public_hospital_11="HWC";
            }else if(checkedId==R.id.rb_routine){
                public_hospital_11="Routine";
            }else if(checkedId==R.id.rb_other){
                public_hospital_11="Other";
            }
        });

        rg_public_hospital_12.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId==R.id.rb_district_hospital){
                public_hospital_12="District Hospital";
            }else if(checkedId==R.id.rb_chc){
                public_hospital_12="CHC";
            }else if(checkedId==R.id.rb_phc){
                public_hospital_12="PHC";
            }else if(checkedId==R.id.rb_sc){
                public_hospital_12="SC";
            }else if(checkedId==R.id.rb_hwc2){
                public_hospital_12="HWC";
            }else if(checkedId==R.id.rb_disrict_hqrs){
                public_hospital_12="District HQRS";
            }
        });

        // Every id except rb_services_needed, including -1, maps to "Services Completed".
        rg_service_status.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId==R.id.rb_services_needed){
                service_status="Services Needed";
            }else{
                service_status="Services Completed";
            }
        });

        // The else branch makes any id other than the first two, including -1 from clearCheck,
        // become "Drug Delivery".
        rg_service_type.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId==R.id.rb_tele_counselling){
                service_type="Tele Counselling";
            }else if(checkedId==R.id.rb_sputum_collection){
                service_type="Sputum Collection";
            }
            else{
                service_type="Drug Delivery";
            }
        });

        // The picker writes only to the TextView; service_date is read from its text when the form
        // is submitted.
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

    private long mLastClickTime = 0;

    /**
     * Copies the trimmed text fields into the shared fields, then checks them in a fixed order and
     * stops at the first failure with a toast. Only after the common checks pass does it apply the
     * checks for the chosen referral type. When there is no connection, the method ends without a
     * message and without a request.
     */
    private void addFamilyMember() {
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

        if(name.isEmpty()){
            Toast.makeText(getActivity(), "Enter Name", Toast.LENGTH_SHORT).show();
        }else if(age.isEmpty()){
            Toast.makeText(getActivity(), "Enter Age", Toast.LENGTH_SHORT).show();
        }else if(gender.isEmpty()){
            Toast.makeText(getActivity(), "Select Gender", Toast.LENGTH_SHORT).show();
        }else if(mobile_no.isEmpty()){
            Toast.makeText(getActivity(), "Enter Mobile No", Toast.LENGTH_SHORT).show();
        }else if(mobile_no.length()!=10){
            Toast.makeText(getActivity(), "Invalid Mobile No", Toast.LENGTH_SHORT).show();
        }else if(address.isEmpty()){
            Toast.makeText(getActivity(), "Enter Address", Toast.LENGTH_SHORT).show();
        }else if(district.isEmpty()){
            Toast.makeText(getActivity(), "Select District", Toast.LENGTH_SHORT).show();
        }else if(block.isEmpty()){
            Toast.makeText(getActivity(), "Enter Block", Toast.LENGTH_SHORT).show();
        }else if(referred_by.isEmpty()) {
            Toast.makeText(getActivity(), "Select Referred By", Toast.LENGTH_SHORT).show();
        }else if(service_status.isEmpty()) {
            Toast.makeText(getActivity(), "Select Service Status", Toast.LENGTH_SHORT).show();
        }else if(service_type.isEmpty()) {
            Toast.makeText(getActivity(), "Select Service Type", Toast.LENGTH_SHORT).show();
        }else if(service_date.isEmpty()){
            Toast.makeText(getActivity(), "Select Service Date", Toast.LENGTH_SHORT).show();
        }else {
            // edt_public_hospital_13 is sent in both branches but is never required.
            if (referred_by.equalsIgnoreCase("private hospital")) {
                if (private_hospital_name.isEmpty()) {
                    Toast.makeText(getActivity(), "Enter Private Hospital Name", Toast.LENGTH_SHORT).show();
                    return;
                } else if (private_doctor_name.isEmpty()) {
                    Toast.makeText(getActivity(), "Enter Private Doctor Name", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (referred_by.equalsIgnoreCase("public hospital")) {
                if (public_hospital_11.isEmpty()) {
                    Toast.makeText(getActivity(), "Select Public Hospital 11", Toast.LENGTH_SHORT).show();
                    return;
                } else if (public_hospital_12.isEmpty()) {
                    Toast.makeText(getActivity(), "Select Public Hospital 12", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (NetworkConnection.connectionChecking(getActivity())) {
                // Shown before the request is queued; result() dismisses it whatever the reply
                // contains.
                mProgressDialog = Utils.callTransparentDialog(getActivity());

                lat_long = AppSettings.getInstance(getActivity()).getLatLong("lat_long");
                user_id = AppSettings.getInstance(getActivity()).getString("user_id");

                // Every value passes through encodeParam, so spaces, & and = in free text can't
                // break the query; a name "A & B" is sent as "A+%26+B".
                String[] url = {URL_Class.mURL + URL_Class.ADD_FAMILY_MEMBER + "&user_id=" + encodeParam(user_id) + "&lat_long=" + encodeParam(lat_long) + "&nikshayid=" +
                        encodeParam(nikshay_id)+ "&enrollment_id=" +encodeParam(enrollment_id)+"&name=" +encodeParam(name)+"&age=" +encodeParam(age)+"&gender=" +encodeParam(gender)+"&mobile=" +encodeParam(mobile_no)+"&address=" +encodeParam(address)+
                        "&district=" +encodeParam(district)+"&block=" +encodeParam(block)+"&referred_by=" +encodeParam(referred_by)+
                        "&private_hospital_name=" +encodeParam(private_hospital_name)+"&private_doctor_name=" +encodeParam(private_doctor_name)+
                        "&public_hospital_11=" +encodeParam(public_hospital_11)+"&public_hospital_12=" +encodeParam(public_hospital_12)+"&public_hospital_13=" +encodeParam(public_hospital_13)+
                        "&service_status=" +encodeParam(service_status) +"&service_type=" +encodeParam(service_type)+"&service_date=" +encodeParam(service_date)};
                Log.e("url", url[0]);
                // The tag "PENDING_APPOINTMENT" must match the string result() compares against,
                // or the reply is dropped without reaching setting.
                new API_Get().get_method(url, api_result, "", JSON_Names.KEY_GET_TYPE, true, getActivity().getBaseContext(), "PENDING_APPOINTMENT");
            }
        }
    }

    /**
     * Null becomes an empty parameter. Java platforms must support UTF-8, so the checked exception
     * is rethrown unchecked instead of being declared.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog is dismissed before the payload is checked, so a null reply or another tag still
     * clears it; only result_data[0] is used.
     */
    @Override
    public void result(String[] result_data, String api_name) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result_data != null && result_data[0] != null) {
            if (api_name.equals("PENDING_APPOINTMENT")) {
                setting(result_data[0]);
            }
        }
    }

    /**
     * Expects a JSON object with string keys "response" and "response_text", where "1" means
     * success. Either way the server's text is shown, and malformed JSON or a missing key is
     * printed while the form keeps its values.
     */
    private void setting(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            String response = jsonObject.getString("response");
            String response_text = jsonObject.getString("response_text");

            if (response.equalsIgnoreCase("1")) {
                Toast.makeText(getActivity(), "" + response_text, Toast.LENGTH_SHORT).show();
                edt_nikshay_id.setText("");
                edt_enrollment_id .setText("");
                edt_name .setText("");
                edt_mobile_no .setText("");
                edt_address .setText("");
                // Choosing row 0, the placeholder, makes the district listener set district back
                // to "".
                sp_district.setSelection(0);
                edt_block .setText("");
                rg_referred_by.clearCheck();
                edt_private_hospital_name.setText("");
                edt_private_doctor_name.setText("");
                rg_public_hospital_11.clearCheck();
                rg_public_hospital_12.clearCheck();
                edt_public_hospital_13.setText("");
                // These must follow the clearCheck calls, because the -1 callback from
                // rg_referred_by makes the public panel visible again.
                ll_private_hospital_details.setVisibility(View.GONE);
                ll_public_hospital_details.setVisibility(View.GONE);
                rg_service_status.clearCheck();
                rg_service_type.clearCheck();
                // The listeners that clearCheck runs leave values no button shows; empty them so
                // the next submit asks for them again.
                referred_by = public_hospital_11 = public_hospital_12 = service_status = service_type = "";
                // With the text empty, the next submit stops at the service-date check until a new
                // date is picked.
                txt_service_date.setText("");
            }else{
                Toast.makeText(getActivity(), ""+response_text, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an asynchronous Volley GET that expects a JSON array. An empty array is ignored, and
     * an error is only logged, so the spinner then has no items and district can't be chosen.
     */
    private void getMasterGTM(String ProductsUrl, int status) {
        Log.e("url", ProductsUrl);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, ProductsUrl, null, new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response.length() >= 1) {
                            parseAllMasterData(response, status);
                            Log.e("Response", response.toString());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                    }
                });
        // Each attempt may take up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Only status 1 is handled. It builds the list with the placeholder "District" at index 0,
     * followed by each object's trimmed "district" value. For example, [{"district":" North
     * "},{"district":"South"}] becomes ["District","North","South"], and picking position 1 sets
     * district to "North". An object without "district" throws before the adapter is set, so the
     * spinner keeps its earlier items.
     */
    public void parseAllMasterData(JSONArray productlist, int status) {
        try {
            if (status == 1) {
                if (productlist != null && productlist.length() >= 1) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add("District");

                    for (int i = 0; i < productlist.length(); i++) {
                        arrayList.add(productlist.getJSONObject(i).getString("district").trim());
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, arrayList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_district.setAdapter(dataAdapter);
                    // The listener is installed only after the adapter, so district can be chosen
                    // only from a loaded list.
                    sp_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                            district = position == 0 ? "" : sp_district.getSelectedItem().toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a picker on today's date with today as the latest selectable day and writes the chosen
     * day into tvDate as dd-MM-yyyy.
     */
    private void setDateTimeField(final TextView tvDate) {
        final Calendar newCalendar = Calendar.getInstance();
        newCalendar.add(Calendar.DAY_OF_MONTH, 0);
        final Date date = newCalendar.getTime();
        // Locale.US keeps the digits ASCII whatever the device locale is, so the server always
        // receives the same format.
        final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
            Calendar newDate = Calendar.getInstance();
            // The picker's month is zero-based, like Calendar's, so it passes straight through:
            // day 5 with monthOfYear 2 is shown as "05-03-" followed by the year.
            newCalendar.set(year, monthOfYear, dayOfMonth, 0, 0);

            tvDate.setText(dateFormat.format(newCalendar.getTime()));
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Dates after today cannot be picked
        datePickerDialog.getDatePicker().setMaxDate(date.getTime());
        datePickerDialog.show();
    }
}
