/*
 * Runs start-up checks, then sends the user to MainActivity or PasswordActivity. onCreate runs
 * enforceSecurity at once, which may close the app, then schedules splashwork three seconds later
 * if the screen is still open. splashwork repeats a root check; then, with a network connection,
 * it asks the server through checkAppVersion whether this build is accepted. Without a connection
 * it routes on the saved DELIVERY_LOGIN_STATE flag. An accepted version routes on the same flag;
 * any other reply shows an update dialog.
 */
package com.elrivia.service.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrivia.service.MainActivity;
import com.elrivia.service.R;
import com.elrivia.service.apisupport.MySingleton;
import com.elrivia.service.security.FridaDetector;
import com.elrivia.service.security.LsposedDetector;
import com.elrivia.service.security.MagiskDetector;
import com.elrivia.service.security.NativeSecurity;
import com.elrivia.service.security.RootDetector;
import com.elrivia.service.security.SslRuntimeValidator;
import com.elrivia.service.utils.AppSettings;
import com.elrivia.service.utils.NetworkConnection;
import com.elrivia.service.utils.RootDetectionUtil;

import org.json.JSONException;

public class SplashScreenActivity extends Activity {

    // Splash screen timer
    private static final int SPLASH_TIME_OUT = 3000;
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    protected static final int REQUEST_FINE_LOCATION_PERMISSION = 0x3;
    AppSettings appSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        enforceSecurity();
        // A splash already closed (failed SSL check, back) opens no other screen.
         new Handler().postDelayed(() -> { if (!isFinishing()) splashwork(); }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void splashwork() {

         // A second root check with a separate utility, run after the delay. On a hit, the toast
         // gets 1.5 seconds before the process ends, and no screen is opened.
         if (RootDetectionUtil.isDeviceRooted()) {
          Toast.makeText(this,
                   "Security Alert: This app cannot run on rooted or modified devices.",
                   Toast.LENGTH_LONG).show();

          new Handler(Looper.getMainLooper()).postDelayed(() -> {
           finishAffinity();
           System.exit(0);   // force kill
          }, 1500);

          return;
         }

        appSettings = new AppSettings(this);
        String loginState = appSettings.getString("DELIVERY_LOGIN_STATE");
        // With no connection the version check is skipped, and only the saved login flag picks the
        // next screen.
        if (NetworkConnection.connectionChecking(SplashScreenActivity.this)) {
            String url = "https://backend.example//api/check_app_version.php?app_version=16";
            checkAppVersion(url);
        }else if ("yes".equalsIgnoreCase(loginState)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("pageType", "1");
            startActivity(intent);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), PasswordActivity.class));
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            finish();

        }

    }

    private void checkAppVersion(String versionUrl) {

        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                versionUrl,
                null,
                response -> {

                    // An empty JSON object leads to no action, so the splash stays on screen.
                    if (response.length() >= 1) {

                        try {

                            String message = response.getString("message");

                            // Only a message of "Ok", in any case, counts as an accepted version.
                            if ("Ok".equalsIgnoreCase(message)) {

                                // Version OK
                                if ("yes".equalsIgnoreCase(
                                        new AppSettings(this)
                                                .getString("DELIVERY_LOGIN_STATE"))) {

                                    Intent intent = new Intent(this, MainActivity.class);
                                    intent.putExtra("pageType", "1");
                                    startActivity(intent);

                                    overridePendingTransition(
                                            R.anim.anim_right_in,
                                            R.anim.anim_left_out
                                    );
                                    finish();

                                } else {

                                    startActivity(new Intent(this, PasswordActivity.class));

                                    overridePendingTransition(
                                            R.anim.anim_right_in,
                                            R.anim.anim_left_out
                                    );
                                    finish();
                                }

                            } else {
                                // Skipped while the activity is closing, since the dialog would
                                // need a window that is going away.
                                if (!isFinishing()) {
                                    appUpdateDialog();
                                }
                            }

                        } catch (JSONException e) {
                            // A missing "message" key is rethrown unchecked from the response
                            // callback.
                            throw new RuntimeException(e);
                        }
                    }

                },
                error -> {

                    // On a network or server error, the error text is shown and the splash closes
                    // without opening another screen.
                    Toast.makeText(
                            getApplicationContext(),
                            error.getMessage(),
                            Toast.LENGTH_LONG
                    ).show();

                    finish();
                }
        );

        // Each attempt waits up to 30 seconds, with Volley's default retry count and backoff
        // multiplier.
        mJsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        MySingleton.getInstance(this)
                .addToRequestQueue(mJsonObjectRequest);
    }

    private void appUpdateDialog() {

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(this);

        // The dialog cannot be dismissed by back or an outside touch. UPDATE opens the download
        // link in a viewer and leaves the dialog up; CANCEL closes the splash.
        builder.setMessage("Updating your apps to the latest version gives you access to the latest features and improves app security and stability?")
                .setCancelable(false)
                .setPositiveButton("UPDATE", (dialog, id) -> {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://backend.example//apk_version/latest.apk"));
                    startActivity(i);

                })
                .setNegativeButton("CANCEL", (dialog, id) -> {
                    dialog.cancel();
                    finish();
                });

        final AlertDialog alert = builder.create();

        // Dialog buttons exist only once the dialog is shown, so their colour is set in the show
        // listener.
        alert.setOnShowListener(dialog -> {

            alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(Color.BLACK);

            alert.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(Color.BLACK);
        });

        alert.show();
    }

    /**
     * Three tiers of checks. A native tamper flag ends the process at once. A root, Magisk, Frida
     * or LSPosed hit shows a toast and ends the process after 1.5 seconds. A failed SSL check
     * closes only this screen, while a SecurityException from that check ends the process.
     */
    private void enforceSecurity() {

        // Highest priority: native integrity
        if (NativeSecurity.isTampered()) {
            finishAffinity();
            System.exit(0);
        }

        // Untrusted device: warn, then kill the process
        if (RootDetector.isRooted() || MagiskDetector.isMagiskPresent() ||
                FridaDetector.isFridaPresent() ||
                LsposedDetector.isLsposedPresent()
        ) {

            Toast.makeText(this,
                    "Security Alert: This device is not trusted.",
                    Toast.LENGTH_LONG).show();

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                finishAffinity();
                System.exit(0);
            }, 1500);
            return;
        }

     //    -------------- Java-side SSL validation --------------
                try {
                    // A false result closes just this activity; the delayed splashwork then sees
                    // isFinishing and opens nothing.
                    boolean sslOk = SslRuntimeValidator.validateSilently();
                    if (!sslOk) {
                        Toast.makeText(this, "Secure connection required. Please disable proxy/VPN.", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                } catch (SecurityException e) {
                    // Java integrity detected tampering
                    finishAffinity();
                    System.exit(0);
                }
            }

        }
