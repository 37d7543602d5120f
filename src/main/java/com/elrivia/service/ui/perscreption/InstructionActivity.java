/*
 * Collects an optional special instruction for the prescription and forwards it to
 * FollowUpActivity. onCreate reads the MainPrescription from the MyClass extra, prefills the field
 * from str_special_instruction and wires both back controls to finish. Next forwards the
 * prescription together with the review data and the from_chat extra it received.
 */
package com.elrivia.service.ui.perscreption;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrivia.service.R;
import com.elrivia.service.modal.perscreption.FinalClass;
import com.elrivia.service.modal.perscreption.MainPrescription;
import com.elrivia.service.modal.perscreption.ReviewData;

public class InstructionActivity extends AppCompatActivity
{
    private TextView txt_hometitle;
    private MainPrescription prescription;
    private EditText et_special_instruction;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        txt_hometitle=findViewById(R.id.txt_hometitle);
        et_special_instruction=findViewById(R.id.et_special_instruction);
        Button btn_next = findViewById(R.id.btn_next);
        Button btn_back = findViewById(R.id.btn_back);
        View img_back = findViewById(R.id.img_back);

        txt_hometitle.setText("Instruction");
        prescription = (MainPrescription) getIntent().getSerializableExtra("MyClass");
        // A missing MyClass extra starts a new prescription, as MedicineActivity does, so the
        // next steps always get one.
        if (prescription == null) {
            prescription = new MainPrescription();
        }
        et_special_instruction.setText(prescription != null ? prescription.str_special_instruction : "");

        // The toolbar icon and the Back button both just close this screen, returning to the one
        // that opened it.
        img_back.setOnClickListener(v -> finish());
        btn_back.setOnClickListener(v -> {
            finish();
        });

        btn_next.setOnClickListener(v -> {
            String instruction = et_special_instruction.getText().toString().trim();

            // A blank entry does not clear the instruction: str_special_instruction keeps its
            // earlier value, so restored text survives an emptied field.
            if (!instruction.isEmpty() && prescription != null) {
                prescription.str_special_instruction = instruction;
            }

            ReviewData reviewData = (ReviewData) getIntent().getSerializableExtra("review_data");

            // The flow goes from Instruction to FollowUp to Review, and each screen hands the same
            // three extras forward.
            Intent intent = new Intent(InstructionActivity.this, FollowUpActivity.class)
                    .putExtra("from_chat", getIntent().getStringExtra("from_chat"))
                    .putExtra("review_data", reviewData)
                    .putExtra("MyClass", prescription);

            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A submitted prescription closes the flow's screens.
        if (FinalClass.is_close_prescription) {
            finish();
        }
    }
}
