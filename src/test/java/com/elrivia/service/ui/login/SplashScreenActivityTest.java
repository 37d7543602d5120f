/*
 * Robolectric tests of the splash screen's exits. With AppTestSupport reset, the splash moves on
 * to PasswordActivity. A newer app_version in the store gives an update dialog and no next screen,
 * and back pressed before the timer starts nothing. An offline, logged-in user goes straight to
 * MainActivity. Most tests build the activity and then run the main looper 3 s ahead so that its
 * delayed work runs.
 */
package com.elrivia.service.ui.login;

import static com.elrivia.service.AppTestSupport.follow;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elrivia.service.AppTestSupport;
import com.elrivia.service.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
    }

    /** Runs the splash past its checks and its 3 s timer; returns it. */
    private Activity runSplash() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // idleFor runs every main-looper task due within the next 3 s, including delayed ones,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void startPassesChecksAndVersionCheckThenShowsLoginScreen() {
        Activity splash = runSplash();
        // The test waits for the splash to finish before following to the screen it opened.
        waitFor(splash::isFinishing);
        Activity next = follow(splash);
        assertTrue(next instanceof PasswordActivity);
    }

    @Test
    public void olderAppVersionShowsUpdateDialogInstead() throws Exception {
        // The test expects an app_version of 17 in the store to make the splash ask for an update
        // rather than move on.
        AppTestSupport.putStore(new JSONObject().put("app_version", 17));
        Activity splash = runSplash();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // getNextStartedActivity gives null when nothing was started, so the dialog must take the
        // place of the move to login.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backDuringTheSplashOpensNoOtherScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Back is pressed before the looper is advanced, so anything the 3 s timer would start
        // runs after it, and with the device offline nothing may be started at all.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineLoggedInUserGoesStraightToMainScreen() {
        // With a saved login and no network, the expected path skips the login screen and opens
        // MainActivity with pageType "1".
        AppTestSupport.loggedIn("101", "token-asha-101");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = runSplash();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("pageType"));
    }
}
