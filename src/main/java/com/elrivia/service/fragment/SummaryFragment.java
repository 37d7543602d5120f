/*
 * Shows four counts, pending and completed families and tests, fetched for the stored user id.
 * onCreateView binds the four text views, points the swipe gesture at fetchSummary and runs it
 * once. fetchSummary sends a Volley GET and passes the body to parseResponse, which fills the text
 * views from the JSON. A network error or a bad JSON field only shows a toast.
 */
package com.elrivia.service.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elrivia.service.R;
import com.elrivia.service.utils.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryFragment extends Fragment {

    private TextView tvPendingFamilies, tvPendingTests, tvCompletedFamilies, tvCompletedTests;
    private SwipeRefreshLayout swipeRefresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary, container, false);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        tvPendingFamilies = view.findViewById(R.id.tvPendingFamilies);
        tvPendingTests = view.findViewById(R.id.tvPendingTests);
        tvCompletedFamilies = view.findViewById(R.id.tvCompletedFamilies);
        tvCompletedTests = view.findViewById(R.id.tvCompletedTests);

        swipeRefresh.setOnRefreshListener(this::fetchSummary);
        fetchSummary();

        return view;
    }

    private void fetchSummary() {
        // Set explicitly so the spinner also shows on the first load, which does not come from a
        // swipe; both Volley callbacks turn it off.
        swipeRefresh.setRefreshing(true);

        String userId = com.elrivia.service.utils.AppSettings.getInstance(getActivity()).getString("user_id");
        // The id is URL-encoded so characters such as & or spaces cannot break the query string.
        String url = "https://www.summary-service.example/counsellor/api/get_test_summary.php?user_id=" + Uri.encode(userId);

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    swipeRefresh.setRefreshing(false);
                    parseResponse(response);
                },
                error -> {
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(getActivity(), "Error fetching summary", Toast.LENGTH_SHORT).show();
                });

        // A new request queue is created on every fetch, including each swipe.
        Volley.newRequestQueue(getActivity()).add(request);
    }

    private void parseResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);

            // getInt throws if a key is missing or its value cannot be read as an int, so fields
            // are set in order up to the first bad one. For example, a missing pending_tests
            // leaves pending families updated and the other three showing their old text.
            tvPendingFamilies.setText(String.valueOf(obj.getInt("pending_families")));
            tvPendingTests.setText(String.valueOf(obj.getInt("pending_tests")));
            tvCompletedFamilies.setText(String.valueOf(obj.getInt("completed_families")));
            tvCompletedTests.setText(String.valueOf(obj.getInt("completed_tests")));

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Data error", Toast.LENGTH_SHORT).show();
        }
    }
}
