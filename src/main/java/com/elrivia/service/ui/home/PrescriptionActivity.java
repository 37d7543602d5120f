/*
 * Lists the user's prescriptions fetched from the server and lets the user start a new one or open
 * an existing one in DiagnosisActivity. onCreate binds views and calls ClickTabListener. That
 * method picks the review data, closes early if the shared static FinalClass.is_close_prescription
 * flag is set, prepares the RecyclerView and calls getPrescription. getPrescription turns each
 * server record into a MainPrescription, unpacking its medicine and lab-test JSON strings, and
 * installs a fresh PrescriptionAdapter. The static flag carries the outcome back from the
 * prescription flow: onResume reads it to either close this screen or reload the list.
 */
package com.elrivia.service.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.adapter.PrescriptionAdapter;
import com.elrivia.service.apisupport.ApiError;
import com.elrivia.service.apisupport.RestClient;
import com.elrivia.service.db.DatabaseHelper;
import com.elrivia.service.modal.perscreption.FinalClass;
import com.elrivia.service.modal.perscreption.LabTestModel;
import com.elrivia.service.modal.perscreption.MainPrescription;
import com.elrivia.service.modal.perscreption.MedicineDetailsModel;
import com.elrivia.service.modal.perscreption.PercerptionData;
import com.elrivia.service.modal.perscreption.PrescriptionModal;
import com.elrivia.service.modal.perscreption.ReviewData;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.ui.perscreption.DiagnosisActivity;
import com.elrivia.service.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrescriptionActivity extends PermissionActivity {

    private RecyclerView rvPlayerList;
    private TextView txt_hometitle, txt_no_prescription;
    private CardView add_new_prescription;
    private Dialog mProgressDialog;
    /**
     * Rows bound to the adapter; getPrescription swaps in a new list on each successful load, so
     * repeated loads from onResume replace rows rather than appending duplicates.
     */
    private ArrayList<MainPrescription> playerListDataModelArrayList = new ArrayList<>();


    /**
     * Forwarded to DiagnosisActivity on both add and select; taken from the intent only in the
     * chat flow, otherwise a new empty ReviewData.
     */
    private ReviewData reviewData;
    private List<PrescriptionModal> prescriptionModalList = new ArrayList<>();

    int pageNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription);
        txt_hometitle = findViewById(R.id.txt_hometitle);
        txt_no_prescription = findViewById(R.id.txt_no_prescription);
        rvPlayerList = findViewById(R.id.fragment_player_list_rvList);
        add_new_prescription = findViewById(R.id.card_add_medicine);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        // New prescription: forwards the review data and the caller's from_chat extra unchanged,
        // and unlike on_select_click sends no MyClass or from_select extra.
        add_new_prescription.setOnClickListener(v -> startActivity(new Intent(PrescriptionActivity.this, DiagnosisActivity.class).
                putExtra("review_data", reviewData).putExtra("from_chat", getIntent().getStringExtra("from_chat"))));

        ClickTabListener();
    }

    @Override
    public void ClickTabListener() {
        txt_hometitle.setText("Prescriptions");
        // Only the exact string "true" counts as the chat flow; a missing extra or any other value
        // takes the else branch.
        if ("true".equals(getIntent().getStringExtra("from_chat"))) {
            reviewData = (ReviewData) getIntent().getSerializableExtra("review_data");
        } else {
            reviewData = new ReviewData();
        }

        // A finished prescription flow asks this screen to close as well
        if (FinalClass.is_close_prescription) {
            // Cleared before finishing so the same flag does not also close the next
            // PrescriptionActivity that is opened.
            FinalClass.is_close_prescription = false;
            Intent intent = new Intent();
            // Reports RESULT_OK with an empty intent to whichever activity started this one for a
            // result.
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        final RecyclerView.ItemAnimator itemAnimator = rvPlayerList.getItemAnimator();
        // Turning off change animations stops the default cross-fade when a row is rebound in
        // place.
        if (itemAnimator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        rvPlayerList.setLayoutManager(layoutManager);
        // Every getPrescription callback path dismisses this dialog if it is showing.
        mProgressDialog = Utils.callTransparentDialog(this);
        getPrescription();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a submitted prescription: the chat's flow closes this screen as well, the
        // drawer's reloads the list to show it.
        if (FinalClass.is_close_prescription) {
            // From chat, ClickTabListener sees the still-set flag, clears it, sets RESULT_OK and
            // finishes; otherwise the flag is cleared here and the list is refetched.
            if ("true".equals(getIntent().getStringExtra("from_chat"))) {
                ClickTabListener();
            } else {
                FinalClass.is_close_prescription = false;
                getPrescription();
            }
        }
    }

    /**
     * Appends rows read from the local database's main table to the current list and shows the
     * empty-state text only when the list ends up empty.
     */
    private void addData() {
        DatabaseHelper helpler = new DatabaseHelper(getApplicationContext());
        playerListDataModelArrayList.addAll(helpler.getAllDataTABLE_MAIN());
        if (playerListDataModelArrayList.size() > 0) {
            txt_no_prescription.setVisibility(View.GONE);
        } else {
            txt_no_prescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens DiagnosisActivity for an existing entry, passing the row as MyClass and from_select
     * true alongside the same review data and from_chat extras as the add button.
     */
    public void on_select_click(MainPrescription data) {
        startActivity(new Intent(getApplicationContext(), DiagnosisActivity.class).
                putExtra("review_data", reviewData).
                putExtra("from_select", true).
                putExtra("from_chat", getIntent().getStringExtra("from_chat")).
                putExtra("MyClass", data));
    }

    /**
     * Sends an empty parameter map with the user auth value; the request runs asynchronously, so
     * the list changes only after this method returns.
     */
    private void getPrescription() {
        final HashMap<String, Object> param = new HashMap<>();
        Call<PercerptionData> responseCall = RestClient.getService().getPerscerption(getUserAuth(), param);
        responseCall.enqueue(new Callback<PercerptionData>() {
            @Override
            public void onResponse(Call<PercerptionData> call, Response<PercerptionData> response) {
                if (response.isSuccessful()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    PercerptionData apiResponse = response.body();
                    // Only a messages value equal to "success", ignoring case, rebuilds the list;
                    // any other value is shown as a toast and the current rows stay.
                    if (apiResponse.messages.equalsIgnoreCase("success")) {
                        playerListDataModelArrayList = new ArrayList<>();
                        prescriptionModalList = apiResponse.getData().getPrescription();
                        for (int i = 0; i < prescriptionModalList.size(); i++) {

                            MainPrescription pre = new MainPrescription();
                            pre.M_ID = prescriptionModalList.get(i).getId();
                            pre.str_diagnosis = prescriptionModalList.get(i).getDiagnosis();
                            pre.str_description = prescriptionModalList.get(i).getDescription();
                            pre.str_special_instruction = prescriptionModalList.get(i).getSpecialInstruction();
                            pre.str_follow_up = prescriptionModalList.get(i).getFollowUp();
                            pre.drugs_description = prescriptionModalList.get(i).getDrugAllergies();
                            pre.drugs_Type = prescriptionModalList.get(i).getIsDrugAllergies();

                            String str_full_medicine = "";
                            String str_full_lab_test = "";
                            try {
                                // getMedicine holds a JSON array string. A parse failure or a
                                // missing key jumps to the empty catch, keeping medicines added so
                                // far and skipping the rest of that prescription's medicines; the
                                // prescription itself is still listed.
                                JSONArray jsonArr = new JSONArray(prescriptionModalList.get(i).getMedicine());


                                for (int j = 0; j < jsonArr.length(); j++) {
                                    JSONObject jsonObj = jsonArr.getJSONObject(j);

                                    // Without med_issyrup the entry is typed "Tab" with an empty
                                    // syrup value; with it, type and med_syrpvalue come from the
                                    // JSON, and a missing med_syrpvalue throws before the entry is
                                    // added.
                                    if (!jsonObj.has("med_issyrup"))
                                        pre.array_medicine.add(new MedicineDetailsModel("1", "1",
                                                jsonObj.getString("med_name"), jsonObj.getString("med_detail"),
                                                jsonObj.getString("med_dos"), jsonObj.getString("med_instruction"),
                                                jsonObj.getString("med_daytype"), jsonObj.getString("med_noofdays"),
                                                "Tab", ""));
                                    else
                                        pre.array_medicine.add(new MedicineDetailsModel("1", "1",
                                                jsonObj.getString("med_name"), jsonObj.getString("med_detail"),
                                                jsonObj.getString("med_dos"), jsonObj.getString("med_instruction"),
                                                jsonObj.getString("med_daytype"), jsonObj.getString("med_noofdays"),
                                                jsonObj.getString("med_issyrup"), jsonObj.getString("med_syrpvalue")));

                                    // Builds a comma-terminated name list, e.g. "Paracetamol,"
                                    // then "Paracetamol,Amoxicillin,".
                                    str_full_medicine = String.format("%s%s,", str_full_medicine, jsonObj.getString("med_name"));

                                }
                            } catch (Exception ignored) {
                            }
                            try {
                                // Lab tests are parsed the same way; only test_name is read from
                                // each object, and a failure keeps the tests read so far.
                                JSONArray jsonArrTest = new JSONArray(prescriptionModalList.get(i).getLabTest());

                                for (int j = 0; j < jsonArrTest.length(); j++) {
                                    JSONObject jsonObj = jsonArrTest.getJSONObject(j);
                                    pre.array_lab_test.add(new LabTestModel("1", "1", jsonObj.getString("test_name")));
                                    str_full_lab_test = String.format("%s%s,", str_full_lab_test, jsonObj.getString("test_name"));
                                }
                            } catch (Exception ignored) {
                            }

                            // Drops the trailing comma: "Paracetamol,Amoxicillin," becomes
                            // "Paracetamol,Amoxicillin"; with no names the field keeps whatever
                            // MainPrescription initialises it to.
                            if (str_full_medicine.length() > 0) {
                                pre.str_full_medicine = str_full_medicine.substring(0, str_full_medicine.length() - 1);
                            }
                            if (str_full_lab_test.length() > 0) {
                                pre.str_full_lab_test = str_full_lab_test.substring(0, str_full_lab_test.length() - 1);
                            }


                            playerListDataModelArrayList.add(pre);

                        }
                        // A new adapter is set on every successful load rather than notifying the
                        // previous one.
                        PrescriptionAdapter playerListAdatpter = new PrescriptionAdapter(PrescriptionActivity.this, playerListDataModelArrayList);
                        rvPlayerList.setAdapter(playerListAdatpter);
                    } else {
                        Utils.showToast(PrescriptionActivity.this, apiResponse.messages);
                    }
                } else {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Non-successful HTTP responses show the ApiError.SERVER_ERROR message in a
                    // dialog.
                    Utils.showMessageDialog(PrescriptionActivity.this, "", ApiError.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<PercerptionData> call, Throwable t) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Cancelled calls end silently; other failures print the stack trace and are
                // handed to ApiError with this activity.
                if (call.isCanceled()) {
                } else {
                    t.printStackTrace();
                    new ApiError(PrescriptionActivity.this, t);
                }

            }
        });
    }
}
