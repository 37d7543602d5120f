/*
 * Verifies a four-digit one-time code typed into four single-character boxes, and on success
 * stores the login state and opens the main screen. The temp_loginid and opid intent extras are
 * appended together with the code to GET query strings. API_Get sends the request and calls back
 * into result, which uses the request tag VERIFY_OTP or RESEND_OTP to choose the matching parser.
 * Verification starts from the login button or on its own when the last box gets a character. Each
 * request shows a progress dialog, and result dismisses it.
 */
package com.elrivia.service.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.service.MainActivity;
import com.elrivia.service.R;
import com.elrivia.service.apisupport.API_Get;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.AsteriskPasswordTransformationMethod;
import com.elrivia.service.utils.GenericTextWatcher;
import com.elrivia.service.utils.JSON_Names;
import com.elrivia.service.utils.NetworkConnection;
import com.elrivia.service.utils.URL_Class;
import com.elrivia.service.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends PermissionActivity implements API_Result {

    private EditText edt_pin1, edt_pin2, edt_pin3, edt_pin4;
    /**
     * checkValidField fills otp, and serviceOtpVerify then reads it, so the validation call must
     * run first.
     */
    String temp_loginid, opid, otp, email, country;
    /**
     * Holds this activity as the callback handed to API_Get. It is set in ClickTabListener, which
     * onCreate calls before any click can send a request.
     */
    API_Result api_result;
    AppSettings appSettings;
    int pageNo;

    private Dialog mProgressDialog;
    private TextView txt_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        txt_mobile = (TextView) findViewById(R.id.txt_mobile);

        edt_pin1 = (EditText) findViewById(R.id.edt_pin1);
        edt_pin2 = (EditText) findViewById(R.id.edt_pin2);
        edt_pin3 = (EditText) findViewById(R.id.edt_pin3);
        edt_pin4 = (EditText) findViewById(R.id.edt_pin4);

        findViewById(R.id.img_back).setOnClickListener(listener);
        findViewById(R.id.txt_resend).setOnClickListener(listener);
        findViewById(R.id.welcome_rl_login).setOnClickListener(listener);

        // Must run after every view is found, because it attaches watchers and key listeners to
        // the four boxes and reads the intent extras.
        ClickTabListener();
    }

    @Override
    public void ClickTabListener() {
        api_result = this;
        temp_loginid = getIntent().getStringExtra("temp_loginid");
        email = getIntent().getStringExtra("email");
        opid = getIntent().getStringExtra("opid");

        appSettings = new AppSettings(this);

        txt_mobile.setText(getString(R.string.a_six_digit));

        // Each box gets a GenericTextWatcher built from the box it watches followed by all four
        // boxes in order.
        edt_pin1.addTextChangedListener(new GenericTextWatcher(edt_pin1,edt_pin1,edt_pin2,edt_pin3,edt_pin4));
        edt_pin2.addTextChangedListener(new GenericTextWatcher(edt_pin2,edt_pin1,edt_pin2,edt_pin3,edt_pin4));
        edt_pin3.addTextChangedListener(new GenericTextWatcher(edt_pin3,edt_pin1,edt_pin2,edt_pin3,edt_pin4));
        edt_pin4.addTextChangedListener(new GenericTextWatcher(edt_pin4,edt_pin1,edt_pin2,edt_pin3,edt_pin4));
        // A second watcher on the last box starts verification as soon as that box holds exactly
        // one character, so typing the final digit submits without the button. If an earlier box
        // is still empty, for example 1, empty, 3, 4, the joined code is 134, length 3.
        // checkValidField then shows the valid_otp toast and no request is sent.
        edt_pin4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    if (checkValidField()){
                        serviceOtpVerify();
                    }
                }
            }
        });

        // Each box shows its digit masked rather than in plain text.
        edt_pin1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        edt_pin2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        edt_pin3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        edt_pin4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // The first box has no box before it, so it handles no delete key itself and returns false
        // to leave key handling to the view.
        edt_pin1.setOnKeyListener((v, keyCode, event) -> false);
        // Pressing delete while this box is already empty moves focus back one box. Returning
        // false still lets the view process the key normally.
        edt_pin2.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && edt_pin2.getText().toString().length() == 0) {
                edt_pin1.requestFocus();
                edt_pin2.setText("");
            }
            return false;
        });
        edt_pin3.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && edt_pin3.getText().toString().length() == 0) {
                edt_pin2.requestFocus();
                edt_pin3.setText("");
            }
            return false;
        });

        edt_pin4.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && edt_pin4.getText().toString().length() == 0) {
                edt_pin3.requestFocus();
                edt_pin4.setText("");
            }
            return false;
        });
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.txt_resend:
                    serviceResendOtp();
                    break;
                case R.id.welcome_rl_login:
                    if (checkValidField()) {
                        serviceOtpVerify();
                    }
                    break;
            }
        }
    };

    /**
     * Joins the trimmed text of the four boxes in order. Boxes 1, 2, 3, 4 give 1234 and pass. All
     * boxes empty give an empty string and the empty-otp toast. Any shorter join, such as 124,
     * gets the valid_otp toast.
     */
    private boolean checkValidField() {
        otp = edt_pin1.getText().toString().trim() + edt_pin2.getText().toString().trim()
                + edt_pin3.getText().toString().trim() + edt_pin4.getText().toString().trim();
        if (otp.isEmpty()) {
            Toast.makeText(this, getString(R.string.empty_otp), Toast.LENGTH_SHORT).show();
            return false;
        } else if (otp.length() < 4) {
            Toast.makeText(this, getString(R.string.valid_otp), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void serviceOtpVerify() {
        // When connectionChecking returns false, nothing is sent and no dialog is shown, so the
        // screen does not react at all.
        if (NetworkConnection.connectionChecking(getApplicationContext())) {
            mProgressDialog = Utils.callTransparentDialog(this);
            // The URL goes into a one-element array because get_method takes its URLs as a String
            // array.
            String[] sUrl = {URL_Class.mURL + URL_Class.VERIFY_OTP + "&temp_loginid=" + temp_loginid + "&opid=" + opid + "&otp=" + otp};
            // The last argument is the tag that result switches on, so it must match the case
            // label there exactly.
            new API_Get().get_method(sUrl, api_result, "", JSON_Names.KEY_GET_TYPE, true, getBaseContext(), "VERIFY_OTP");
        }
    }

    private void serviceResendOtp() {
        if (NetworkConnection.connectionChecking(getApplicationContext())) {
            mProgressDialog = Utils.callTransparentDialog(this);
            otp = "1234";
            String[] sUrl = {URL_Class.mURL + URL_Class.RESEND_OTP + "&temp_loginid=" + temp_loginid + "&opid=" + opid + "&otp=" + otp};
            new API_Get().get_method(sUrl, api_result, "", JSON_Names.KEY_GET_TYPE, true, getBaseContext(), "RESEND_OTP");
        }
    }


    @Override
    public void result(String[] data, String api_name) {
        // The dialog is dismissed first, for every callback, including ones with no data.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // A null array or a null first element is ignored with no toast, and the user stays on
        // this screen.
        if (data != null && data[0] != null) {
            switch (api_name) {
                case "VERIFY_OTP":
                    setting(data[0]);
                    break;
                case "RESEND_OTP":
                    setting1(data[0]);
                    break;
            }
        }
    }

    /**
     * All four keys are read before response is checked. A reply missing any of them, including a
     * failure reply without user_id or user_name, throws JSONException, which is only printed, so
     * no toast appears.
     */
    private void setting(String data) {
        try {
            JSONObject jMainObject = new JSONObject(data);
            String response = jMainObject.getString("response");
            String response_text = jMainObject.getString("response_text");

            String user_id = jMainObject.getString("user_id");
            String user_name = jMainObject.getString("user_name");

            // Only the string 1, compared without regard to case, counts as success. Any other
            // value shows the server's text and keeps the user on this screen.
            if (response.equalsIgnoreCase("1")) {
                Toast.makeText(this, response_text, Toast.LENGTH_SHORT).show();

                // The login flag and user identifiers go into AppSettings so that later screens
                // can read them.
                appSettings.saveString("DELIVERY_LOGIN_STATE", "yes");
                appSettings.saveString("user_id", user_id);
                appSettings.saveString("user_name", user_name);

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("isOpenChat", false);
                // These flags clear the existing task so MainActivity becomes its root, and back
                // does not return to the login screens.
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

    /**
     * Shows the resend reply's response_text whatever the response value is.
     */
    private void setting1(String data) {
        try {
            JSONObject jMainObject = new JSONObject(data);
            // The value is discarded, but if the response key is missing this still throws
            // JSONException, and the toast is skipped.
            jMainObject.getString("response");
            String response_text = jMainObject.getString("response_text");
            Toast.makeText(this, response_text, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
