/*
 * Fills a UserProfileActivity's title, profile image, name, age and rating fields from its layout,
 * and makes the back image finish the activity. Every lookup is required. A layout missing any of
 * these ids, or holding a different widget type under one, stops construction with an exception.
 */
package com.elrivia.service.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.service.R;

public class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;

  private View imgBackView;

  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    target.txt_hometitle = Utils.findRequiredViewAsType(source, R.id.txt_hometitle, "field 'txt_hometitle'", TextView.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.fragment_user_profile_iv_profileImage, "field 'ivProfile'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.fragment_user_profile_tv_userName, "field 'tvTitle'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.fragment_user_profile_tv_age, "field 'tvAge'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.fragment_user_profile_rating, "field 'rating'", RatingBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    // The debouncing listener drops a click that arrives before clicks are re-enabled on the main
    // thread, so a fast double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    UserProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_hometitle = null;
    target.ivProfile = null;
    target.tvTitle = null;
    target.tvAge = null;
    target.rating = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
