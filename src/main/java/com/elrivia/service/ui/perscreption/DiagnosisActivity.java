/*
 * Collects a diagnosis, a description and an optional drugs note for a prescription, then hands it
 * on to MedicineActivity. setupListeners reads the intent extras. A from_chat value of "true"
 * loads ReviewData for the patient header card. A true from_select prefills the fields from the
 * MainPrescription under MyClass; otherwise a new one is started. The drugsType field follows the
 * Yes/No radio choice and decides whether the drugs field is shown and required.
 */
package com.elrivia.service.ui.perscreption;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.elrivia.service.R;
import com.elrivia.service.customecomponent.CustomEdittext;
import com.elrivia.service.modal.perscreption.FinalClass;
import com.elrivia.service.modal.perscreption.MainPrescription;
import com.elrivia.service.modal.perscreption.ReviewData;

import java.util.Objects;

public class DiagnosisActivity extends AppCompatActivity {

    private CustomEdittext et_description, et_diagnosis, et_drugs;
    private RadioButton RdN0;
    private TextView txt_hometitle;
    private MainPrescription prescription;
    private TextView txt_name, txt_age, txt_sex;
    private RadioGroup radioGroup;
    private RadioButton rdYes;
    private CardView card_header;
    private ReviewData reviewData;
    private Button btn_next,btn_back;
    /**
     * Holds the radio choice: "1" means drugs are given and the drugs field is shown, while "0",
     * the start value, hides it.
     */
    String drugsType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis);
        txt_hometitle = findViewById(R.id.txt_hometitle);
        et_description = findViewById(R.id.et_description);
        et_diagnosis = findViewById(R.id.et_diagnosis);
        et_drugs = findViewById(R.id.et_drugs);
        radioGroup = findViewById(R.id.radioGroup);
        rdYes = findViewById(R.id.rdYes);
        RdN0 = findViewById(R.id.rdno);
        card_header = findViewById(R.id.card_header);

        txt_sex = findViewById(R.id.txt_sex);
        txt_age = findViewById(R.id.txt_age);
        txt_name = findViewById(R.id.txt_name);

        btn_next = findViewById(R.id.btn_next);
        btn_back = findViewById(R.id.btn_back);

        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A submitted prescription closes the flow's screens.
        if (FinalClass.is_close_prescription) {
            finish();
        }
    }

    private void setupListeners() {
        txt_hometitle.setText("Diagnosis");

        // Only the exact string "true" turns on chat mode, so a null or any other from_chat value
        // behaves like a launch from outside chat.
        String fromChat = getIntent().getStringExtra("from_chat");
        if (fromChat!=null) {
            if (fromChat.equals("true")) {
                reviewData = (ReviewData) getIntent().getSerializableExtra("review_data");
            }
        }
        // The drugs field starts hidden to match the default drugsType of "0"; a restored
        // prescription may show it again below.
        et_drugs.setVisibility(View.GONE);

        // Only a from_select launch restores earlier input from the MyClass extra; any other
        // launch starts an empty MainPrescription.
        if (getIntent().getBooleanExtra("from_select",false)) {
            prescription = (MainPrescription) getIntent().getSerializableExtra("MyClass");
            if (prescription!=null) {
                et_diagnosis.setText(prescription.str_diagnosis);
                et_drugs.setText(prescription.drugs_description);
                // The radio listener is registered further down, so these setChecked calls do not
                // reach it; that is why drugsType and the field's visibility are set here by hand.
                if ("1".equalsIgnoreCase(prescription.drugs_Type)) {
                    rdYes.setChecked(true);
                    drugsType = prescription.drugs_Type;
                    et_drugs.setVisibility(View.VISIBLE);
                } else {
                    // Any stored type other than "1" ticks No and is copied into drugsType as it
                    // stands.
                    drugsType = prescription.drugs_Type;
                    RdN0.setChecked(true);
                    et_drugs.setVisibility(View.GONE);
                }
                et_description.setText(prescription.str_description);
            }
        } else {
            prescription = new MainPrescription();
        }



        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rdYes) {
                drugsType = "1";
                et_drugs.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rdno) {
                drugsType = "0";
                et_drugs.setVisibility(View.GONE);
            }
        });

        // The patient card shows only in chat mode. Name, age and sex are each filled only when
        // that value is not null, so a missing value leaves the layout's own text.
        if (fromChat!=null) {
            if (fromChat.equals("true")) {
                card_header.setVisibility(View.VISIBLE);

                if (reviewData != null) {
                    if (reviewData.pat_name != null) {
                        txt_name.setText(reviewData.pat_name);
                    }
                    if (reviewData.pat_age != null) {
                        txt_age.setText(reviewData.pat_age);
                    }
                    if (reviewData.pat_sex != null) {
                        // A sex code of "0" reads Male and every other non-null code reads Female;
                        // for example, "1" shows Female.
                        if (reviewData.pat_sex.equalsIgnoreCase("0")) {
                            txt_sex.setText("Male");
                        } else {
                            txt_sex.setText("Female");
                        }
                    }
                }
            } else {
                card_header.setVisibility(View.GONE);
            }
        } else {
            card_header.setVisibility(View.GONE);
        }

        btn_back.setOnClickListener(v -> {
            finish();
        });

        btn_next.setOnClickListener(v -> {

            // Checks run in a fixed order, so only the first failing field gets an error: an empty
            // diagnosis is reported before an empty description, and that before an empty drugs
            // note.
            if (!Objects.requireNonNull(et_diagnosis.getText()).toString().trim().isEmpty()) {
                if (!Objects.requireNonNull(et_description.getText()).toString().trim().isEmpty()) {
                    // The drugs note is required only when drugsType is "1"; because of trim, a
                    // note of only spaces counts as empty.
                    if (drugsType.equalsIgnoreCase("1")
                            && Objects.requireNonNull(et_drugs.getText()).toString().trim().isEmpty())
                    {
                        et_drugs.setError(getString(R.string.enter_description));
                    } else {
                        prescription.str_diagnosis = et_diagnosis.getText().toString().trim();
                        prescription.str_description = et_description.getText().toString().trim();
                        // The drugs text is saved even when No is chosen, so the hidden field
                        // still carries whatever it held, such as a note typed before switching to
                        // No.
                        prescription.drugs_description = et_drugs.getText().toString().trim();
                        prescription.drugs_Type = drugsType;

                        Intent intent = new Intent(this, MedicineActivity.class);
                        if (fromChat!=null && fromChat.equals("true")) {
                            intent.putExtra("review_data", reviewData);
                            intent.putExtra("MyClass", prescription);
                            intent.putExtra("from_chat", fromChat);
                        } else {
                            intent.putExtra("MyClass", prescription);
                            intent.putExtra("from_chat", fromChat);
                        }
                        startActivity(intent);
                    }
                } else {
                    et_description.setError(getString(R.string.enter_description));
                }
            } else {
                et_diagnosis.setError(getString(R.string.enter_diagnosis));
            }
        });
    }
}
