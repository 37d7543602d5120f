/*
 * Shows a patient's profile from the Consultation passed as the "data" extra. onCreate binds views
 * and the back button, then ClickTabListener fills the title, name, age and gender line, and
 * picture. When the extra is absent, none of these views are filled.
 */
package com.elrivia.service.ui.home;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.service.R;
import com.elrivia.service.modal.order.Consultation;
import com.elrivia.service.support.PermissionActivity;

public class UserProfileActivity extends PermissionActivity {
    ImageView ivProfile;
    TextView tvTitle, txt_hometitle, tvAge;
    RatingBar rating;
    int pageNo = 0;
    Consultation consultation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        txt_hometitle = findViewById(R.id.txt_hometitle);
        ivProfile = findViewById(R.id.fragment_user_profile_iv_profileImage);
        tvTitle = findViewById(R.id.fragment_user_profile_tv_userName);
        tvAge = findViewById(R.id.fragment_user_profile_tv_age);
        rating = findViewById(R.id.fragment_user_profile_rating);
        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();

        });
        ClickTabListener();
    }

    @Override
    public void ClickTabListener() {
        consultation = (Consultation) getIntent().getSerializableExtra("data");
        pageNo = getIntent().getIntExtra("pageNo", 0);
        if (consultation != null) {
            txt_hometitle.setText(consultation.getPatientName());
            tvTitle.setText(consultation.getPatientName());
            // Gender "0" shows Male and any other value Female; age 34 with "0" gives "34/ Male".
            if (consultation.getGender().equalsIgnoreCase("0"))
                tvAge.setText(String.format("%s/ %s", consultation.getPatientAge(), "Male"));
            else
                tvAge.setText(String.format("%s/ %s", consultation.getPatientAge(), "Female"));

            rating.setFocusable(false);
            // The rating bar is display-only: it cannot take focus or be changed by touch.
            rating.setIsIndicator(true);

            // The image loads only when both the patient object and a non-empty URL exist;
            // otherwise ivProfile is left unchanged.
            if (consultation.getPatient() != null && consultation.getPatient().getProfileImageUrl() != null
                    && !consultation.getPatient().getProfileImageUrl().isEmpty()) {
                Glide.with(this).load(consultation.getPatient().getProfileImageUrl()).centerCrop().into(ivProfile);
            }
        }
    }
}
