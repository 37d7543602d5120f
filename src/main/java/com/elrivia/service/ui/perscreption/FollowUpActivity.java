/*
 * Lets the user pick a follow-up interval from the followUp string array, or type a custom one,
 * and stores it in the prescription received as MyClass. setupListeners first restores any earlier
 * follow-up. A value found in the array selects its own entry, any other non-empty value selects
 * position 8 and refills the text field, and a null or empty value selects position 0. Next writes
 * the choice back and forwards the prescription, the review data and the from_chat string to
 * ReviewActivity.
 */
package com.elrivia.service.ui.perscreption;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrivia.service.R;
import com.elrivia.service.modal.perscreption.FinalClass;
import com.elrivia.service.modal.perscreption.MainPrescription;
import com.elrivia.service.modal.perscreption.ReviewData;

import java.util.Arrays;
import java.util.List;

public class FollowUpActivity extends AppCompatActivity {

    private MainPrescription prescription;
    private EditText et_typeData;
    private Spinner spr_follow_up;
    private TextView txt_hometitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up);

        txt_hometitle = findViewById(R.id.txt_hometitle);
        et_typeData = findViewById(R.id.et_typeData);
        spr_follow_up = findViewById(R.id.spr_follow_up);
        Button btn_next = findViewById(R.id.btn_next);
        Button btn_back = findViewById(R.id.btn_back);


        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
        setupListeners(btn_next, btn_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A submitted prescription closes the flow's screens.
        if (FinalClass.is_close_prescription) {
            finish();
        }
    }

    private void setupListeners(Button btn_next, Button btn_back) {
        txt_hometitle.setText("Follow up");

        prescription = (MainPrescription) getIntent().getSerializableExtra("MyClass");
        List<String> arr = Arrays.asList(getResources().getStringArray(R.array.followUp));

        // For example, a stored value that matches an array entry selects that entry, while a
        // stored value not listed in the array shows up as custom text.
        if (arr.contains(prescription.str_follow_up)) {
            spr_follow_up.setSelection(arr.indexOf(prescription.str_follow_up));
        } else {
            if (prescription.str_follow_up != null
                    && !prescription.str_follow_up.isEmpty()) {
                // position 8 takes a custom follow-up text
                spr_follow_up.setSelection(8);
                et_typeData.setText(prescription.str_follow_up);

            } else {
                spr_follow_up.setSelection(0);
            }
        }

        spr_follow_up.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The custom text field is visible only while position 8 is selected.
                if (position == 8) {
                    et_typeData.setVisibility(View.VISIBLE);
                } else {
                    et_typeData.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_back.setOnClickListener(v -> {
            finish();
        });

        btn_next.setOnClickListener(v -> {
            String selectedFollowUp = spr_follow_up.getSelectedItem().toString();
            // An empty selected item leaves str_follow_up unchanged, and the screen still moves
            // on.
            if (!selectedFollowUp.isEmpty()) {
                // The custom entry is matched by its text, ignoring case, while the field's
                // visibility follows position 8. A blank custom text stops here with an error, and
                // nothing is sent on.
                if (selectedFollowUp.equalsIgnoreCase("Type YourSelf")) {
                    if (!et_typeData.getText().toString().trim().isEmpty()) {
                        prescription.str_follow_up = et_typeData.getText().toString().trim();
                    } else {
                        et_typeData.setError("Please enter follow up instruction");
                        return;
                    }
                } else {
                    prescription.str_follow_up = selectedFollowUp;
                }
            }
            // Retrieve the review_data from the intent
            ReviewData reviewData = (ReviewData) getIntent().getSerializableExtra("review_data");
            // from_chat is passed on as the same string this screen received, so a null value
            // stays null.
            Intent intent = new Intent(FollowUpActivity.this, ReviewActivity.class)
                    .putExtra("review_data", reviewData)
                    .putExtra("from_chat", getIntent().getStringExtra("from_chat"))
                    .putExtra("MyClass", prescription);
            startActivity(intent);
        });
    }

}
