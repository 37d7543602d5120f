/*
 * Collects a test report's status, date and file (an image or a PDF) from the user and posts them
 * as one JSON body to the family upload endpoint. onCreate wires the spinner, date picker, file
 * chooser and submit button, and each of them writes into the shared String fields below.
 * onActivityResult fills the file fields with the name, a "pdf" or "image" type and the Base64
 * text of the bytes. The submit button checks status, date and file in that order, then
 * submitReport adds the family member id from the launching intent and the stored location and
 * sends the body through API_Get. Only a reply whose "response" is "1" closes the screen.
 */
package com.elrivia.service;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.URL_Class;
import com.elrivia.service.utils.Utils;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyUploadReportActivity extends AppCompatActivity {

    /**
     * Tags the chooser launch so onActivityResult can tell its result apart; results with any
     * other code are ignored.
     */
    private static final int PICK_FILE_REQUEST_CODE = 101;

    Spinner spReportStatus;
    TextView tvReportDate;
    TextView tvSelectReport;
    ImageView ivSelectReport;
    RelativeLayout rl_submit_report;

    /**
     * An empty string means "not chosen yet"; the submit handler tests status, date and Base64
     * with isEmpty.
     */
    String reportStatus = "";
    String reportDate   = "";
    String reportFileName  = "";
    /**
     * Holds the whole file in memory; Base64 turns every 3 bytes into 4 characters, so a 3 MB PDF
     * becomes about 4 MB of text in the JSON body.
     */
    String reportBase64    = "";
    String reportFileType  = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_upload_report);

        spReportStatus     = findViewById(R.id.sp_report_status);
        tvReportDate       = findViewById(R.id.tv_report_date);
        tvSelectReport     = findViewById(R.id.tv_select_report);
        ivSelectReport     = findViewById(R.id.iv_select_report);
        rl_submit_report   = findViewById(R.id.rl_submit_report);

        // Report Status spinner
        String[] statusItems = {"Select", "Positive", "Negative", "Invalid sample"};
        // Index 0, "Select", is a placeholder and never becomes a valid status.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, statusItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spReportStatus.setAdapter(adapter);
        spReportStatus.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent,
                                       android.view.View view, int position, long id) {
                // Position 0 stores an empty status so submit refuses it; any other position
                // stores its label, e.g. position 2 stores "Negative".
                reportStatus = (position == 0) ? "" : parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        // Report Date picker
        tvReportDate.setOnClickListener(v -> {
            // A fresh Calendar on each click, so the dialog always opens on today rather than on
            // the last picked date.
            final Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    (view, year, month, dayOfMonth) -> {
                        // The picker's month is zero-based, hence month + 1: day 7 with month
                        // index 8 becomes "07-09-" followed by the four-digit year. Locale.US
                        // keeps the digits ASCII whatever the device locale.
                        reportDate = String.format(Locale.US, "%02d-%02d-%04d",
                                dayOfMonth, month + 1, year);
                        tvReportDate.setText(reportDate);
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            // Prevent future dates
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });

        // File picker
        ivSelectReport.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            String[] mimeTypes = {"image/*", "application/pdf"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            startActivityForResult(Intent.createChooser(intent, "Select Report"),
                    PICK_FILE_REQUEST_CODE);
        });

        // Submit
        rl_submit_report.setOnClickListener(v -> {
            // Only the first missing field gets a toast; submitReport runs only when all three are
            // set.
            if (reportStatus.isEmpty()) {
                Toast.makeText(this, "Select report status", Toast.LENGTH_SHORT).show();
                return;
            }
            if (reportDate.isEmpty()) {
                Toast.makeText(this, "Select report date", Toast.LENGTH_SHORT).show();
                return;
            }
            // Also catches a failed read, because onActivityResult clears reportBase64 when
            // reading throws.
            if (reportBase64.isEmpty()) {
                Toast.makeText(this, "Select report file", Toast.LENGTH_SHORT).show();
                return;
            }
            submitReport();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a result without a URI leaves any earlier selection as it was.
        if (requestCode == PICK_FILE_REQUEST_CODE && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            Uri fileUri = data.getData();
            // The name is shown before reading, so it stays on screen even if the read below
            // fails.
            reportFileName = Utils.getFileNameFromUri(this, fileUri);
            tvSelectReport.setText(reportFileName);

            String mimeType = getContentResolver().getType(fileUri);
            // Any MIME type containing "pdf" counts as a PDF; everything else, including an
            // unknown (null) type, is sent as "image", e.g. "image/png" gives "image".
            reportFileType = (mimeType != null && mimeType.contains("pdf")) ? "pdf" : "image";

            try {
                // Any exception while opening or reading the URI, such as a revoked permission,
                // lands in the catch and leaves no file selected for submit.
                InputStream inputStream = getContentResolver().openInputStream(fileUri);
                byte[] bytes = Utils.readBytes(inputStream);
                reportBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            } catch (Exception e) {
                reportBase64 = "";
                Toast.makeText(this, "Error reading file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void submitReport() {
        String Base_url = URL_Class.FAMILY_UPLOAD_REPORT;
        AppSettings appSettings = AppSettings.getInstance(this);
        String lat = appSettings.getLatLong("lat_long");

        // If the extra is missing this is null, and org.json's put with a null value drops the
        // key, so the body then has no family_member_id; the same holds for lat_long.
        String familyMemberId = getIntent().getStringExtra("family_member_id");

        JSONObject postData = new JSONObject();
        try {
            postData.put("family_member_id", familyMemberId);
            postData.put("report_status",    reportStatus);
            postData.put("report_date",      reportDate);
            postData.put("report_file_name", reportFileName);
            postData.put("report_file_type", reportFileType);
            postData.put("report_file_base64", reportBase64);
            postData.put("lat_long",         lat);

            // The endpoint goes in as a one-element array, and the callback reads only
            // responses[0].
            new API_Get().get_method(
                    new String[]{Base_url},
                    (responses, from) -> {
                        Log.e("submitReport_data", java.util.Arrays.toString(responses));
                        // Only a reply whose "response" is "1" stored the report. A refusal shows
                        // its text and a failed call (null) API_Get's toast; the screen then stays.
                        if (responses == null || responses[0] == null) return;
                        // A reply that isn't JSON, lacks "response", or on a refusal lacks
                        // "response_text" only prints a stack trace and leaves the screen open.
                        try {
                            JSONObject reply = new JSONObject(responses[0]);
                            if (!reply.getString("response").equals("1")) {
                                Toast.makeText(this, reply.getString("response_text"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        Toast.makeText(this, "Report submitted!", Toast.LENGTH_SHORT).show();
                        // The screen closes only on success, so after a refusal the user can
                        // change fields and submit again.
                        finish();
                    },
                    postData.toString(),
                    JSON_Names.KEY_POST_TYPE,
                    true,
                    getApplicationContext(),
                    "UPLOAD_REPORT"
            );
        } catch (JSONException e) {
            // If building the body fails, no request is sent and the user sees no message.
            e.printStackTrace();
        }
    }
}
