/*
 * Covers the login paths: the email step, the password step and the one-time code screen reached
 * directly or after sign-up. Each path types into fields and usually clicks welcome_rl_login, then
 * waits for the screen to finish and reads the next started intent and AppSettings, or reads the
 * latest toast or dialog. Codes are read back from the "pending_logins" rows of
 * AppTestSupport.store(), so tests can type a right or a wrong code without knowing it in advance.
 */
package com.elrivia.service.ui.login;

import static com.elrivia.service.AppTestSupport.follow;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.elrivia.service.AppTestSupport;
import com.elrivia.service.MainActivity;
import com.elrivia.service.R;
import com.elrivia.service.TestReportActivity;
import com.elrivia.service.apisupport.ApiError;
import com.elrivia.service.utils.AppSettings;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The application's AppSettings instance, where a successful login leaves user_id, user_name,
     * the token and the login state.
     */
    private final AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
    }

    /**
     * Builds the password screen directly, with no intent extras, fills both fields and clicks
     * submit; it returns without waiting so refusals made by the form can be asserted at once.
     */
    private Activity login(String email, String password) {
        Activity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_email)).setText(email);
        ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
        screen.findViewById(R.id.welcome_rl_login).performClick();
        return screen;
    }

    /**
     * The temp_loginid extra names the pending login whose stored code the screen checks.
     */
    private Activity otpScreen(String tempLoginId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpActivity.class);
        intent.putExtra("temp_loginid", tempLoginId);
        return Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
    }

    /**
     * Puts one character of code in each of the four boxes; a code shorter than four characters
     * makes substring throw. No submit click follows, and callers then wait for the screen to
     * finish on typing alone.
     */
    private void typeCode(Activity screen, String code) {
        int[] boxes = {R.id.edt_pin1, R.id.edt_pin2, R.id.edt_pin3, R.id.edt_pin4};
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /**
     * Returns null once no pending row has this id, which is how a test checks that a code was
     * used up.
     */
    private static String storedCode(String tempLoginId) throws Exception {
        org.json.JSONArray rows = AppTestSupport.store().getJSONArray("pending_logins");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("temp_loginid").equals(tempLoginId)) return row.getString("otp");
        }
        return null;
    }

    /**
     * A correct password must open TestReportActivity and save user id "101", the user's name and
     * token "token-asha-101".
     */
    @Test
    public void storedUserLogsInAndTestReportsOpen() {
        Activity screen = login("asha@field.example", "asha1234");
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", settings.getString("user_id"));
        assertEquals("Asha Devi", settings.getString("user_name"));
        assertEquals("token-asha-101", settings.getToken());
    }

    /**
     * The reply's text is shown as a toast, nothing is started, and user_id is expected to read as
     * "", meaning no login was saved.
     */
    @Test
    public void wrongPasswordShowsStandInReplyAndStays() {
        Activity screen = login("asha@field.example", "wrong-pass");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid login id or password", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", settings.getString("user_id"));
    }

    @Test
    public void loginThatTheServerFailsShowsTheFailure() throws Exception {
        // Storing a plain string under "users" makes the login request fail, and the screen must
        // show ApiError.SERVER_ERROR and stay open.
        AppTestSupport.putStore(new JSONObject().put("users", "unreadable"));
        Activity screen = login("asha@field.example", "asha1234");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ApiError.SERVER_ERROR, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyEmailIsRefusedWithoutRequest() {
        // An empty email is refused by the form at once, with no dialog ever shown.
        Activity screen = login("", "asha1234");
        assertEquals(screen.getString(R.string.empty_email), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The typed email is passed on and must appear among the password screen's texts.
     */
    @Test
    public void emailStepOpensPasswordScreenWithEmail() {
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_email)).setText("ravi@field.example");
        screen.findViewById(R.id.welcome_rl_login).performClick();
        Activity next = follow(screen);
        assertTrue(next instanceof PasswordActivity);
        assertTrue(AppTestSupport.texts(next.getWindow().getDecorView()).contains("ravi@field.example"));
    }

    @Test
    public void emailStepLeavesNoProgressDialogOverTheLoginScreen() {
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_email)).setText("ravi@field.example");
        screen.findViewById(R.id.welcome_rl_login).performClick();
        // Checks every dialog shown so far, not only the latest, so a progress dialog left open by
        // the email step would fail this test.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }

    @Test
    public void invalidEmailStaysOnEmailStep() {
        // "ravi-at-field" has no "@", so the form refuses it with the valid_email message and
        // starts nothing.
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_email)).setText("ravi-at-field");
        screen.findViewById(R.id.welcome_rl_login).performClick();
        assertEquals(screen.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Typing the four boxes alone must verify the code, open MainActivity, save user id "102" with
     * login state "yes", and remove the pending row.
     */
    @Test
    public void storedCodeVerifiesByItselfAndOpensMainScreen() throws Exception {
        Activity screen = otpScreen("9800000102");
        typeCode(screen, storedCode("9800000102"));
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", settings.getString("user_id"));
        assertEquals("yes", settings.getString("DELIVERY_LOGIN_STATE"));
        assertNull("the code is used up", storedCode("9800000102"));
    }

    @Test
    public void signUpHandsItsNumberToOtpScreenWhoseCodeLogsTheDoctorIn() throws Exception {
        // Firebase is started here because only this test of the class reaches sign-up.
        AppTestSupport.startFirebase();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class);
        intent.putExtra("country", "+91");
        intent.putExtra("mobileNo", "9811112222");
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        ((EditText) signUp.findViewById(R.id.edt_name)).setText("Neha Gupta");
        ((EditText) signUp.findViewById(R.id.edt_email)).setText("neha@clinic.example");
        ((EditText) signUp.findViewById(R.id.edt_password)).setText("neha1234");
        signUp.findViewById(R.id.welcome_rl_login).performClick();
        // Waits for the started intent, since the OTP screen is opened only after the sign-up
        // reply.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        Activity screen = follow(signUp);
        org.json.JSONArray doctors = AppTestSupport.store().getJSONArray("doctors");
        // The new doctor is taken to be the last row of "doctors", and its otp is the code typed.
        JSONObject doctor = doctors.getJSONObject(doctors.length() - 1);
        typeCode(screen, doctor.getString("otp"));
        waitFor(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(doctor.getString("id"), settings.getString("user_id"));
    }

    /**
     * Chooses a wrong code that always differs from the stored one: "1111" if the stored code is
     * "0000", otherwise "0000". A failure must leave the stored code, the screen and no open
     * dialog, so the right code typed afterwards still logs in.
     */
    @Test
    public void wrongCodeShowsReply() throws Exception {
        Activity screen = otpScreen("9800000102");
        String code = storedCode("9800000102");
        typeCode(screen, code.equals("0000") ? "1111" : "0000");
        waitFor(() -> "Invalid code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(code, storedCode("9800000102"));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        typeCode(screen, code);
        waitFor(screen::isFinishing);
        assertEquals("102", settings.getString("user_id"));
    }

    @Test
    public void resendReplacesTheCodeSoTheNewOneVerifies() throws Exception {
        Activity screen = otpScreen("9800000102");
        // Stores a known code "0000" before the resend, so the test can tell that the resend wrote
        // a different code.
        AppTestSupport.putStore(new JSONObject().put("pending_logins", new org.json.JSONArray()
                .put(new JSONObject().put("temp_loginid", "9800000102").put("otp", "0000")
                        .put("user_id", "102").put("user_name", "Ravi Kumar"))));
        screen.findViewById(R.id.txt_resend).performClick();
        waitFor(() -> "A new code has been sent".equals(ShadowToast.getTextOfLatestToast()));
        String code = storedCode("9800000102");
        assertFalse("0000".equals(code));
        typeCode(screen, code);
        waitFor(screen::isFinishing);
        assertEquals("102", settings.getString("user_id"));
    }

    /**
     * With only the first box filled, a submit click is refused with the valid_otp message.
     */
    @Test
    public void incompleteCodeIsRefusedByTheForm() {
        Activity screen = otpScreen("9800000102");
        ((EditText) screen.findViewById(R.id.edt_pin1)).setText("1");
        screen.findViewById(R.id.welcome_rl_login).performClick();
        assertEquals(screen.getString(R.string.valid_otp), ShadowToast.getTextOfLatestToast());
    }
}
