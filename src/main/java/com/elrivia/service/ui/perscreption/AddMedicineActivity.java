/*
 * Shows the activity_add_medicine layout; this screen reads no extras and sets no listeners or
 * state.
 */
package com.elrivia.service.ui.perscreption;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrivia.service.R;

public class AddMedicineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medicine);

    }

}
