/*
 * Collects an email address, checks it, and opens PasswordActivity with the trimmed address in the
 * email extra. The click handler calls checkValidField first because that method both validates
 * the text and stores it in the email field that the intent then reads. Validation must therefore
 * come before the intent is built.
 */
package com.elrivia.service.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elrivia.service.R;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.utils.Utils;

public class LoginActivity extends PermissionActivity {
    EditText edt_email;
    private String email = "";

    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edt_email = (EditText) findViewById(R.id.edt_email);

        findViewById(R.id.welcome_rl_login).setOnClickListener(listener);
        ClickTabListener();
    }

    @Override
    public void ClickTabListener() {

    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.welcome_rl_login:
                    if (checkValidField()) {
                        mProgressDialog = Utils.callTransparentDialog(LoginActivity.this);
                        Intent intent = new Intent(LoginActivity.this, PasswordActivity.class);
                        // PasswordActivity reads this value back with getStringExtra under the
                        // same key.
                        intent.putExtra("email", email);
                        startActivity(intent);
                        mProgressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Shows a toast for the first rule that fails and returns false. The empty check comes before
     * the format check, so an entry of only spaces trims to empty and gets the empty-email
     * message, not the format message.
     */
    private boolean checkValidField() {

        email = edt_email.getText().toString().trim();
        if (email.isEmpty()) {
            Toast.makeText(this, getString(R.string.empty_email), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Utils.isValidEmail(email)) {
            Toast.makeText(this, getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
