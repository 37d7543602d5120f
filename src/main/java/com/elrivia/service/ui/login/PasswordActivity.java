/*
 * Signs a user in with email and password. It validates both fields, hashes the password with a
 * millisecond-timestamp nonce, and posts a JSON login request through API_Get. The reply comes
 * back to result under the tag Login. On success, setting saves the app token through Methods and
 * the login flag and identifiers in AppSettings, then opens TestReportActivity as the root of a
 * new task. The address passed from the previous screen is only shown in txt_mobile. The address
 * actually sent is taken from edt_email each time login is pressed.
 */
package com.elrivia.service.ui.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.service.R;
import com.elrivia.service.TestReportActivity;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.Methods;
import com.elrivia.service.utils.NetworkConnection;
import com.elrivia.service.utils.SecurityUtils;
import com.elrivia.service.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends PermissionActivity implements API_Result {

    EditText edt_email, edt_password;

    /**
     * email starts as the intent extra, but checkValidField replaces it with the edit box text,
     * and that text is what gets posted.
     */
    String email, password, mobile, country, regid = "";

    TextView txt_mobile,tv_app_version;

    API_Result api_result;
    AppSettings appSettings;

    private Dialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);


        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        tv_app_version = findViewById(R.id.tv_app_version);

        findViewById(R.id.welcome_rl_login).setOnClickListener(listener);
        findViewById(R.id.txt_forgot).setOnClickListener(listener);

        ClickTabListener();
    }
    @Override
    public void ClickTabListener() {
        api_result = this;
        email = getIntent().getStringExtra("email");
        // Shows the address passed from LoginActivity. The edit box is not filled from it.
        txt_mobile.setText(email);
        tv_app_version.setText("Version v1.1.6");


        appSettings = new AppSettings(this);
    }
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            regid = intent.getStringExtra("token");
        }
    };
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.welcome_rl_login:
                    onLoginClick();
                    break;
                case R.id.txt_forgot:
                    onForgotClick();
                    break;
            }
        }
    };

    /**
     * Nothing is sent unless both the field checks and the connection check pass. A failed
     * connection check gives no toast.
     */
    private void onLoginClick() {
        if (checkValidField()) {
            if (NetworkConnection.connectionChecking(getApplicationContext())) {
                mProgressDialog = Utils.callTransparentDialog(this);
                // Current timestamp serves as the nonce
                String nonce = String.valueOf(System.currentTimeMillis());
                // Password is hashed together with the nonce
                String encryptedPassword = SecurityUtils.sha256WithNonce(password, nonce);
                // The body carries the trimmed email as loginid, the hash instead of the raw
                // password, and the nonce that went into the hash.
                JSONObject jpost = new JSONObject();
                try {
                    jpost.put("action", "login");
                    jpost.put("loginid", email);
                    jpost.put("Login_password", encryptedPassword);
                    jpost.put("nonce", nonce);
                    String[] sUrl = {"https://backend.example//api/orw_api.php"};
                    // The JSON string is sent as a POST body, and the tag Login matches the case
                    // in result.
                    new API_Get().get_method(sUrl, api_result, jpost.toString(), JSON_Names.KEY_POST_TYPE, true, getBaseContext(), "Login");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void onForgotClick() {

    }

    /**
     * Checks run in order and stop at the first failure: empty email, bad email format, empty
     * password, then a password under 4 characters. The password is trimmed first, so abc fails,
     * and " abcd " becomes abcd, passes, and is the value that gets hashed.
     */
    private boolean checkValidField() {

        email = edt_email.getText().toString().trim();
        password = edt_password.getText().toString().trim();

        if (email.isEmpty()) {
            Toast.makeText(this, getString(R.string.empty_email), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Utils.isValidEmail(email)) {
            Toast.makeText(this, getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
            return false;
        } else if (password.isEmpty()) {
            Toast.makeText(this, getString(R.string.empty_password), Toast.LENGTH_SHORT).show();
            return false;
        } else if (password.length() < 4) {
            Toast.makeText(this, getString(R.string.valid_password), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void loginToFirebase(final String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, email).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    PasswordActivity.this.createUser(email);
                }
            }
        });
    }

    private void createUser(final String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, email).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    PasswordActivity.this.loginToFirebase(email);
                }
            }
        });
    }

    /**
     * The dialog is dismissed before the data is examined, so it closes even when the reply is
     * empty.
     */
    @Override
    public void result(String[] data, String api_name) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // A null array or a null first element is ignored, and the user stays on this screen
        // without a message.
        if (data != null && data[0] != null)
            switch (api_name) {
                case "Login":
                    setting(data[0]);
                    break;
                case "ProductDetailWishListAdd":

                    break;
            }
    }
    /**
     * Only response and response_text are read before the success check, so a failure reply needs
     * just those two keys. On success, a missing user_id, user_name or app_token throws before
     * anything is saved, so the user is not taken to the next screen.
     */
    private void setting(String data) {
        try {

            JSONObject jmainobject = new JSONObject(data);
            String response = jmainobject.getString("response");
            String response_text = jmainobject.getString("response_text");
            if (response.equalsIgnoreCase("1")) {
                Toast.makeText(this, response_text, Toast.LENGTH_SHORT).show();
                String user_id = jmainobject.getString("user_id");
                String user_name = jmainobject.getString("user_name");
                // The token is stored through Methods, separately from the AppSettings values
                // saved below.
                Methods.saveAppToken(this,jmainobject.getString("app_token"));

                appSettings.saveString("DELIVERY_LOGIN_STATE", "yes");
                appSettings.saveString("user_id", user_id);
                appSettings.saveString("user_name", user_name);

                Intent intent = new Intent(PasswordActivity.this, TestReportActivity.class);
                // Clearing the task makes TestReportActivity the root, so back does not return to
                // the login screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                finish();
            } else {
                Toast.makeText(this, response_text, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
