/*
 * Shows the contact-us screen: onCreate inflates the layout, wires the back arrow to close the
 * activity, sets the title through ClickTabListener and then adds a ContactUsFragment into
 * fContainer.
 */
package com.elrivia.service.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrivia.service.R;
import com.elrivia.service.fragment.ContactUsFragment;
import com.elrivia.service.support.PermissionActivity;
import com.elrivia.service.utils.ActivityUtils;

public class ContactUsActivity extends PermissionActivity {

    private TextView txt_hometitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        txt_hometitle = findViewById(R.id.txt_hometitle);

        View imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(v -> finish());

        // Must run after txt_hometitle is looked up, otherwise setText would hit a null field.
        ClickTabListener();
        ContactUsFragment screen = ContactUsFragment.newInstance();
        Bundle bundle = new Bundle();
        // The page number is stored as the String "3", not an int.
        bundle.putSerializable("pageNo","3");
        screen.setArguments(bundle);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), screen, R.id.fContainer);
    }

    @Override
    public void ClickTabListener() {
        txt_hometitle.setText("Contact Us");
    }
}
