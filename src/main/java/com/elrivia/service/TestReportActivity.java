/*
 * Loads the user's test tasks from the server into allTests, then flattens the ones matching the
 * search box into rows. Index case and contact header rows are inserted between them, and
 * TestAdapter draws all three kinds from one layout. Pull to refresh and a successful upload
 * reload from the server, while typing only refilters what is loaded. The upload dialog keeps its
 * task, chosen result and up to two file Uris in fields, which the picker result and the submit
 * button read. Result choices arrive asynchronously per test name, and the report is sent as
 * multipart with one or two file parts.
 */
package com.elrivia.service;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.apisupport.RestClient;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.modal.TestTask;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.URL_Class;
import com.elrivia.service.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's test tasks under their index case and contact headers (only one appointment time's
 * when started with "appointment_time"); a test with a report opens ReportViewerActivity, one
 * without lets the user pick the result and a file and upload them.
 */
public class TestReportActivity extends AppCompatActivity implements API_Result {

    /**
     * Tells onActivityResult which slot a picked file fills: the required first file or the
     * optional second.
     */
    private static final int PICK_FILE_REQUEST_CODE = 101;
    private static final int PICK_FILE2_REQUEST_CODE = 102;

    private EditText etSearch;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Every task from the last successful load; rows, which the list shows, is rebuilt from it by
     * showRows with header rows mixed in.
     */
    private final List<TestTask> allTests = new ArrayList<>();
    private final List<TestTask> rows = new ArrayList<>();
    private TestAdapter adapter;
    private Dialog mProgressDialog;

    /**
     * State of the open upload dialog; showUploadDialog resets all of it so nothing carries over
     * from a previous test.
     */
    private Dialog uploadDialog;
    private TestTask uploadTask;
    private String reportResult = "";
    private Uri reportUri, reportUri2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_report);

        etSearch = findViewById(R.id.etSearch);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        RecyclerView rvPendingTasks = findViewById(R.id.rvPendingTasks);
        rvPendingTasks.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TestAdapter();
        rvPendingTasks.setAdapter(adapter);

        // Refresh goes back to the server; the search watcher below only rebuilds rows from
        // allTests without a request.
        swipeRefresh.setOnRefreshListener(this::getTestTasks);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showRows();
            }
        });
        getTestTasks();
    }

    private void getTestTasks() {
        String user_id = AppSettings.getInstance(this).getString("user_id");
        String appointmentTime = getIntent().getStringExtra("appointment_time");
        // user_id is appended as stored, while appointment_time is URL-encoded; without the extra,
        // an empty appointment_time is sent.
        String[] url = {URL_Class.mURL + URL_Class.TEST_TASK_LIST + "&user_id=" + user_id
                + "&appointment_time=" + Uri.encode(appointmentTime == null ? "" : appointmentTime)};
        // This activity is passed as the API_Result that receives the reply, tagged TEST_TASKS.
        new API_Get().get_method(url, this, "", JSON_Names.KEY_GET_TYPE, true, getBaseContext(), "TEST_TASKS");
    }

    @Override
    public void result(String[] data, String api_name) {
        // The refresh spinner stops on every path; on failure the previously loaded tests stay
        // shown.
        swipeRefresh.setRefreshing(false);
        if (data == null || data[0] == null) {
            Toast.makeText(this, "Could not load the tests", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // allTests is cleared only after test_tasks is found, so a reply without it keeps the
            // old list, and a bad entry mid-loop leaves the tasks parsed before it.
            JSONArray list = new JSONObject(data[0]).getJSONArray("test_tasks");
            allTests.clear();
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                TestTask task = new TestTask();
                task.type = TestTask.TYPE_TEST_ITEM;
                // optString gives an empty string for a missing key, so these fields stay non-null
                // for the equals and isEmpty calls in showRows and the adapter.
                task.pid = o.optString("pid");
                task.nikshayId = o.optString("ref_nikshay_id");
                task.indexCaseName = o.optString("index_case");
                task.contactName = o.optString("contact_name");
                task.gender = o.optString("gender");
                task.age = o.optString("age");
                task.testField = o.optString("field");
                task.testDisplayName = o.optString("test_name");
                task.appointmentTime = o.optString("appointment_time");
                task.prescribedDate = o.optString("prescribed_date");
                task.uploadDate = o.optString("upload_date");
                task.fileUrl = o.optString("file_url");
                task.reportFileName = o.optString("file_name");
                allTests.add(task);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showRows();
    }

    /**
     * The tests matching the search box, each index case and contact headed once.
     */
    private void showRows() {
        // A blank search box matches every task.
        String query = etSearch.getText().toString().trim().toLowerCase();
        rows.clear();
        TestTask last = null;
        for (TestTask task : allTests) {
            if (!task.getSearchableString().contains(query)) continue;
            // Headers compare only with the previous shown task, so the server order must keep
            // each index case and contact together. Tasks (N1,P1), (N1,P1), (N1,P2), (N2,P1) give
            // index N1, contact P1, test, test, contact P2, test, index N2, contact P1, test.
            if (last == null || !last.nikshayId.equals(task.nikshayId)) {
                // Header rows are new TestTask objects holding only the fields their row shows.
                TestTask header = new TestTask();
                header.type = TestTask.TYPE_INDEX_HEADER;
                header.indexCaseName = task.indexCaseName;
                header.nikshayId = task.nikshayId;
                rows.add(header);
            }
            // A new index case always starts a new contact header, even when the pid repeats.
            if (last == null || !last.nikshayId.equals(task.nikshayId) || !last.pid.equals(task.pid)) {
                TestTask header = new TestTask();
                header.type = TestTask.TYPE_CONTACT_HEADER;
                header.contactName = task.contactName;
                header.gender = task.gender;
                header.age = task.age;
                rows.add(header);
            }
            rows.add(task);
            last = task;
        }
        adapter.notifyDataSetChanged();
    }

    private void openReport(TestTask task) {
        Intent intent = new Intent(this, ReportViewerActivity.class);
        intent.putExtra("file_url", task.fileUrl);
        // file_name carries the test's display name, not reportFileName.
        intent.putExtra("file_name", task.testDisplayName);
        intent.putExtra("index_case", task.indexCaseName + " (" + task.nikshayId + ")");
        intent.putExtra("contact_info", task.contactName);
        intent.putExtra("prescribed_date", task.prescribedDate);
        intent.putExtra("upload_date", task.uploadDate);
        startActivity(intent);
    }

    private void showUploadDialog(TestTask task) {
        uploadTask = task;
        reportResult = "";
        reportUri = null;
        reportUri2 = null;
        uploadDialog = new Dialog(this);
        uploadDialog.setContentView(R.layout.activity_test_upload_report);
        ((TextView) uploadDialog.findViewById(R.id.tvTestInfo)).setText(task.testDisplayName + " - " + task.contactName);
        Spinner spReportResult = uploadDialog.findViewById(R.id.sp_report_result);
        List<String> choices = new ArrayList<>();
        // Until the choices arrive only this placeholder exists, so submit stops at the result
        // check.
        choices.add("Select");
        ArrayAdapter<String> choiceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, choices);
        choiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spReportResult.setAdapter(choiceAdapter);
        spReportResult.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select" placeholder, which the submit check rejects.
                reportResult = (position == 0) ? "" : parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
        // Choices are fetched by test name each time the dialog opens and appended to the same
        // list the spinner's adapter shows.
        RestClient.getService().getTestResults(task.testDisplayName).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An error reply has no body and a reply without results throws; both end in
                    // the catch and leave only the placeholder, as onFailure does.
                    JSONArray results = new JSONObject(response.body().string()).getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        choices.add(results.getString(i));
                    }
                    choiceAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
        uploadDialog.findViewById(R.id.ll_select_file).setOnClickListener(v -> pickFile(PICK_FILE_REQUEST_CODE));
        uploadDialog.findViewById(R.id.ll_select_file2).setOnClickListener(v -> pickFile(PICK_FILE2_REQUEST_CODE));
        uploadDialog.findViewById(R.id.btn_submit_report).setOnClickListener(v -> {
            // Checks run in the order result, file; the first missing one shows its own toast.
            if (reportResult.isEmpty()) {
                Toast.makeText(this, "Select report result", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first file is required; reportUri2 may stay null.
            if (reportUri == null) {
                Toast.makeText(this, "Select report file", Toast.LENGTH_SHORT).show();
                return;
            }
            uploadReport();
        });
        uploadDialog.show();
    }

    private void pickFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // The chooser accepts any type but offers images and PDFs through EXTRA_MIME_TYPES.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
        startActivityForResult(Intent.createChooser(intent, "Select Report"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored when no dialog was ever built, the pick was cancelled or no Uri came back; the
        // request code chooses the slot and the label that shows the file name.
        if (uploadDialog == null || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        if (requestCode == PICK_FILE_REQUEST_CODE) {
            reportUri = data.getData();
            ((TextView) uploadDialog.findViewById(R.id.tv_file_name)).setText(Utils.getFileNameFromUri(this, reportUri));
        } else if (requestCode == PICK_FILE2_REQUEST_CODE) {
            reportUri2 = data.getData();
            ((TextView) uploadDialog.findViewById(R.id.tv_file_name2)).setText(Utils.getFileNameFromUri(this, reportUri2));
        }
    }

    /**
     * The whole file becomes the part body in memory; an unknown content type is sent as
     * application/octet-stream, and a Uri that cannot be opened or read throws to uploadReport.
     */
    private MultipartBody.Part filePart(String name, Uri uri) throws Exception {
        String type = getContentResolver().getType(uri);
        InputStream inputStream = getContentResolver().openInputStream(uri);
        RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), Utils.readBytes(inputStream));
        return MultipartBody.Part.createFormData(name, Utils.getFileNameFromUri(this, uri), body);
    }

    private static RequestBody text(String value) {
        // null becomes an empty field, so a missing user_id or task value still sends its part.
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    private void uploadReport() {
        MultipartBody.Part file, file2;
        // Files are read before the progress dialog appears, so a read failure only toasts and
        // leaves the upload dialog open with its choices.
        try {
            file = filePart("file", reportUri);
            file2 = reportUri2 == null ? null : filePart("file2", reportUri2);
        } catch (Exception e) {
            Toast.makeText(this, "Error reading file", Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressDialog = Utils.callTransparentDialog(this);
        String user_id = AppSettings.getInstance(this).getString("user_id");
        TestTask task = uploadTask;
        // One file goes through uploadReport with "1" as the first field, and two go through
        // uploadReportMultiple with "0"; the other fields are the same in both.
        Call<ResponseBody> call = file2 == null
                ? RestClient.getService().uploadReport(URL_Class.UPLOAD_TEST_REPORT, text("1"), text(user_id), text(task.pid),
                text(task.nikshayId), text(task.testField), text(task.appointmentTime), text(reportResult), file)
                : RestClient.getService().uploadReportMultiple(URL_Class.UPLOAD_TEST_REPORT, text("0"), text(user_id), text(task.pid),
                text(task.nikshayId), text(task.testField), text(task.appointmentTime), text(reportResult), file, file2);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress dialog closes on every reply and on failure.
                mProgressDialog.dismiss();
                try {
                    JSONObject reply = new JSONObject(response.body().string());
                    Toast.makeText(TestReportActivity.this, reply.getString("response_text"), Toast.LENGTH_SHORT).show();
                    // Any parsed reply shows response_text; only response "1" closes the dialog
                    // and reloads the list, otherwise the dialog stays open.
                    if (reply.getString("response").equals("1")) {
                        uploadDialog.dismiss();
                        getTestTasks();
                    }
                } catch (Exception e) {
                    Toast.makeText(TestReportActivity.this, "Upload failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(TestReportActivity.this, "Upload failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * One layout serves every row, with its three sections toggled by row type.
     */
    private class TestAdapter extends RecyclerView.Adapter<TestAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            TextView tvIndexCaseHeader, tvContactName, tvPatientInfo, tvTestName, tvTestInfo, tvView;
            LinearLayout llContactHeader, llTestItem;
            Button btnUpload;

            Holder(View view) {
                super(view);
                tvIndexCaseHeader = view.findViewById(R.id.tvIndexCaseHeader);
                llContactHeader = view.findViewById(R.id.llContactHeader);
                tvContactName = view.findViewById(R.id.tvContactName);
                tvPatientInfo = view.findViewById(R.id.tvPatientInfo);
                llTestItem = view.findViewById(R.id.llTestItem);
                tvTestName = view.findViewById(R.id.tvTestName);
                tvTestInfo = view.findViewById(R.id.tvTestInfo);
                tvView = view.findViewById(R.id.tvView);
                btnUpload = view.findViewById(R.id.btnUpload);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_test_report_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            TestTask task = rows.get(position);
            // All three sections are set on every bind because a holder may be reused for a row of
            // another type.
            holder.tvIndexCaseHeader.setVisibility(task.type == TestTask.TYPE_INDEX_HEADER ? View.VISIBLE : View.GONE);
            holder.llContactHeader.setVisibility(task.type == TestTask.TYPE_CONTACT_HEADER ? View.VISIBLE : View.GONE);
            holder.llTestItem.setVisibility(task.type == TestTask.TYPE_TEST_ITEM ? View.VISIBLE : View.GONE);
            if (task.type == TestTask.TYPE_INDEX_HEADER) {
                holder.tvIndexCaseHeader.setText("Index case: " + task.indexCaseName + " (" + task.nikshayId + ")");
            } else if (task.type == TestTask.TYPE_CONTACT_HEADER) {
                holder.tvContactName.setText(task.contactName);
                holder.tvPatientInfo.setText(task.gender + ", " + task.age + " yrs");
            } else {
                // A test counts as uploaded when it has a file URL; it then shows its view link,
                // else its upload button.
                boolean uploaded = !task.fileUrl.isEmpty();
                holder.tvTestName.setText(task.testDisplayName);
                holder.tvTestInfo.setText(uploaded ? task.reportFileName + " uploaded " + task.uploadDate
                        : "Prescribed " + task.prescribedDate);
                holder.tvView.setVisibility(uploaded ? View.VISIBLE : View.GONE);
                holder.btnUpload.setVisibility(uploaded ? View.GONE : View.VISIBLE);
                // Listeners are set on every bind so a recycled holder acts on the task it shows
                // now.
                holder.tvView.setOnClickListener(v -> openReport(task));
                holder.btnUpload.setOnClickListener(v -> showUploadDialog(task));
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
