/*
 * Collects name, email and password, checks them, and registers the user with the server using the
 * country code and mobile number from the earlier screen plus the Firebase token. The submit click
 * runs checkValidField, then opens the progress dialog and calls serviceRegister. Status "2" saves
 * the login flag, auth token and user detail and opens MainActivity on a fresh task. Status "1"
 * saves the token and detail without the login flag and sends the user to OtpActivity. Any other
 * status shows the server's message.
 */
package com.elrivia.service.ui.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.service.MainActivity;
import com.elrivia.service.R;
import com.elrivia.service.apisupport.ApiError;
import com.elrivia.service.apisupport.RestClient;
import com.elrivia.service.exotecall.WSAddWhitelistNo;
import com.elrivia.service.modal.login.UserData;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends PermissionActivity {

    EditText edt_name;
    EditText edt_email;
    EditText edt_password;
    TextView txt_mobile;
    private Dialog mProgressDialog;
    /**
     * Starts empty. The register call sends whatever value it holds at that moment, so a tap
     * before Firebase answers sends an empty token.
     */
    String regid = "";
    /**
     * Defaults to 1 when the caller passes no "pageNo" extra.
     */
    int pageNo;
    /**
     * name, email and password are filled by checkValidField on each submit; country and mobileNo
     * come from the intent extras.
     */
    String name,email,password,mobileNo,country;
    AppSettings appSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        edt_name = findViewById(R.id.edt_name);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        txt_mobile = findViewById(R.id.txt_mobile);

        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.welcome_rl_login).setOnClickListener(v -> {
            // The dialog is created only after the fields pass, so a failed check leaves no dialog
            // open.
            if (checkValidField()) {
                mProgressDialog = Utils.callTransparentDialog(this);
                serviceRegister();
            }
        });
        ClickTabListener();
    }

    @Override
    public void ClickTabListener() {
        appSettings = new AppSettings(this);
        country = getIntent().getStringExtra("country");
        mobileNo = getIntent().getStringExtra("mobileNo");
        // regid takes the token as soon as Firebase has one, also when that is after the screen
        // opened.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> regid = result.getToken());
        pageNo = getIntent().getIntExtra("pageNo", 1);
        txt_mobile.setText(country+" "+mobileNo);
    }

    private void serviceRegister() {
        // The phone argument joins country code and number with no separator; for example, "+44"
        // and "700" become "+44700".
        Call<UserData> responseCall = RestClient.getService().register(country + mobileNo,
                "1",
                "1",
                regid, password,
                country,email,name);
        responseCall.enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                if (response.isSuccessful()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    UserData apiResponse = response.body();
                    // Status "2" means the account can log in at once, so DELIVERY_LOGIN_STATE is
                    // set to "yes" together with the token and user detail.
                    if (apiResponse.statusCode.equalsIgnoreCase("2")) {
                        // Built with the phone number the server returned; the object is not kept
                        // after construction.
                        WSAddWhitelistNo wsAddWhitelistNo = new WSAddWhitelistNo(apiResponse.getData().getDoctor().getPhone());
                        appSettings.saveString("DELIVERY_LOGIN_STATE", "yes");
                        appSettings.saveString("DELIVERY_ACCESS_TOKEN", apiResponse.getData().getAuthToken());
                        appSettings.savePersonDetail(apiResponse.getData().getDoctor());
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // These flags clear the back stack, so pressing back does not return to
                        // the sign-up screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                        finish();
                    } else if (apiResponse.statusCode.equalsIgnoreCase("1")) {
                        WSAddWhitelistNo wsAddWhitelistNo = new WSAddWhitelistNo(apiResponse.getData().getDoctor().getPhone());
                        appSettings.saveString("DELIVERY_ACCESS_TOKEN", apiResponse.getData().getAuthToken());
                        appSettings.savePersonDetail(apiResponse.getData().getDoctor());
                        Intent intent = new Intent(getApplicationContext(), OtpActivity.class);
                        // OtpActivity receives page 3, the mobile number without its country code,
                        // and the country separately.
                        intent.putExtra("pageNo", 3);
                        intent.putExtra("temp_loginid", mobileNo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("country",country);
                        startActivity(intent);
                    } else {
                        // Neither the login flag nor the token is saved, and the user stays on
                        // this screen.
                        Toast.makeText(SignUpActivity.this, "" + apiResponse.messages, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Utils.showMessageDialog(SignUpActivity.this, "", ApiError.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    new ApiError(SignUpActivity.this, t);
                }
            }
        });
    }

    /**
     * On each broadcast it receives, replaces regid with the "token" extra, which is null if the
     * broadcast has no such extra.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            regid = intent.getStringExtra("token");
        }
    };

    /**
     * Checks stop at the first failure, so only one toast shows, in this order: empty name, empty
     * email, bad email format, empty password, then a password under 6 characters.
     */
    private boolean checkValidField() {
        boolean flag = true;
        name = edt_name.getText().toString().trim();
        email = edt_email.getText().toString().trim();
        // Values are trimmed first, so a password of "  abc  " counts as 3 characters and fails
        // the length check.
        password = edt_password.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(SignUpActivity.this, "" + getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (email.isEmpty()) {
            Toast.makeText(SignUpActivity.this, "" + getString(R.string.empty_email), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (!Utils.isValidEmail(email)) {
            Toast.makeText(SignUpActivity.this, "" + getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (password.isEmpty()) {
            Toast.makeText(SignUpActivity.this, "" + getString(R.string.empty_password), Toast.LENGTH_SHORT).show();
            flag = false;
        }  else if (password.length() < 6) {
            Toast.makeText(SignUpActivity.this, "" + getString(R.string.valid_password), Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }
}
