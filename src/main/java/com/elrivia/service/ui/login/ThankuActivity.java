/*
 * Shows a static thank-you screen: onCreate inflates the layout, makes the back icon close the
 * activity, then calls ClickTabListener, which only sets the header title. No data is loaded or
 * returned to the caller.
 */
package com.elrivia.service.ui.login;

import android.os.Bundle;
import android.widget.TextView;

import com.elrivia.service.R;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.utils.AppSettings;

public class ThankuActivity extends PermissionActivity {

    AppSettings appSettings;
    UserModal userModal;
    TextView txt_hometitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanku);
        txt_hometitle = findViewById(R.id.txt_hometitle);

        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
        ClickTabListener();
    }
    @Override
    public void ClickTabListener() {
        txt_hometitle.setText("Thanku You");
    }
}
