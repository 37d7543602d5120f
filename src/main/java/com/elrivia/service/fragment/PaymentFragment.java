/*
 * Shows the logged-in user's payment summary: the current month's date range, consultation count
 * and total amount, plus a list of earlier paid payments. onCreateView binds the views, then
 * clickListener wires a PaidlistAdapter over an empty list, creates the progress dialog and calls
 * makePayment. makePayment enqueues one Retrofit request kept in mCall. Its callback fills the
 * text views and passes paid records to the adapter, or reports the failure. onDestroyView cancels
 * mCall, and onFailure then stays silent.
 */
package com.elrivia.service.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.adapter.PaidlistAdapter;
import com.elrivia.service.apisupport.ApiError;
import com.elrivia.service.apisupport.RestClient;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.modal.paymentnew.PaymentNewData;
import com.elrivia.service.modal.paymentnew.PaymentsPaid;
import com.elrivia.service.support.SupportFragment;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFragment extends SupportFragment implements PaidlistAdapter.OnItemClickListener {

    private TextView txt_startdate, txt_enddate, txt_totalcons, txt_totalamount;
    private LinearLayout ll_prevous;

    private RecyclerView rvPlayerList;
    private PaidlistAdapter playerListAdatpter;
    /**
     * Starts empty so the adapter has a list before the request answers; the success callback
     * replaces this field with the server's list.
     */
    private List<PaymentsPaid> playerListDataModelArrayList = new ArrayList<>();
    private Dialog mProgressDialog;
    private Call<PaymentNewData> mCall;
    UserModal userModal;
    AppSettings appSettings;

    private double finalPaidPrice = 0.0d;

    /******************************* LifeCycle ********************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preEffort();
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        txt_startdate = (TextView) view.findViewById(R.id.txt_startdate);
        txt_enddate = (TextView) view.findViewById(R.id.txt_enddate);
        txt_totalcons = (TextView) view.findViewById(R.id.txt_totalcons);
        txt_totalamount = (TextView) view.findViewById(R.id.txt_totalamount);
        ll_prevous = (LinearLayout) view.findViewById(R.id.ll_prevous);


        rvPlayerList = (RecyclerView) view.findViewById(R.id.fragment_player_list_rvList);

        clickListener();
        postEffort();
        return view;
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
    public void onDestroyView() {
        super.onDestroyView();
        // mCall is always set by now, because onCreateView runs makePayment. Cancelling makes
        // Retrofit call onFailure with isCanceled true, which the callback keeps silent.
        mCall.cancel();
    }

    /******************************* Work *************************************************************/

    @Override
    public void preEffort() {
    }

    @Override
    public void postEffort() {
    }

    @Override
    public void clickListener() {
        appSettings = new AppSettings(getActivity());
        userModal = appSettings.getPersonDetail();
        // The adapter is attached before the request starts, so the callback only has to pass it
        // records.
        rvPlayerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        playerListAdatpter = new PaidlistAdapter(getActivity(), playerListDataModelArrayList);
        playerListAdatpter.setOnItemClickListener(this);
        rvPlayerList.setAdapter(playerListAdatpter);
        // Each branch of the callback dismisses this dialog if it is showing.
        mProgressDialog = Utils.callTransparentDialog(getActivity());
        makePayment();
    }

    @Override
    public void onItemClick(View view, PaymentsPaid viewModel) {

    }

    private void makePayment() {
        // One request per created view, authorised with getUserAuth(); the call is kept so
        // onDestroyView can cancel it.
        mCall = RestClient.getService().paymentRequest(getUserAuth());
        mCall.enqueue(new Callback<PaymentNewData>() {
            @Override
            public void onResponse(@NonNull Call<PaymentNewData> call, Response<PaymentNewData> response) {
                // Only 2xx statuses count as successful; any other status goes to the server-error
                // dialog below.
                if (response.isSuccessful()) {
                    if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                    PaymentNewData paymentsalary = response.body();
                    // The messages text is compared case-insensitively: "success" fills the
                    // screen, and any other text is shown as a toast.
                    if (paymentsalary.messages.equalsIgnoreCase("success")) {
                        txt_enddate.setText(paymentsalary.getData().getCurrentMonthConsultationa().getToDate());
                        txt_startdate.setText(paymentsalary.getData().getCurrentMonthConsultationa().getFromDate());
                        txt_totalamount.setText(paymentsalary.getData().getCurrentMonthConsultationa().getTotalAmount());
                        txt_totalcons.setText(paymentsalary.getData().getCurrentMonthConsultationa().getTotalConsultation());
                        // The earlier-payments section is shown only when at least one paid record
                        // arrives; with none, it is hidden.
                        if (paymentsalary.getData().getPaymentsPaid().size() > 0) {
                            ll_prevous.setVisibility(View.VISIBLE);
                            playerListDataModelArrayList = paymentsalary.getData().getPaymentsPaid();
                            // The adapter receives the server's list together with the fixed
                            // string "userId".
                            playerListAdatpter.addRecord(playerListDataModelArrayList, "userId");
                        } else {
                            ll_prevous.setVisibility(View.GONE);
                        }

                    } else {
                        Toast.makeText(getActivity(), "" + paymentsalary.messages, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                    // A non-2xx status shows ApiError.SERVER_ERROR in a message dialog with an
                    // empty title.
                    Utils.showMessageDialog(getActivity(), "", ApiError.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(@NonNull Call<PaymentNewData> call, Throwable t) {
                if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                // Calls cancelled from onDestroyView end here as well and are not reported; other
                // failures are printed and passed to ApiError with the activity.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    new ApiError(getActivity(), t);
                }
            }
        });
    }
}
