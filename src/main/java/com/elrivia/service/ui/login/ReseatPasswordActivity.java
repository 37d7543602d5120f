/*
 * Sets a new password after a code step. It reads country, mobileNo and otp from the intent,
 * checks the new password against its confirmation, and sends getUserAuth(), the password, the
 * code and a fixed 1 through the Retrofit service from RestClient. A status code of 1 closes the
 * activity. Any other status shows the server's message. HTTP errors open a message dialog, and
 * transport failures go to ApiError.
 */
package com.elrivia.service.ui.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elrivia.service.R;
import com.elrivia.service.apisupport.ApiError;
import com.elrivia.service.apisupport.RestClient;
import com.elrivia.service.modal.login.UserData;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReseatPasswordActivity extends PermissionActivity {

    EditText edt_password, edt_cpassword;
    private String password, cpassword, mobileNo, country, otp;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseat_password);

        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_cpassword = (EditText) findViewById(R.id.edt_cpassword);

        findViewById(R.id.img_back).setOnClickListener(listener);
        findViewById(R.id.welcome_rl_login).setOnClickListener(listener);
        ClickTabListener();

    }

    @Override
    public void ClickTabListener() {
        country = getIntent().getStringExtra("country");
        mobileNo = getIntent().getStringExtra("mobileNo");
        otp = getIntent().getStringExtra("otp");
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.welcome_rl_login:
                    if (checkValidField()) {
                        // The dialog opens before the call is queued, and each callback branch
                        // below dismisses it.
                        mProgressDialog = Utils.callTransparentDialog(ReseatPasswordActivity.this);
                        serviceReseatPassword();
                    }
                    break;
            }
        }
    };

    /**
     * Both fields are trimmed before any check, and the checks stop at the first failure: empty,
     * shorter than 6, then mismatch. For example, abc12 fails on length. abc123 against "abc123 "
     * trims to equal values and passes.
     */
    private boolean checkValidField() {

        password = edt_password.getText().toString().trim();
        cpassword = edt_cpassword.getText().toString().trim();

        if (password.isEmpty()) {
            Toast.makeText(this, getString(R.string.empty_password), Toast.LENGTH_SHORT).show();
            return false;
        } else if (password.length() < 6) {
            Toast.makeText(this, getString(R.string.valid_password), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!password.equals(cpassword)) {
            Toast.makeText(this, getString(R.string.password_match), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void serviceReseatPassword() {
        Call<UserData> call = RestClient.getService().reseatPassword(getUserAuth(), password, otp, "1");
        call.enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                // In Retrofit, isSuccessful is true only for HTTP status codes from 200 to 299.
                // Other codes take the server-error branch.
                if (response.isSuccessful()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    UserData apiResponse = response.body();
                    // Compared without regard to case against the string 1. Success simply closes
                    // this screen and returns to the previous one.
                    if (apiResponse.statusCode.equalsIgnoreCase("1")) {
                        ReseatPasswordActivity.this.finish();
                    } else {
                        Toast.makeText(ReseatPasswordActivity.this, apiResponse.messages, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Utils.showMessageDialog(ReseatPasswordActivity.this, "", ApiError.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A call that was cancelled is not reported. Other failures print the stack trace
                // and build an ApiError from the throwable.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    new ApiError(ReseatPasswordActivity.this, t);
                }
            }
        });
    }
}
