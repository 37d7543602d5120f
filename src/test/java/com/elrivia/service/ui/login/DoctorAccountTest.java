/*
 * Exercises the doctor sign-up and password reset screens: each helper fills the form, clicks the
 * shared welcome_rl_login button and returns at once. Form refusals are checked straight from the
 * latest toast; accepted requests are checked after waitFor against the "doctors" and "whitelist"
 * rows of AppTestSupport.store() and against what AppSettings saved. Phones are stored as the
 * country extra joined to the mobile number, e.g. "+91" and "9800000003" give "+919800000003".
 */
package com.elrivia.service.ui.login;

import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elrivia.service.AppTestSupport;
import com.elrivia.service.MainActivity;
import com.elrivia.service.R;
import com.elrivia.service.utils.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorAccountTest {

    /**
     * The application's AppSettings instance, read after sign-up to check the saved token, login
     * state and profile.
     */
    private final AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
        AppTestSupport.startFirebase();
    }

    /**
     * Builds the form as page 1 of sign-up with the country and number as extras. It returns right
     * after the click, so form refusals can be asserted at once while replies need waitFor.
     */
    private Activity signUp(String mobileNo, String name, String email, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class);
        intent.putExtra("country", "+91");
        intent.putExtra("mobileNo", mobileNo);
        intent.putExtra("pageNo", 1);
        Activity screen = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edt_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edt_email)).setText(email);
        ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
        screen.findViewById(R.id.welcome_rl_login).performClick();
        return screen;
    }

    /**
     * Saves "doc-token-201" as the access token before the screen is built, and resets the
     * password for "9800000001" with otp as the code typed earlier.
     */
    private Activity resetScreen(String otp, String password, String again) {
        settings.saveString("DELIVERY_ACCESS_TOKEN", "doc-token-201");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReseatPasswordActivity.class);
        intent.putExtra("country", "+91");
        intent.putExtra("mobileNo", "9800000001");
        intent.putExtra("otp", otp);
        Activity screen = Robolectric.buildActivity(ReseatPasswordActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
        ((EditText) screen.findViewById(R.id.edt_cpassword)).setText(again);
        screen.findViewById(R.id.welcome_rl_login).performClick();
        return screen;
    }

    /**
     * Returns the row whose phone matches exactly, or null when none does, so callers that chain
     * getString fail with a NullPointerException on a missing row.
     */
    private static JSONObject doctor(String phone) throws Exception {
        JSONArray rows = AppTestSupport.store().getJSONArray("doctors");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("phone").equals(phone)) return rows.getJSONObject(i);
        }
        return null;
    }

    /**
     * A missing "whitelist" array counts as not listed rather than as an error.
     */
    private static boolean whitelisted(String number) {
        JSONArray rows = AppTestSupport.store().optJSONArray("whitelist");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("number").equals(number)) return true;
        }
        return false;
    }

    /**
     * The stored row must keep the name and password as typed, and its auth_token must be the
     * token saved in AppSettings. The whitelist entry is waited for, since it may be written after
     * the screen has finished.
     */
    @Test
    public void signUpOfVerifiedNumberLogsInOnTheMainScreen() throws Exception {
        Activity screen = signUp("9800000003", "Anil Rao", "anil@clinic.example", "anil1234");
        waitFor(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JSONObject stored = doctor("+919800000003");
        assertEquals("Anil Rao", stored.getString("name"));
        assertEquals("anil1234", stored.getString("password"));
        assertEquals(stored.getString("auth_token"), settings.getToken());
        assertEquals("yes", settings.getString("DELIVERY_LOGIN_STATE"));
        assertEquals("Anil Rao", settings.getPersonDetail().getName());
        waitFor(() -> whitelisted("+919800000003"));
    }

    /**
     * "neha@clinic" has no dot after the "@" and is refused with the valid_email message; an
     * unchanged "doctors" count shows no row was added.
     */
    @Test
    public void invalidEmailIsRefusedWithTheFormsMessage() throws Exception {
        int doctors = AppTestSupport.store().getJSONArray("doctors").length();
        Activity screen = signUp("9811113333", "Neha Gupta", "neha@clinic", "neha1234");
        assertEquals(screen.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(doctors, AppTestSupport.store().getJSONArray("doctors").length());
    }

    @Test
    public void resetChangesTheStoredPassword() throws Exception {
        // Code "4321" is accepted for this number, and the new password replaces the stored one.
        Activity screen = resetScreen("4321", "fresh789", "fresh789");
        waitFor(screen::isFinishing);
        assertEquals("fresh789", doctor("+919800000001").getString("password"));
    }

    @Test
    public void resetWithAWrongCodeShowsTheReplyAndKeepsThePassword() throws Exception {
        // With code "1111" the toast shows "Invalid OTP", the screen stays open and the stored
        // password is unchanged.
        Activity screen = resetScreen("1111", "fresh789", "fresh789");
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("meera123", doctor("+919800000001").getString("password"));
    }

    @Test
    public void resetWithPasswordsThatDifferIsRefusedByTheForm() {
        // Passwords differing only in the last character are refused with the password_match
        // message before any request, so no wait is needed.
        Activity screen = resetScreen("4321", "fresh789", "fresh788");
        assertEquals(screen.getString(R.string.password_match), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }
}
