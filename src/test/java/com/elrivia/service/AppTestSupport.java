package com.elrivia.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elrivia.service.utils.AppSettings;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: running the main looper until the stand-in's reply has come, following
 * the activity a screen starts, reading a screen's texts, and the stand-in's store.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one started last, or returns null when it started none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        return start(next);
    }

    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews (buttons and edit boxes among them), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Starts the manifest's FirebaseInitProvider, as Android does when the app's process starts:
     * it sets up the default FirebaseApp from the app's resources.
     */
    public static void startFirebase() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.elrivia.service.firebaseinitprovider");
    }

    /** Saves a logged-in field user, as PasswordActivity does after a login. */
    public static void loggedIn(String userId, String token) {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.saveString("DELIVERY_LOGIN_STATE", "yes");
        settings.saveString("user_id", userId);
        settings.saveString("DELIVERY_ACCESS_TOKEN", token);
    }

    /** Starts the stand-in's store again from its seed. */
    public static void resetStandIn() {
        standIn("POST", "/_standin/reset", "{}");
    }

    /** The stand-in's whole store. */
    public static JSONObject store() {
        try {
            return new JSONObject(standIn("GET", "/_standin/store", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Replaces top-level parts of the stand-in's store. */
    public static void putStore(JSONObject parts) {
        standIn("POST", "/_standin/store", parts.toString());
    }

    private static String standIn(String method, String path, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("https://backend.example" + path).openConnection();
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                return buffer.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError("stand-in not reachable: " + e, e);
        }
    }
}
