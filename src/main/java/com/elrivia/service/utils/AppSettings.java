package com.elrivia.service.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrivia.service.modal.login.UserModal;
import com.google.gson.Gson;

/**
 * The app's saved settings (login state, user, token, last location) in SharedPreferences.
 * An unset key reads as "".
 */
public class AppSettings {

    private static final String PREFS = "app_settings";
    private static final String PERSON_DETAIL = "person_detail";
    private final SharedPreferences preferences;

    public AppSettings(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppSettings getInstance(Context context) {
        return new AppSettings(context);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void saveLatLong(String key, String value) {
        saveString(key, value);
    }

    public String getLatLong(String key) {
        return getString(key);
    }

    public String getToken() {
        return getString("DELIVERY_ACCESS_TOKEN");
    }

    public void savePersonDetail(UserModal userModal) {
        saveString(PERSON_DETAIL, new Gson().toJson(userModal));
    }

    /**
     * The doctor saved at the last sign-up or profile load; an empty one when none is saved.
     */
    public UserModal getPersonDetail() {
        UserModal userModal = new Gson().fromJson(getString(PERSON_DETAIL), UserModal.class);
        return userModal != null ? userModal : new UserModal();
    }
}
