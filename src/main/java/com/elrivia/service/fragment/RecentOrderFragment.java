/*
 * Lists the consultations the server returns for cons_type "expired" in a swipe-to-refresh list
 * and opens the chat screen for a tapped row. Setup, refresh and row clicks follow the same path
 * as RecentFragment. The request differs only in its cons_type value, and every non-success
 * message goes to a single branch. The asynchronous Retrofit callbacks share the list field,
 * adapter, progress dialog and spinner with the setup code.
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
 * Handles both the swipe gesture and row taps itself, through onRefresh and onItemClick.
 */
public class RecentOrderFragment extends SupportFragment implements SwipeRefreshLayout.OnRefreshListener, RecentlistAdapter.OnItemClickListener {

    private long mLastClickTime = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvPlayerList;
    private Dialog mProgressDialog;
    private RecentlistAdapter playerListAdatpter;
    private TextView tvPatiant;

    /**
     * Given to the adapter at setup. Each successful load reassigns it to the response's list, so
     * a later refresh clears the previous response's list.
     */
    private List<Consultation> playerListDataModelArrayList = new ArrayList<>();
    private int pageNo;
    AppSettings appSettings;
    UserModal userModal;

    /**
     * The view lookups must precede clickListener, which uses these views and triggers the first
     * request.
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
        // Loaded before the first request because the success callback passes userModal's id to
        // the adapter.
        appSettings =  new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvPatiant.setVisibility(View.VISIBLE);
        playerListAdatpter = new RecentlistAdapter(getActivity(), playerListDataModelArrayList);
        playerListAdatpter.setOnItemClickListener(this);
        rvPlayerList.setAdapter(playerListAdatpter);
        tvPatiant.setText(getActivity().getString(R.string.patients));
        // Built before the first load; each callback dismisses it only if it is still showing.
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
        // The id is sent as a string, the whole Consultation under "data", and the page number is
        // always 1.
        Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
        intent.putExtra("consultation_id", "" + viewModel.getId());
        intent.putExtra("data", viewModel);
        intent.putExtra("pageNo", 1);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // A new dialog replaces the field, so this load's callbacks dismiss the newest one.
        mProgressDialog = Utils.callTransparentDialog(getActivity());
        getRecentHistory();
    }

    /**
     * Same request as the recent list, but cons_type is "expired", so only that server-side filter
     * changes.
     */
    private void getRecentHistory() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("cons_type","expired");
        Call<OrderData> responseCall = RestClient.getService().getCurrentConsult(getUserAuth(),param);
        responseCall.enqueue(new Callback<OrderData>() {
            @Override
            public void onResponse(Call<OrderData> call, Response<OrderData> response) {
                if (response.isSuccessful()) {
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    OrderData apiResponse = response.body();
                    // A case-insensitive "success" loads rows; any other message falls to the else
                    // branch.
                    if (apiResponse.messages.equalsIgnoreCase("success")) {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            // Only a pull-to-refresh clears the old list first. The spinner is not
                            // refreshing on the first load, so nothing is cleared then.
                            playerListDataModelArrayList.clear();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        String userId = userModal.getId();
                        playerListDataModelArrayList = apiResponse.getData().getConsultations();
                        playerListAdatpter.addRecord(playerListDataModelArrayList,userId);
                    } else {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } else {
                    // A non-2xx status dismisses the dialog, stops the spinner and shows the
                    // generic server-error dialog.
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
                // A cancelled call skips the stack trace and ApiError, though the dialog and
                // spinner are still cleared.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    new ApiError(getActivity(), t);
                    if(t instanceof ConnectException){
                    }
                }
            }
        });
    }
}
