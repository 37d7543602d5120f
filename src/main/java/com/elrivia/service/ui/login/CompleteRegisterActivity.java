/*
 * Shows the registration screen. It sets the header title, makes the back arrow close the
 * activity, and places a DoctorProfileFragment in the fContainer view with a page number of 3
 * passed in its arguments bundle.
 */
package com.elrivia.service.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrivia.service.R;
import com.elrivia.service.fragment.DoctorProfileFragment;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.utils.ActivityUtils;

public class CompleteRegisterActivity extends PermissionActivity {
    TextView txt_hometitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_register);

        txt_hometitle = (TextView) findViewById(R.id.txt_hometitle);

        findViewById(R.id.img_back).setOnClickListener(listener);
        ClickTabListener();
        DoctorProfileFragment doctorProfileFragment = DoctorProfileFragment.newInstance();
        Bundle bundle = new Bundle();
        // The int is boxed to an Integer and stored as a Serializable under the key pageNo, so the
        // fragment has to read it back with that key and type.
        bundle.putSerializable("pageNo", 3);
        doctorProfileFragment.setArguments(bundle);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), doctorProfileFragment, R.id.fContainer);

    }

    @Override
    public void ClickTabListener() {
        txt_hometitle.setText("Registration");
    }

    /**
     * Only the back arrow is handled here; any other view id falls through the switch with no
     * effect.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;

            }
        }
    };
}
