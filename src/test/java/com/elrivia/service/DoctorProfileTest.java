/*
 * Tests the doctor's registration form and the Profile page inside MainActivity, checking the
 * store's doctors rows after each submit. doctorLoggedIn saves the login keys and person detail
 * that other test classes reuse, and it must run before any screen that reads them is started.
 * Form taps go through tap(), which moves the clock past a double-tap guard, and photo slots are
 * answered with a small PNG through pick(). openAndLeave, also shared with other classes, replaces
 * a screen before its reply arrives and lets the test check that the reply still ends cleanly.
 */
package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.fragment.DoctorProfileFragment;
import com.elrivia.service.modal.login.UserModal;
import com.elrivia.service.ui.login.CompleteRegisterActivity;
import com.elrivia.service.ui.login.ThankuActivity;
import com.elrivia.service.utils.AppSettings;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DoctorProfileTest {

    @Before
    public void setUp() {
        // Each test starts from the seeded store, which doctor() reads after a submit.
        AppTestSupport.resetStandIn();
    }

    /** The doctor's login as sign-up leaves it: token and the doctor saved. */
    public static void doctorLoggedIn(String token, String doctorJson) {
        // The login state and token are saved as strings, and the person detail is the JSON parsed
        // into a UserModal; fields the JSON lacks stay unset on the model.
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.saveString("DELIVERY_LOGIN_STATE", "yes");
        settings.saveString("DELIVERY_ACCESS_TOKEN", token);
        settings.savePersonDetail(new Gson().fromJson(doctorJson, UserModal.class));
    }

    static JSONObject doctor(String id) throws Exception {
        // Returns the doctors row with this id, or null when none has it; tests read its fields
        // after a submit to see what was saved.
        JSONArray rows = AppTestSupport.store().getJSONArray("doctors");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(id)) return rows.getJSONObject(i);
        }
        return null;
    }

    /** Lets the form's two-second double-tap guard pass, then taps the view. */
    private static void tap(Activity screen, int id) {
        // Three seconds of looper time is more than the two-second guard, so a tap right after the
        // previous one still counts; idle() afterwards runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Activity registrationPage() {
        // Doctor 202 logs in with only id, name, phone and email; the speciality is never chosen
        // on this page.
        doctorLoggedIn("doc-token-202", "{\"id\":\"202\",\"name\":\"Dr.Rahul Menon\",\"phone\":\"+919800000002\",\"email\":\"rahul@clinic.example\"}");
        Activity screen = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), CompleteRegisterActivity.class));
        type(screen, R.id.activity_register_etExpYear, "12");
        type(screen, R.id.activity_register_etQualification, "MBBS");
        type(screen, R.id.activity_register_etDesignation, "Physician");
        type(screen, R.id.activity_register_etAdd, "Harbour Hospital, Kochi");
        // The typed city differs from the stored one, so the tests can tell whether a submit
        // reached the store.
        type(screen, R.id.activity_register_etCity, "Alappuzha");
        type(screen, R.id.activity_register_etMedicinRegistratiionId, "MCI-10452");
        return screen;
    }

    /** Taps a photo slot and answers the picker it opens with an image file. */
    private static void pick(Activity screen, int slot, File image) {
        tap(screen, slot);
        // Takes the intent the slot just started for a result and answers it with RESULT_OK and
        // the file's uri.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private static File image() throws Exception {
        // FileProvider keeps the folders it saw first; each test has folders of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Each call overwrites the same picked.png in the cache dir with a fresh 8×8 PNG, so all
        // five slots in one test share this file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void registrationWithFiveFilesAndSpecialitiesReachesTheThankYouScreen() throws Exception {
        // The camera and storage permissions are granted up front, so no permission request comes
        // between a slot tap and its picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = registrationPage();
        File image = image();
        // Five slots (signature, degree, id proof, registration certificate and profile photo),
        // each answered with the same image.
        for (int slot : new int[]{R.id.activity_register_iv_signature, R.id.activity_register_iv_degree,
                R.id.activity_register_iv_id_proof, R.id.activity_register_iv_registration_certificate,
                R.id.fragment_profile_iv_profileImage}) {
            pick(screen, slot, image);
        }

        tap(screen, R.id.fragment_patient_tvSelectSpecialList);
        // The speciality screen is started for a result; the test starts it itself from the
        // captured intent and later hands its result back.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity select = AppTestSupport.start(request);
        RecyclerView list = select.findViewById(R.id.fragment_player_list_rvList);
        // The four specialities load asynchronously; the two-second idle then lets the rows lay
        // out and any delays pass before rows 1 and 3 are tapped.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.getChildAt(1).performClick();
        list.getChildAt(3).performClick();
        select.findViewById(R.id.txt_submit).performClick();
        // The select screen's result intent is delivered to the form against the original request,
        // as it would be when that screen returns.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("Dermatology, Pulmonologist",
                ((TextView) screen.findViewById(R.id.fragment_patient_tvSelectSpecialList)).getText().toString());

        while (shadowOf(screen).getNextStartedActivity() != null) ;  // the picker and speciality screens
        tap(screen, R.id.activity_register_rlSubmit);
        // peek only looks at the queue; the get below then takes the entry off it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ThankuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JSONObject stored = doctor("202");
        // Rows 1 and 3 of the four were chosen, and their ids are stored joined with a comma and a
        // space.
        assertEquals("2, 4", stored.getString("speciality_id"));
        assertEquals("Dr.Rahul Menon", stored.getString("name"));
        assertEquals("Alappuzha", stored.getString("city"));
        for (String part : new String[]{"profile_image", "degree", "id_proof", "registration_certificate", "signature"}) {
            // Each file's url must point into the uploads path, showing that all five files were
            // sent.
            assertTrue(part, stored.getString(part + "_url").contains("/uploads/"));
        }
    }

    @Test
    public void registrationWithoutASpecialityIsRefusedWithTheFormsMessage() throws Exception {
        Activity screen = registrationPage();
        tap(screen, R.id.activity_register_rlSubmit);
        // The refusal shows as the form's own val_enter_speciality text somewhere in the window,
        // and no next screen starts.
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.val_enter_speciality)));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        // The stored city is still the seeded one, not the typed one, so nothing reached the
        // store.
        assertEquals("Kochi", doctor("202").getString("city"));
    }

    @Test
    public void profilePageShowsTheStoredProfileAndSavesAnEdit() throws Exception {
        doctorLoggedIn("doc-token-201", "{\"id\":\"201\",\"name\":\"Dr.Meera Nair\",\"phone\":\"+919800000001\",\"email\":\"meera@clinic.example\"}");
        MainActivity main = MainActivityTest.startMain();
        MainActivityTest.clickMenu(main, "Profile");
        assertEquals("Profile", MainActivityTest.title(main));
        EditText experience = main.findViewById(R.id.activity_register_etExpYear);
        // The page fills its fields from an asynchronous reply, so the experience field is polled
        // before the other fields are checked.
        waitFor(() -> experience.getText().toString().equals("8"));
        // The field shows the name without the Dr. prefix saved with the login, while the stored
        // name checked below keeps it.
        assertEquals("Meera Nair", ((EditText) main.findViewById(R.id.activity_register_etName)).getText().toString());
        assertEquals("City Clinic, Pune", ((EditText) main.findViewById(R.id.activity_register_etAdd)).getText().toString());
        // Here specialities show as names joined by a comma with no space.
        assertEquals("Paediatrician,General Physician",
                ((TextView) main.findViewById(R.id.fragment_patient_tvSelectSpecialList)).getText().toString());

        type(main, R.id.activity_register_etCity, "Mumbai");
        tap(main, R.id.activity_register_rlSubmit);
        waitFor(() -> "Profile Successfully updated".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = doctor("201");
        assertEquals("Mumbai", stored.getString("city"));
        assertEquals("Dr.Meera Nair", stored.getString("name"));
        // The speciality ids come through the edit unchanged, stored with a comma and a space.
        assertEquals("1, 3", stored.getString("speciality_id"));
    }

    /** Opens the screen in the main frame, then another in its place before the screen's reply has come. */
    static void openAndLeave(Fragment screen) {
        MainActivity main = MainActivityTest.startMain();
        // Waits for any dialog from MainActivity's start-up to close, so a dialog seen later
        // belongs to the screen being opened.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Both replacements commit at once, so the screen leaves the frame before its reply can
        // arrive and a plain Fragment takes its place.
        for (Fragment next : new Fragment[]{screen, new Fragment()}) {
            main.getSupportFragmentManager().beginTransaction().replace(R.id.fContainer, next).commitNow();
        }
    }

    @Test
    public void leavingTheProfileBeforeItsReplyKeepsTheAppRunning() {
        doctorLoggedIn("doc-token-201", "{\"id\":\"201\",\"name\":\"Dr.Meera Nair\",\"phone\":\"+919800000001\"}");
        // The login JSON has no email, and the profile gets pageNo 4 as its argument before it is
        // opened and left.
        DoctorProfileFragment profile = DoctorProfileFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("pageNo", 4);
        profile.setArguments(bundle);
        openAndLeave(profile);
        // The test passes when the latest dialog closes after the profile has already left the
        // frame.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
