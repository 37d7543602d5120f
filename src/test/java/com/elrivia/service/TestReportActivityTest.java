/*
 * Drives the test report screen under Robolectric: a helper logs in, opens the screen, waits for
 * its task list to fill, and the tests then check the rows shown, the search filter, the upload
 * dialog and the report viewer. Rows are reached by a text they show, stored tasks are read back
 * from the "test_tasks" array of AppTestSupport.store() by pid and field, and picked files are fed
 * through the shadow content resolver plus a faked activity result. Each test ends by comparing
 * what the screen shows or what the store holds, so the list is laid out again before its texts
 * are read.
 */
package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.follow;
import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.ui.login.PasswordActivity;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Runs every test on a screen 1600dp tall, set through the Robolectric resource qualifier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TestReportActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so the assertions on stored task rows, such as an empty file_url,
        // do not depend on what an earlier test uploaded.
        AppTestSupport.resetStandIn();
    }

    /**
     * Logs in as user "101" before the activity is built, then returns only once the adapter holds
     * at least one item, so callers can read rows at once. A non-null appointmentTime goes in as
     * the "appointment_time" extra; every caller here passes null.
     */
    private Activity open(String appointmentTime) {
        AppTestSupport.loggedIn("101", "token-asha-101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestReportActivity.class);
        if (appointmentTime != null) intent.putExtra("appointment_time", appointmentTime);
        Activity screen = Robolectric.buildActivity(TestReportActivity.class, intent).setup().get();
        waitFor(() -> list(screen).getAdapter().getItemCount() > 0);
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rvPendingTasks);
    }

    /** The shown texts of the list's rows, laid out again after a change. */
    private static List<String> rows(Activity screen) {
        RecyclerView list = list(screen);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return texts(list);
    }

    /** The shown row that holds this text. */
    private static View row(Activity screen, String text) {
        return FieldTestSupport.row(list(screen), text);
    }

    /**
     * Returns the first task whose pid and field both match. A missing task fails the test with an
     * AssertionError instead of returning null, so callers can chain getString safely.
     */
    private static JSONObject task(String pid, String field) throws Exception {
        JSONArray tasks = AppTestSupport.store().getJSONArray("test_tasks");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject t = tasks.getJSONObject(i);
            if (t.getString("pid").equals(pid) && t.getString("field").equals(field)) return t;
        }
        throw new AssertionError("no task");
    }

    /**
     * Clicks the Upload button inside the row that holds rowText, takes the dialog that click
     * shows, and waits until the result spinner has more than one entry before returning, so the
     * tests' setSelection calls find loaded choices.
     */
    private static Dialog openUpload(Activity screen, String rowText) {
        row(screen, rowText).findViewById(R.id.btnUpload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner choices = dialog.findViewById(R.id.sp_report_result);
        waitFor(() -> choices.getAdapter().getCount() > 1);
        return dialog;
    }

    /**
     * Registers the content as the stream behind a content URI, clicks the given selector
     * (ll_select_file or ll_select_file2), then answers the intent the screen started with
     * RESULT_OK and that URI, so the screen reads the bytes through its ContentResolver.
     */
    private static void pickFile(Activity screen, Dialog dialog, int selector, String name, String content) {
        Uri uri = Uri.parse("content://com.example.files/docs/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(content.getBytes()));
        dialog.findViewById(selector).performClick();
        // getNextStartedActivity must return the picker intent that the selector click started;
        // this is why the click comes first.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Goes through the login screen instead of open(), so the list checked is the one the app
     * opens after a real login. Rows come as a header per index case, then each contact's name
     * with sex and age, then per task the test, prescribed date and Upload; the second contact
     * under NK-4401 has two tasks.
     */
    @Test
    public void afterLoginTheTasksShowUnderIndexCaseAndContactHeaders() {
        Activity login = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_email)).setText("asha@field.example");
        ((EditText) login.findViewById(R.id.edt_password)).setText("asha1234");
        login.findViewById(R.id.welcome_rl_login).performClick();
        waitFor(login::isFinishing);
        Activity screen = follow(login);
        waitFor(() -> list(screen).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Index case: Gopal Yadav (NK-4402)", "Suresh Yadav", "M, 41 yrs", "CBNAAT", "Prescribed 2026-12-16", "Upload",
                "Index case: Ramesh Kumari (NK-4401)", "Anil Kumari", "M, 12 yrs", "TST", "Prescribed 2026-12-16", "Upload",
                "Meena Kumari", "F, 34 yrs", "CBNAAT", "Prescribed 2026-12-15", "Upload", "Chest X-ray", "Prescribed 2026-12-15", "Upload"),
                rows(screen));
    }

    /**
     * rows() is read straight after setText with no wait, so the filter must apply synchronously;
     * the index case header stays with only the contact whose name matches.
     */
    @Test
    public void searchBoxNarrowsTheList() {
        Activity screen = open(null);
        ((EditText) screen.findViewById(R.id.etSearch)).setText("Anil");
        assertEquals(List.of("Index case: Ramesh Kumari (NK-4401)", "Anil Kumari", "M, 12 yrs", "TST", "Prescribed 2026-12-16", "Upload"),
                rows(screen));
    }

    @Test
    public void uploadedReportIsStoredAndTheRowOpensTheViewer() throws Exception {
        // The search narrows the list first because "CBNAAT" also appears in another contact's
        // row, and row() would otherwise find that one.
        Activity screen = open(null);
        ((EditText) screen.findViewById(R.id.etSearch)).setText("Meena");
        Dialog dialog = openUpload(screen, "CBNAAT");
        ((Spinner) dialog.findViewById(R.id.sp_report_result)).setSelection(1);
        pickFile(screen, dialog, R.id.ll_select_file, "cbnaat-meena.pdf", "%PDF-1.4 report");
        dialog.findViewById(R.id.btn_submit_report).performClick();
        waitFor(() -> "Report uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // Spinner choice 1 must be stored as "MTB detected" on task C-501-1/cbnaat, with a
        // file_url ending in the picked file name.
        JSONObject stored = task("C-501-1", "cbnaat");
        assertEquals("MTB detected", stored.getString("report_result"));
        assertTrue(stored.getString("file_url").endsWith("cbnaat-meena.pdf"));

        // Once stored, the row's text becomes the file name followed by " uploaded", and its View
        // link opens ReportViewerActivity.
        waitFor(() -> texts(list(screen)).toString().contains("cbnaat-meena.pdf uploaded"));
        row(screen, "cbnaat-meena.pdf uploaded").findViewById(R.id.tvView).performClick();
        Activity viewer = follow(screen);
        assertTrue(viewer instanceof ReportViewerActivity);
        List<String> shown = texts(viewer.getWindow().getDecorView());
        assertEquals("CBNAAT", shown.get(0));
        assertEquals("Contact: Meena Kumari / Index: Ramesh Kumari (NK-4401)", shown.get(1));
        assertEquals("Test: CBNAAT (Prescribed: 2026-12-15)", shown.get(2));
        // The viewer shows only the part of upload_date before its first space.
        assertEquals("Report Uploaded on: " + stored.getString("upload_date").split(" ")[0], shown.get(3));
        WebView web = viewer.findViewById(R.id.webView);
        // The loaded URL must end with the stored file_url encoded by Uri.encode.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(Uri.encode(stored.getString("file_url"))));
    }

    /**
     * Reaches the screen from the second tab of MainActivity through a row's test panel link. The
     * list then holds only the two tasks prescribed on the later date, not the two from the
     * earlier date seen after login.
     */
    @Test
    public void testPanelOfAnAcceptedSampleOpensOnlyThatTimesTests() {
        AppTestSupport.loggedIn("101", "token-asha-101");
        MainActivity host = MainActivityTest.startMain();
        ((TabLayout) host.findViewById(R.id.fragment_home_tlHome)).getTabAt(1).view.performClick();
        waitFor(() -> texts(host.findViewById(R.id.fragment_player_list_rvList)).toString().contains("Fatima Begum"));
        FieldTestSupport.row(host.findViewById(R.id.fragment_player_list_rvList), "Fatima Begum").findViewById(R.id.tvTestPanel).performClick();
        Activity screen = follow(host);
        waitFor(() -> list(screen).getAdapter().getItemCount() > 0);
        assertEquals(List.of("Index case: Gopal Yadav (NK-4402)", "Suresh Yadav", "M, 41 yrs", "CBNAAT", "Prescribed 2026-12-16", "Upload",
                "Index case: Ramesh Kumari (NK-4401)", "Anil Kumari", "M, 12 yrs", "TST", "Prescribed 2026-12-16", "Upload"), rows(screen));
    }

    /**
     * Checks the form's two refusals in order: with no result chosen it toasts "Select report
     * result"; with a result but no file it toasts "Select report file". The dialog stays open,
     * and task C-501-2/tst keeps an empty file_url (optString also gives "" if the key is absent).
     */
    @Test
    public void missingResultOrFileIsRefusedWithoutUpload() throws Exception {
        Activity screen = open(null);
        Dialog dialog = openUpload(screen, "TST");
        dialog.findViewById(R.id.btn_submit_report).performClick();
        assertEquals("Select report result", ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.findViewById(R.id.sp_report_result)).setSelection(2);
        dialog.findViewById(R.id.btn_submit_report).performClick();
        assertEquals("Select report file", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", task("C-501-2", "tst").optString("file_url"));
    }

    /**
     * Both selectors are used, and the second file must land in file2_url next to the first.
     * Spinner index 2 is stored as "Suggestive of TB", and a successful upload closes the dialog.
     */
    @Test
    public void secondFileGoesUpWithTheFirst() throws Exception {
        Activity screen = open(null);
        Dialog dialog = openUpload(screen, "Chest X-ray");
        ((Spinner) dialog.findViewById(R.id.sp_report_result)).setSelection(2);
        pickFile(screen, dialog, R.id.ll_select_file, "xray-report.pdf", "%PDF-1.4 xray");
        pickFile(screen, dialog, R.id.ll_select_file2, "xray-film.jpg", "JPEG film");
        dialog.findViewById(R.id.btn_submit_report).performClick();
        waitFor(() -> "Report uploaded".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = task("C-501-1", "xray");
        assertEquals("Suggestive of TB", stored.getString("report_result"));
        assertTrue(stored.getString("file2_url").endsWith("xray-film.jpg"));
        assertFalse(dialog.isShowing());
    }
}
