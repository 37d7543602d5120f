/*
 * Shows the current user's consultations as a swipe-to-refresh list and opens a chat screen for a
 * tapped row. onCreateView binds the views, then clickListener wires the list, adapter and spinner
 * and starts the first load. Each swipe calls onRefresh, which runs the same load again.
 * getRecentHistory sends the auth token and an empty cons_type to getCurrentConsult. On a success
 * message it hands the returned consultations and the user's id to RecentlistAdapter. The
 * asynchronous Retrofit callbacks share the list field, adapter, progress dialog and spinner with
 * the setup code.
 */
package com.elrivia.service.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.R;
import com.elrivia.service.adapter.RecentlistAdapter;
import com.elrivia.service.apisupport.ApiError;
import com.elrivia.service.apisupport.RestClient;
import com.elrivia.service.firebase.ChatRoomActivity;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.modal.order.Consultation;
import com.elrivia.service.modal.order.OrderData;
import com.elrivia.service.support.SupportFragment;
import com.elrivia.service.ui.login.SplashScreenActivity;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.Utils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own swipe listener and row-click listener, so both the refresh gesture and a tapped
 * row are handled by methods of this class.
 */
public class RecentFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, RecentlistAdapter.OnItemClickListener {

    private long mLastClickTime = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvPlayerList;
    private Dialog mProgressDialog;
    private RecentlistAdapter playerListAdatpter;
    private TextView tvPatiant;

    /**
     * Starts empty and is given to the adapter at setup. Each successful load reassigns it to the
     * list parsed from the response, so clear() in a later refresh acts on the previous response's
     * list.
     */
    private List<Consultation> playerListDataModelArrayList = new ArrayList<>();
    private int pageNo;
    AppSettings appSettings;
    UserModal userModal;

    /**
     * The three findViewById lookups must come before clickListener, which uses these views and
     * starts the first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        preEffort();
        View view = inflater.inflate(R.layout.fragment_pataintlist_list, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        rvPlayerList = view.findViewById(R.id.fragment_player_list_rvList);
        tvPatiant = view.findViewById(R.id.ivPatient);

        clickListener();
        postEffort();
        return view;
    }

    @Override
    public void preEffort() {

    }

    @Override
    public void postEffort() {

    }

    @Override
    public void clickListener() {
        // The stored person details are read here, before any request is sent, because the success
        // callback reads the user's id from userModal.
        appSettings =  new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvPatiant.setVisibility(View.VISIBLE);
        // The adapter starts with the empty list; rows appear only once a successful response
        // reaches addRecord.
        playerListAdatpter = new RecentlistAdapter(getActivity(), playerListDataModelArrayList);
        playerListAdatpter.setOnItemClickListener(this);
        rvPlayerList.setAdapter(playerListAdatpter);
        tvPatiant.setText(getActivity().getString(R.string.patients));
        // A fresh dialog is built before the first load; every callback path dismisses it only if
        // it is still showing.
        mProgressDialog = Utils.callTransparentDialog(getActivity());
        getRecentHistory();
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
    public void onItemClick(View view, Consultation viewModel) {
        // Opens the chat screen with the consultation id as a string, the Consultation object
        // itself under "data", and a fixed page number of 1.
        Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
        intent.putExtra("consultation_id", "" + viewModel.getId());
        intent.putExtra("data", viewModel);
        intent.putExtra("pageNo", 1);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Replaces the dialog field with a new one, so the callbacks of this load check and
        // dismiss the newest dialog.
        mProgressDialog = Utils.callTransparentDialog(getActivity());
        getRecentHistory();
    }

    /**
     * Sends the auth token and an empty cons_type and handles the reply later in the callbacks,
     * which touch the views and list set up in clickListener.
     */
    private void getRecentHistory() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("cons_type","");
        Call<OrderData> responseCall = RestClient.getService().getCurrentConsult(getUserAuth(),param);
        responseCall.enqueue(new Callback<OrderData>() {
            @Override
            public void onResponse(Call<OrderData> call, Response<OrderData> response) {
                if (response.isSuccessful()) {
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    OrderData apiResponse = response.body();
                    // The message is compared ignoring case, so "Success" or "SUCCESS" also loads
                    // rows. Any other message only stops the spinner and leaves the current rows
                    // as they are.
                    if (apiResponse.messages.equalsIgnoreCase("success")) {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            // Only a pull-to-refresh clears the old list before new rows are
                            // added. On the first load nothing has set the spinner refreshing, so
                            // nothing is cleared.
                            playerListDataModelArrayList.clear();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        String userId = userModal.getId();
                        playerListDataModelArrayList = apiResponse.getData().getConsultations();
                        playerListAdatpter.addRecord(playerListDataModelArrayList,userId);
                    } else if (apiResponse.messages.equalsIgnoreCase("Unauthorised user access.")) {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } else if (apiResponse.messages.equalsIgnoreCase("logout")) {

                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } else {
                    // A non-2xx status dismisses the dialog, stops the spinner unconditionally and
                    // shows the generic server-error dialog.
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    mSwipeRefreshLayout.setRefreshing(false);
                    Utils.showMessageDialog(getActivity(), "", ApiError.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<OrderData> call, Throwable t) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
                // A cancelled call still clears the dialog and spinner but skips the stack trace
                // and the ApiError handling.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    new ApiError(getActivity(), t);
                    if(t instanceof ConnectException){
                    }
                }
            }
        });
    }

    private void logOut() {
        appSettings = new AppSettings(getActivity());
        appSettings.saveString("DELIVERY_LOGIN_STATE", "no");
        Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
