/*
 * Shows the signed-in doctor's average rating, review count and reviews in a display-only
 * RatingBar and a RecyclerView. onCreateView finds the views, then clickListener sets up the list,
 * shows the progress dialog and starts one Retrofit request through getRating. The callback closes
 * the dialog on every path and, on a "success" reply, fills all three views from the doctor object
 * of the response.
 */
package com.elrivia.service.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.adapter.RattingListAdapter;
import com.elrivia.service.apisupport.ApiError;
import com.elrivia.service.apisupport.RestClient;
import com.elrivia.service.modal.payment.DoctorPaymentData;
import com.elrivia.service.support.SupportFragment;
import com.elrivia.service.utils.Utils;

import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingFragment extends SupportFragment {
    private Dialog mProgressDialog;
    private TextView tvRating;
    private RatingBar rating;
    private RecyclerView recyclerViewRatting;
    private RattingListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preEffort();
        View view = inflater.inflate(R.layout.fragment_ratting_profile, container, false);
        tvRating= (TextView)view.findViewById(R.id.fragment_ratting_tv_rating);
        rating= (RatingBar)view.findViewById(R.id.fragment_ratting_rating);
        recyclerViewRatting= (RecyclerView)view.findViewById(R.id.fragment_ratting_recyclerView);
        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void postEffort() {

    }

    @Override
    public void clickListener() {
        rating.setFocusable(false);
        // Makes the bar display-only, so touches cannot change the rating shown.
        rating.setIsIndicator(true);
        adapter=new RattingListAdapter();
        recyclerViewRatting.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewRatting.setAdapter(adapter);
        // The dialog is shown before the request starts, and each callback branch dismisses it.
        mProgressDialog = Utils.callTransparentDialog(getActivity());
        getRating();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void preEffort() {
    }
    /**
     * Sends getPayment with the user's auth value and cons_type set to an empty string; enqueue
     * runs the call in the background and delivers the result to the callback below.
     */
    private void getRating(){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cons_type","");
        Call<DoctorPaymentData> responseCall = RestClient.getService().getPayment(getUserAuth(),param);
        responseCall.enqueue(new Callback<DoctorPaymentData>() {
            @Override
            public void onResponse(Call<DoctorPaymentData> call, Response<DoctorPaymentData> response) {
                if (response.isSuccessful()) {
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    DoctorPaymentData apiResponse = response.body();
                    // "success" in any letter case counts as success; any other value is shown to
                    // the user as a toast.
                    if (apiResponse.messages.equalsIgnoreCase("success")) {
                        // The average rating string is parsed as a float for the bar and as a
                        // double for the text, which "#.00" formats with two decimals and no
                        // forced leading zero. Example: "0.5" with 3 reviews gives ".50(3)", and
                        // "4.5" with 12 gives "4.50(12)".
                        rating.setRating(Float.parseFloat(apiResponse.getData().getDoctor().getAvgRating()));
                        tvRating.setText(String.format("%s(%s)",new DecimalFormat("#.00").format(Double.parseDouble(apiResponse.getData().getDoctor().getAvgRating())),apiResponse.getData().getDoctor().getReviewsCount()));
                        adapter.setList(apiResponse.getData().getDoctor().getReviews());
                    } else {
                        Utils.showToast(getActivity(), apiResponse.messages);
                    }
                } else {
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    // A non-2xx status shows the generic server error message.
                    Utils.showMessageDialog(getActivity(), "", ApiError.SERVER_ERROR);

                }
            }

            @Override
            public void onFailure(Call<DoctorPaymentData> call, Throwable t) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // A cancelled call ends quietly; any other failure is printed and passed to
                // ApiError with the activity.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    new ApiError(getActivity(), t);
                    if (t instanceof ConnectException) {

                    }
                }
            }
        });
    }
}
