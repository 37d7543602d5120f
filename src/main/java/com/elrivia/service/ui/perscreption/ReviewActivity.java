/*
 * Shows the finished prescription and submits it. onCreate binds the views, and ClickTabListener
 * then fills them from the "MyClass" prescription and the "review_data" extra, replacing a missing
 * review data with an empty ReviewData. Submit builds JSON arrays from the medicine and lab-test
 * lists and chooses the add call or the edit call. It shows a progress dialog until Retrofit
 * answers. A reply with status code "1" sets the shared close flag and finishes this screen, so
 * the earlier screens of the flow finish on resume.
 */
package com.elrivia.service.ui.perscreption;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.adapter.MedicineReviewlistAdapter;
import com.elrivia.service.apisupport.ApiError;
import com.elrivia.service.apisupport.ApiResponse;
import com.elrivia.service.apisupport.RestClient;
import com.elrivia.service.modal.perscreption.FinalClass;
import com.elrivia.service.modal.perscreption.LabTestModel;
import com.elrivia.service.modal.perscreption.MainPrescription;
import com.elrivia.service.modal.perscreption.MedicineDetailsModel;
import com.elrivia.service.modal.perscreption.ReviewData;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of the prescription flow: shows the whole prescription and submits it with
 * addPerscreption, or editPerscreption for a reused one (its M_ID set). Success sets
 * FinalClass.is_close_prescription so the flow's screens close.
 */
public class ReviewActivity extends PermissionActivity {

    private TextView txt_hometitle, txt_doctor_name, txt_doctor_degree, txt_mci_number, txt_address;
    private TextView txt_name, txt_age, txt_sex, txt_date, txt_diagnosis, txt_description, txt_drugs;
    private TextView txt_lab_test, str_special_instruction, txt_follow_up;
    private View li_patient;
    private RecyclerView list_medicine;
    private Button btn_submit, btn_back;
    private Dialog mProgressDialog;
    private MainPrescription prescription;
    private ReviewData reviewData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        txt_hometitle = findViewById(R.id.txt_hometitle);
        txt_doctor_name = findViewById(R.id.txt_doctor_name);
        txt_doctor_degree = findViewById(R.id.txt_doctor_degree);
        txt_mci_number = findViewById(R.id.txt_mci_number);
        txt_address = findViewById(R.id.txt_address);
        li_patient = findViewById(R.id.li_patient);
        txt_name = findViewById(R.id.txt_name);
        txt_age = findViewById(R.id.txt_age);
        txt_sex = findViewById(R.id.txt_sex);
        txt_date = findViewById(R.id.txt_date);
        txt_diagnosis = findViewById(R.id.txt_diagnosis);
        txt_description = findViewById(R.id.txt_description);
        txt_drugs = findViewById(R.id.txt_drugs);
        list_medicine = findViewById(R.id.list_medicine);
        txt_lab_test = findViewById(R.id.txt_lab_test);
        str_special_instruction = findViewById(R.id.str_special_instruction);
        txt_follow_up = findViewById(R.id.txt_follow_up);
        btn_submit = findViewById(R.id.btn_submit);
        btn_back = findViewById(R.id.btn_back);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        // Views are bound first, because ClickTabListener writes into them straight away.
        ClickTabListener();
    }

    @Override
    public void ClickTabListener() {
        txt_hometitle.setText("Review");
        prescription = (MainPrescription) getIntent().getSerializableExtra("MyClass");
        reviewData = (ReviewData) getIntent().getSerializableExtra("review_data");
        if (reviewData == null) {
            reviewData = new ReviewData();
        }

        txt_doctor_name.setText(reviewData.doctor_name);
        txt_doctor_degree.setText(reviewData.degree);
        txt_mci_number.setText(reviewData.mci_number);
        txt_address.setText(reviewData.hospital_details);
        // The patient line is shown in the chat's flow, which knows the patient.
        if ("true".equals(getIntent().getStringExtra("from_chat"))) {
            li_patient.setVisibility(View.VISIBLE);
            txt_name.setText(reviewData.pat_name);
            txt_age.setText(reviewData.pat_age);
            // "0", ignoring case, shows Male, and any other value, including null, shows Female.
            txt_sex.setText("0".equalsIgnoreCase(reviewData.pat_sex) ? "Male" : "Female");
        } else {
            li_patient.setVisibility(View.GONE);
        }
        // This is the device's current date when the screen opens, shown as a two-digit day, a
        // short English month name and a four-digit year.
        txt_date.setText(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()));

        txt_diagnosis.setText(prescription.str_diagnosis);
        txt_description.setText(prescription.str_description);
        // Only drugs_Type "1" shows the allergy description, and any other value shows "None".
        txt_drugs.setText("1".equals(prescription.drugs_Type)
                ? "Drug allergy : " + prescription.drugs_description : "Drug allergy : None");
        list_medicine.setLayoutManager(new LinearLayoutManager(this));
        list_medicine.setAdapter(new MedicineReviewlistAdapter(prescription.array_medicine));
        StringBuilder labTests = new StringBuilder();
        for (LabTestModel labTest : prescription.array_lab_test) {
            // A separator goes before every test except the first, so three tests give "A, B, C"
            // with two commas, and an empty list leaves the text empty.
            labTests.append(labTests.length() > 0 ? ", " : "").append(labTest.test_name);
        }
        txt_lab_test.setText(labTests.toString());
        str_special_instruction.setText(prescription.str_special_instruction);
        txt_follow_up.setText(prescription.str_follow_up);

        btn_back.setOnClickListener(v -> finish());
        // The button only starts the request. What happens to the screen depends on the reply
        // handled in submitPrescription.
        btn_submit.setOnClickListener(v -> submitPrescription());
    }

    /**
     * Sends the medicines and lab tests as JSON arrays, with the chat's consultation (the review
     * data's serial number) and the signed-in doctor's id.
     */
    private void submitPrescription() {
        JSONArray medicine = new JSONArray();
        JSONArray labTest = new JSONArray();
        try {
            for (MedicineDetailsModel m : prescription.array_medicine) {
                // The JSON keys match the MedicineDetailsModel field names one for one.
                // med_syrpvalue is an empty string for any type other than syrup.
                medicine.put(new JSONObject().put("med_name", m.med_name).put("med_detail", m.med_detail)
                        .put("med_dos", m.med_dos).put("med_instruction", m.med_instruction)
                        .put("med_daytype", m.med_daytype).put("med_noofdays", m.med_noofdays)
                        .put("med_issyrup", m.med_issyrup).put("med_syrpvalue", m.med_syrpvalue));
            }
            for (LabTestModel labTestModel : prescription.array_lab_test) {
                labTest.put(new JSONObject().put("test_name", labTestModel.test_name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String doctorId = AppSettings.getInstance(this).getPersonDetail().getId();
        Call<ApiResponse> responseCall;
        // A null or empty M_ID means the prescription is new and goes to addPerscreption. Any
        // other value goes to editPerscreption, which takes M_ID before the doctor id and
        // otherwise the same arguments in the same order.
        if (prescription.M_ID == null || prescription.M_ID.isEmpty()) {
            responseCall = RestClient.getService().addPerscreption(getUserAuth(), doctorId, reviewData.pat_serial_number,
                    prescription.drugs_Type, prescription.drugs_description, prescription.str_diagnosis,
                    prescription.str_description, medicine, labTest, prescription.str_special_instruction,
                    prescription.str_follow_up);
        } else {
            responseCall = RestClient.getService().editPerscreption(getUserAuth(), prescription.M_ID, doctorId,
                    reviewData.pat_serial_number, prescription.drugs_Type, prescription.drugs_description,
                    prescription.str_diagnosis, prescription.str_description, medicine, labTest,
                    prescription.str_special_instruction, prescription.str_follow_up);
        }
        // The dialog is shown only after the call is built and is dismissed in both callbacks, so
        // it always closes on a reply or on a failure.
        mProgressDialog = Utils.callTransparentDialog(this);
        responseCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A successful reply with a body always shows the server's message, but only
                // statusCode "1" closes the flow. Any other code leaves this screen open so the
                // prescription can be submitted again.
                if (response.isSuccessful() && response.body() != null) {
                    Utils.showToast(ReviewActivity.this, response.body().messages);
                    if ("1".equals(response.body().statusCode)) {
                        FinalClass.is_close_prescription = true;
                        finish();
                    }
                } else {
                    // A non-2xx status or an empty body shows the generic server error, and the
                    // screen stays open.
                    Utils.showMessageDialog(ReviewActivity.this, "", ApiError.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The ApiError object is created only for what its constructor does with the
                // throwable, and the result is not kept.
                new ApiError(ReviewActivity.this, t);
            }
        });
    }
}
