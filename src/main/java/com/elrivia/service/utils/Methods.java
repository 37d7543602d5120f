package com.elrivia.service.utils;

import android.content.Context;

public class Methods {

    /**
     * Keeps the login's app token where AppSettings.getToken() reads it.
     */
    public static void saveAppToken(Context context, String token) {
        AppSettings.getInstance(context).saveString("DELIVERY_ACCESS_TOKEN", token);
    }
}
