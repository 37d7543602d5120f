/*
 * Lets the user pick any number of specialities from a server-loaded list and returns the picks to
 * the calling screen as two comma-separated strings. onCreate wires the back and submit buttons,
 * then calls ClickTabListener. ClickTabListener reads earlier picks from the "specialistId" extra,
 * sets up the list and adapter, and starts getspecialities. On a successful load, each item whose
 * id was among the earlier picks is marked selected, and those items seed specilityIdList and
 * specilityName. onItemClick then adds or removes ids and titles in both lists together, and
 * submit turns them into the result extras.
 */
package com.elrivia.service.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.R;
import com.elrivia.service.adapter.SpecialistAdapter;
import com.elrivia.service.apisupport.ApiError;
import com.elrivia.service.apisupport.RestClient;
import com.elrivia.service.modal.login.SpecialityData;
import com.elrivia.service.modal.login.SpecialityModal;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectSpecilityActivity extends PermissionActivity implements SpecialistAdapter.OnItemClickListener {

    AppSettings appSettings;
    UserModal userModal;
    private Dialog mProgressDialog;
    /**
     * Rebuilt on each successful load and handed to the adapter through addRecord.
     */
    List<SpecialityModal> sleeptipsModelArrayList;
    private SpecialistAdapter playerListAdatpter;
    private RecyclerView rvPlayerList;
    private TextView txt_hometitle;
    /**
     * Titles of the current picks, added and removed together with specilityIdList so the two
     * result strings line up.
     */
    List<String> specilityName;
    /**
     * Ids of the current picks; whether an id is in here decides if a tap adds or removes it.
     */
    List<String> specilityIdList;
    /**
     * Ids parsed from the incoming extra, used only to mark items selected on load; stays empty
     * when the caller gave none.
     */
    List<String> specilityIdListNew;
    /**
     * Comma-separated ids from the caller; null when the extra is absent.
     */
    private String specialistId="";

    /**
     * Elapsed-realtime of the last accepted submit tap; starting at zero lets the first tap
     * through.
     */
    private long mLastClickTime = 0;

    private ArrayList<SpecialityModal> playerListDataModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_specility);

        txt_hometitle = findViewById(R.id.txt_hometitle);
        rvPlayerList = findViewById(R.id.fragment_player_list_rvList);

        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.txt_submit).setOnClickListener(v -> {
            final int MAX_CLICK_INTERVAL = 1500;
            // Taps within 1500 ms of the last accepted one are dropped, so a double tap sets the
            // result only once.
            if (SystemClock.elapsedRealtime() - mLastClickTime < MAX_CLICK_INTERVAL) {
                return;
            }
            else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent();
                // List.toString gives "[3, 7]" for ids 3 and 7, and cutting the first and last
                // characters leaves "3, 7"; an empty list gives "[]", which becomes an empty
                // string.
                intent.putExtra("specialityId",specilityIdList.toString().substring(1, specilityIdList.toString().length() - 1));
                intent.putExtra("specialityName",specilityName.toString().substring(1, specilityName.toString().length() - 1));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ClickTabListener();

    }


    @Override
    public void ClickTabListener() {
        // Read before getspecialities starts, because the response handler uses it to decide which
        // items start selected.
        specialistId=getIntent().getStringExtra("specialistId");
        appSettings = new AppSettings(this);
        userModal = appSettings.getPersonDetail();

        txt_hometitle.setText("Select Speciality");

        rvPlayerList.setLayoutManager(new LinearLayoutManager(this));
        specilityIdList=new ArrayList<>();
        specilityName=new ArrayList<>();
        specilityIdListNew=new ArrayList<>();

        if(specialistId!=null   &&  ! specialistId.isEmpty()){
            // Splitting "3, 7" on commas yields "3" and " 7", which is why the load also matches
            // ids with a leading space.
            specilityIdListNew= Arrays.asList(specialistId.split(","));
        }
        // The adapter starts with an empty list; rows arrive later through addRecord.
        playerListAdatpter = new SpecialistAdapter(this, playerListDataModelArrayList);
        playerListAdatpter.setOnItemClickListener(this);
        rvPlayerList.setAdapter(playerListAdatpter);
        mProgressDialog = Utils.callTransparentDialog(this);

        getspecialities();
    }

    private void getspecialities() {
        String userAuth = getUserAuth();
        Call<SpecialityData> responseCall = RestClient.getService().getspecialities(userAuth);
        responseCall.enqueue(new Callback<SpecialityData>() {
            @Override
            public void onResponse(Call<SpecialityData> call, Response<SpecialityData> response) {
                if (response.isSuccessful()) {
                    // The dialog is closed on every path the request can end on: success, HTTP
                    // error or failure.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    SpecialityData apiResponse = response.body();
                    // Only a "success" message, in any case, fills the list; any other message is
                    // shown as a toast.
                    if (apiResponse.messages.equalsIgnoreCase("success")) {
                        sleeptipsModelArrayList = new ArrayList<>();
                        // With earlier picks each item is checked against them; otherwise every
                        // item starts unselected.
                        if(specialistId!=null   &&  ! specialistId.isEmpty()){
                            for (int i = 0; i < apiResponse.getData().getSpecialities().size(); i++) {
                                String currentId=apiResponse.getData().getSpecialities().get(i).getId();
                                String currentTitle=apiResponse.getData().getSpecialities().get(i).getTitle();
                                String currentIconUrl=apiResponse.getData().getSpecialities().get(i).getIconUrl();
                                boolean currentSelected=false;
                                // Matches the bare id or the same id with a leading space, the
                                // form left by ids that came back through the ", "-joined result.
                                if(specilityIdListNew.contains(currentId) ||  specilityIdListNew.contains(" "+currentId)){
                                    currentSelected=true;
                                }else {
                                    currentSelected=false;
                                }
                                sleeptipsModelArrayList.add(new SpecialityModal(
                                        currentId,currentTitle,currentIconUrl,
                                        currentSelected));
                                // Seeds the pick lists, so submitting without a tap returns the
                                // earlier picks, limited to ids the server still lists.
                                if(currentSelected){
                                    specilityName.add(currentTitle);
                                    specilityIdList.add(currentId);
                                }
                            }
                        }else {
                            for (int i = 0; i < apiResponse.getData().getSpecialities().size(); i++) {
                                sleeptipsModelArrayList.add(new SpecialityModal(
                                        apiResponse.getData().getSpecialities().get(i).getId(),
                                        apiResponse.getData().getSpecialities().get(i).getTitle(),
                                        apiResponse.getData().getSpecialities().get(i).getIconUrl(),
                                        false));
                            }
                        }
                        playerListAdatpter.addRecord(sleeptipsModelArrayList);

                    } else {
                        Utils.Log("err", "responce");
                        Utils.showToast(SelectSpecilityActivity.this, apiResponse.messages);
                    }
                } else {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Utils.showMessageDialog(SelectSpecilityActivity.this, "", ApiError.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<SpecialityData> call, Throwable t) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A cancelled call ends quietly; other failures are printed and passed to
                // ApiError.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    new ApiError(SelectSpecilityActivity.this, t);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, SpecialityModal viewModel) {
          // Only the id list decides add or remove. remove(Object) drops the first equal entry, so
          // the title is matched by value, not by position.
          if(specilityIdList.contains(viewModel.getId())){
              specilityName.remove(viewModel.getTitle());
              specilityIdList.remove(viewModel.getId());
          }else {
              specilityName.add(viewModel.getTitle());
              specilityIdList.add(viewModel.getId());
          }
    }
}
