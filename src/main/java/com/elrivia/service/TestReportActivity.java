package com.elrivia.service;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The user's test reports.
 */
public class TestReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_report);
    }
}
