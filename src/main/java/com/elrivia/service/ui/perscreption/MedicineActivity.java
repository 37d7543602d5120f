/*
 * Builds the medicine and lab-test part of a MainPrescription that arrives in the "MyClass" extra,
 * or starts an empty one if that extra is missing. Medicines live in prescription.array_medicine,
 * shown by a RecyclerView adapter. add_medicine and remove_medicine change that list and then send
 * the matching notify call. Lab tests live in prescription.array_lab_test, and showLabTests
 * rebuilds their rows in a plain LinearLayout after every change. Next passes the prescription and
 * the "from_chat" and "review_data" extras on to InstructionActivity. onResume finishes the screen
 * once the shared close flag is set.
 */
package com.elrivia.service.ui.perscreption;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.adapter.AutocompleteAdapter;
import com.elrivia.service.adapter.MedicinelistAdapter;
import com.elrivia.service.modal.perscreption.FinalClass;
import com.elrivia.service.modal.perscreption.LabTestModel;
import com.elrivia.service.modal.perscreption.MainPrescription;
import com.elrivia.service.modal.perscreption.MedicineDetailsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Medicine step of the prescription flow. Medicines are added and edited in a dialog whose name
 * box is suggested from the medicine lookup, and removed from the list; lab tests and x-rays are
 * picked from their arrays. Then InstructionActivity opens.
 */
public class MedicineActivity extends AppCompatActivity {

    private TextView txt_hometitle;
    private RecyclerView list_medicine;
    private LinearLayout list_lab;
    private AutoCompleteTextView et_add_lab_test;
    private MainPrescription prescription;
    private MedicinelistAdapter medicinelistAdapter;

    /**
     * med_issyrup values of the dialog's type buttons, in their order.
     */
    private static final int[] TYPE_IDS = {R.id.radio_tab, R.id.radio_cap, R.id.radio_syrp, R.id.radio_gel, R.id.radio_sachet};
    /**
     * Parallel to TYPE_IDS: the label at index i belongs to the button at index i, so both arrays
     * must keep the same length and order. For example, R.id.radio_syrp at index 2 maps to
     * "Syrup".
     */
    private static final String[] TYPES = {"Tab", "Cap", "Syrup", "Gel/Ointment", "Sachet"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);
        txt_hometitle = findViewById(R.id.txt_hometitle);
        list_medicine = findViewById(R.id.list_medicine);
        list_lab = findViewById(R.id.list_lab);
        et_add_lab_test = findViewById(R.id.et_add_lab_test);
        Button btn_add = findViewById(R.id.btn_add);
        Button btn_next = findViewById(R.id.btn_next);
        Button btn_back = findViewById(R.id.btn_back);

        txt_hometitle.setText("Medicine");
        // A missing extra gives a new, empty prescription, so the lists used below exist and the
        // screen still works.
        prescription = (MainPrescription) getIntent().getSerializableExtra("MyClass");
        if (prescription == null) {
            prescription = new MainPrescription();
        }

        list_medicine.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed the prescription's own list, which add_medicine and
        // remove_medicine change directly before calling its notify methods.
        medicinelistAdapter = new MedicinelistAdapter(this, prescription.array_medicine);
        list_medicine.setAdapter(medicinelistAdapter);

        // A new ArrayList is needed because the list from Arrays.asList has a fixed size, and the
        // addAll on the next line would throw on it. The suggestions are every lab test followed
        // by every x-ray.
        List<String> tests = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.lab_test)));
        tests.addAll(Arrays.asList(getResources().getStringArray(R.array.xray)));
        et_add_lab_test.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, tests));
        showLabTests();

        // -1 means "no existing row", so add_medicine opens an empty dialog and Done appends a new
        // medicine.
        findViewById(R.id.card_add_medicine).setOnClickListener(v -> add_medicine(-1));
        btn_add.setOnClickListener(v -> {
            String test = et_add_lab_test.getText().toString().trim();
            if (test.isEmpty()) {
                et_add_lab_test.setError("Please enter lab test");
                return;
            }
            // Free text is accepted, so the test does not have to be one of the suggestions.
            prescription.array_lab_test.add(new LabTestModel("1", "1", test));
            et_add_lab_test.setText("");
            showLabTests();
        });
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        btn_back.setOnClickListener(v -> finish());
        // The prescription is serialized into the Intent, so InstructionActivity works on its own
        // copy of the data as it is at this moment.
        btn_next.setOnClickListener(v -> startActivity(new Intent(MedicineActivity.this, InstructionActivity.class)
                .putExtra("from_chat", getIntent().getStringExtra("from_chat"))
                .putExtra("review_data", getIntent().getSerializableExtra("review_data"))
                .putExtra("MyClass", prescription)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A submitted prescription closes the flow's screens.
        if (FinalClass.is_close_prescription) {
            finish();
        }
    }

    /**
     * Clears and re-inflates every row rather than updating one, so the shown rows always match
     * array_lab_test after an add or a delete.
     */
    private void showLabTests() {
        list_lab.removeAllViews();
        for (LabTestModel labTest : prescription.array_lab_test) {
            View row = getLayoutInflater().inflate(R.layout.item_lab_test, list_lab, false);
            ((TextView) row.findViewById(R.id.txt_test_name)).setText(labTest.test_name);
            row.findViewById(R.id.btn_delete).setOnClickListener(v -> {
                // Each row's listener holds its own LabTestModel, so the delete removes that entry
                // from the list and not one found by row index.
                prescription.array_lab_test.remove(labTest);
                showLabTests();
            });
            list_lab.addView(row);
        }
    }

    /**
     * Opens the medicine dialog: empty for a new medicine (position -1), filled from the row at
     * position to edit it.
     */
    public void add_medicine(int position) {
        // Any position outside the list, including -1, gives null, and the dialog then behaves as
        // "add new" instead of editing a row.
        MedicineDetailsModel old = position >= 0 && position < prescription.array_medicine.size()
                ? prescription.array_medicine.get(position) : null;
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_add_medicine);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        AutoCompleteTextView et_medicine = dialog.findViewById(R.id.et_medicine);
        RadioGroup rgMedType = dialog.findViewById(R.id.rgMedType);
        EditText et_typesyrp = dialog.findViewById(R.id.et_typesyrp);
        Spinner spinner_dosage = dialog.findViewById(R.id.spinner_dosage);
        RadioButton radio_before = dialog.findViewById(R.id.radio_before);
        RadioButton radio_after = dialog.findViewById(R.id.radio_after);
        EditText et_noofdays = dialog.findViewById(R.id.et_noofdays);
        RadioButton radio_days = dialog.findViewById(R.id.radio_days);
        RadioButton radio_week = dialog.findViewById(R.id.radio_week);
        EditText et_instruction = dialog.findViewById(R.id.et_instruction);

        // Picking a suggestion writes the medicine's name with filtering off (false), so the
        // dropdown does not reopen for the text just set.
        et_medicine.setAdapter(new AutocompleteAdapter(this, R.layout.auto_complete_layout, 1,
                (item, pos, type) -> et_medicine.setText(item.getMedicineName(), false)));
        // Only a syrup asks for its amount in ml.
        rgMedType.setOnCheckedChangeListener((group, checkedId) ->
                et_typesyrp.setVisibility(checkedId == R.id.radio_syrp ? View.VISIBLE : View.GONE));

        if (old != null) {
            et_medicine.setText(old.med_name, false);
            // A stored type that is not among TYPES gives -1 and falls back to index 0, so the Tab
            // button is checked. For example, "Gel/Ointment" gives 3, which checks R.id.radio_gel.
            int type = Arrays.asList(TYPES).indexOf(old.med_issyrup);
            rgMedType.check(TYPE_IDS[type < 0 ? 0 : type]);
            et_typesyrp.setText(old.med_syrpvalue);
            List<String> doses = Arrays.asList(getResources().getStringArray(R.array.medicine_dos));
            // A dosage that is not in R.array.medicine_dos gives -1, and max clamps it to the
            // first spinner entry.
            spinner_dosage.setSelection(Math.max(0, doses.indexOf(old.med_dos)));
            radio_before.setChecked("Before meal".equalsIgnoreCase(old.med_instruction));
            // Only an exact "Before meal", ignoring case, checks Before, and any other stored
            // value checks After. The days and week buttons below follow the same rule, with
            // "Week" against Days.
            radio_after.setChecked(!radio_before.isChecked());
            et_noofdays.setText(old.med_noofdays);
            radio_week.setChecked("Week".equalsIgnoreCase(old.med_daytype));
            radio_days.setChecked(!radio_week.isChecked());
            et_instruction.setText(old.med_detail);
        }

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_done).setOnClickListener(v -> {
            String name = et_medicine.getText().toString().trim();
            // Starts at "Tab", so if no type button is checked the medicine is saved as a tablet.
            String type = TYPES[0];
            for (int i = 0; i < TYPE_IDS.length; i++) {
                if (rgMedType.getCheckedRadioButtonId() == TYPE_IDS[i]) {
                    type = TYPES[i];
                }
            }
            // The checks run in order (name, then number of days, then syrup amount for a syrup
            // only). The first empty field gets the error and the dialog stays open, and nothing
            // is saved until all of them pass.
            if (name.isEmpty()) {
                et_medicine.setError(getString(R.string.enter_medicine));
            } else if (et_noofdays.getText().toString().trim().isEmpty()) {
                et_noofdays.setError(getString(R.string.enter_dose));
            } else if (type.equals("Syrup") && et_typesyrp.getText().toString().trim().isEmpty()) {
                et_typesyrp.setError("Please enter syrup amount");
            } else {
                // The syrup amount is kept only for the "Syrup" type, and every other type stores
                // an empty string even if the hidden box still holds text.
                MedicineDetailsModel medicine = new MedicineDetailsModel("1", "1", name,
                        et_instruction.getText().toString().trim(), spinner_dosage.getSelectedItem().toString(),
                        radio_before.isChecked() ? "Before meal" : "After meal",
                        radio_week.isChecked() ? "Week" : "Days", et_noofdays.getText().toString().trim(),
                        type, type.equals("Syrup") ? et_typesyrp.getText().toString().trim() : "");
                // When editing, the row is replaced in place at position so its order stays the
                // same. When adding, the new row goes at the end, and its index is size - 1 after
                // the add.
                if (old != null) {
                    prescription.array_medicine.set(position, medicine);
                    medicinelistAdapter.notifyItemChanged(position);
                } else {
                    prescription.array_medicine.add(medicine);
                    medicinelistAdapter.notifyItemInserted(prescription.array_medicine.size() - 1);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Removes the medicine at position; a row already being removed (-1) is ignored.
     */
    public void remove_medicine(int position) {
        // An out-of-range position, such as -1 for a row already being removed, returns without
        // touching the list or the adapter.
        if (position < 0 || position >= prescription.array_medicine.size()) {
            return;
        }
        prescription.array_medicine.remove(position);
        medicinelistAdapter.notifyItemRemoved(position);
    }
}
