/*
 * Drives the Families screens of the main activity end to end under Robolectric: adding members
 * through the form, listing and searching them, editing one, and uploading or viewing a report
 * through the pending and uploaded lists. Each test resets the shared test state and signs in as
 * user 101, then opens drawer entries through open(), which reuses one MainActivity. The helpers
 * type and click, then idle the main looper so that posted work lands before assertions. Tests
 * read and rewrite the store's "families" array directly, to seed members or to change them behind
 * an open screen's back.
 */
package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.adapter.AddFamilyAdapter;
import com.elrivia.service.adapter.FamilyListUploadedReportAdapter;
import com.elrivia.service.fragment.AddFamilyFragmentbackup;
import com.elrivia.service.modal.AppointmentModal;
import com.elrivia.service.modal.FamilyModal;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamiliesTest {

    /**
     * Resets first and then signs in as user 101. The lists are expected to show only this user's
     * rows, while the seeded member belongs to user 102 and must stay hidden.
     */
    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
        AppTestSupport.loggedIn("101", "token-asha-101");
    }

    /**
     * Started lazily by open() and reused by later open() calls in the same test, so several
     * drawer entries share one activity; a test that builds its own screen assigns it directly. It
     * stays null when a test never opens the main screen, which closeScreen checks.
     */
    private MainActivity main;

    /** Closes the open screen: LocalBroadcastManager outlives the test and would keep its receiver. */
    @After
    public void closeScreen() {
        // Only the fragment in fContainer is removed, and commitNow runs the removal synchronously
        // so its teardown has happened before the next test starts.
        Fragment screen = main == null ? null : main.getSupportFragmentManager().findFragmentById(R.id.fContainer);
        if (screen != null) main.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
    }

    /** What a "receiverNotification1" broadcast does to the open screen, sent to it alone. */
    private void reloadByBroadcast() throws Exception {
        // Reads the screen's private receiverNotification field by reflection and calls onReceive
        // on it directly, rather than broadcasting. Throws NoSuchFieldException if the open
        // fragment has no such field.
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.fContainer);
        Field receiver = screen.getClass().getDeclaredField("receiverNotification");
        receiver.setAccessible(true);
        ((BroadcastReceiver) receiver.get(screen)).onReceive(main, new Intent("receiverNotification1"));
    }

    /** Opens the Families drawer entry with this label in the main screen and returns its view. */
    private View open(String entry) {
        // The first call starts MainActivity; later calls switch entries within that same
        // activity.
        if (main == null) main = MainActivityTest.startMain();
        MainActivityTest.clickMenu(main, "Families", entry);
        return main.getSupportFragmentManager().findFragmentById(R.id.fContainer).getView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the click runs work the click posted, such as showing a dialog
     * or delivering a result, before the caller asserts on it.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the whole form as a user would: texts, spinners, public-hospital choices and a date. */
    private static void fill(View root, String name, String mobile) {
        Spinner district = root.findViewById(R.id.sp_district);
        // The district spinner is filled from a loaded list. More than one entry means the load
        // has landed; before that, setSelection(1) below would have nothing to pick.
        waitFor(() -> district.getCount() > 1);
        type(root, R.id.edt_name, name);
        type(root, R.id.edt_age, "34");
        ((Spinner) root.findViewById(R.id.sp_gender)).setSelection(2);
        type(root, R.id.edt_mobile_no, mobile);
        type(root, R.id.edt_address, name + " Street, Pune");
        // Position 1 is the district later saved as "Pune", and the gender position 2 chosen above
        // is saved as "Female", as the first test asserts.
        district.setSelection(1);
        type(root, R.id.edt_block, "Haveli");
        // Public hospital answers Referred By, rb_afc and rb_phc answer the public-hospital check,
        // services needed sets the service status, and tele counselling sets the service type. The
        // backup-form test shows submit refusing with the matching message when one of them is
        // left unclicked.
        for (int id : new int[]{R.id.rb_public_hospital, R.id.rb_afc, R.id.rb_phc, R.id.rb_services_needed, R.id.rb_tele_counselling}) {
            click(root, id);
        }
        // Opening the service date shows a DatePickerDialog, which pickToday() then accepts.
        click(root, R.id.txt_service_date);
        pickToday();
    }

    /**
     * Accepts the most recently shown DatePickerDialog with whatever date it opened on. The cast
     * fails with a ClassCastException if the latest dialog is of another kind.
     */
    private static void pickToday() {
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the store as it is at this moment, so callers re-read it after each action that writes
     * to it.
     */
    private static JSONArray families() throws Exception {
        return AppTestSupport.store().getJSONArray("families");
    }

    /** Two members of user 101 besides the seed's member of user 102: Kiran (rowid 7), Lata (rowid 8). */
    private static void twoMembers() throws Exception {
        // The seed row stays at index 0, so Kiran lands at index 1 and Lata at index 2, which are
        // the indices that later assertions read.
        JSONArray rows = families();
        rows.put(member("7", "Kiran Shah", "9000000007", "NK-7", "Kothrud"));
        rows.put(member("8", "Lata More", "9000000008", "NK-8", "Baner"));
        AppTestSupport.putStore(new JSONObject().put("families", rows));
    }

    /**
     * Builds a full record for user 101 with an empty report, so the member shows under Pending
     * reports; the reload test sets a report link so it shows under Uploaded reports instead. The
     * other fields are fixed so edits can be checked against them, for example
     * private_hospital_name staying "City Care". Keys follow the store's own spelling, including
     * Niskshay_ID.
     */
    private static JSONObject member(String rowid, String name, String mobile, String nikshay, String address) throws Exception {
        return new JSONObject().put("rowid", rowid).put("user_id", "101").put("Niskshay_ID", nikshay).put("Name", name)
                .put("Age", "30").put("Gender", "Male").put("Mobile", mobile).put("Address", address).put("district", "Satara")
                .put("block", "Wai").put("referred_by", "private hospital").put("private_hospital_name", "City Care")
                .put("private_doctor_name", "Dr Joshi").put("service_status", "Services Completed")
                .put("service_type", "Drug Delivery").put("service_date", "01-02-2026").put("Created_on", "2026-02-01 09:00:00")
                .put("report", "");
    }

    /**
     * Polls through waitFor until the texts under root include this one.
     */
    private static void waitForText(View root, String text) {
        waitFor(() -> texts(root).contains(text));
    }

    /** The row of the list showing this text. */
    private static View row(View root, String text) {
        // Only child views that are currently laid out are searched, so a row scrolled out of view
        // is not found and the AssertionError below is thrown.
        RecyclerView list = root.findViewById(R.id.fragment_player_list_rvList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void twoAddedFamiliesAppearInListAndPendingReports() throws Exception {
        View root = open("Add family");
        fill(root, "Sunita Rao", "9876500001");
        click(root, R.id.welcome_rl_submit);
        waitFor(() -> "Family member added successfully".equals(toast()));
        // A successful add clears the form, so the name field is empty before the second fill.
        assertEquals("", ((TextView) root.findViewById(R.id.edt_name)).getText().toString());
        // Clearing the toast keeps the second wait from being satisfied by the first add's
        // message.
        ShadowToast.reset();
        fill(root, "Anil Rao", "9876500002");
        click(root, R.id.welcome_rl_submit);
        waitFor(() -> "Family member added successfully".equals(toast()));
        // Index 0 is the seed, so index 1 is Sunita, with gender position 2, and index 2 is Anil,
        // with district position 1.
        assertEquals("Female", families().getJSONObject(1).getString("Gender"));
        assertEquals("Pune", families().getJSONObject(2).getString("district"));

        // The family list is limited to user 101, so the seeded member of user 102 must not show.
        // Both new members have no report, so both also appear under Pending reports.
        View list = open("Family list");
        waitForText(list, "Name : Sunita Rao");
        waitForText(list, "Name : Anil Rao");
        assertFalse(texts(list).contains("Name : Meena Patil"));  // user 102's member
        View pending = open("Pending reports");
        waitForText(pending, "Name : Sunita Rao");
        waitForText(pending, "Name : Anil Rao");
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        twoMembers();
        View root = open("Family list");
        waitForText(root, "Name : Kiran Shah");
        // NK-8 matches only Lata's Nikshay ID, so Kiran's row must disappear.
        type(root, R.id.etSearch, "NK-8");
        waitFor(() -> !texts(root).contains("Name : Kiran Shah"));
        assertTrue(texts(root).contains("Name : Lata More"));
        // Lower-case "kothrud" still matches Kiran's address "Kothrud" and not Lata's. The search
        // therefore covers address text and ignores case, and each new query replaces the previous
        // one.
        type(root, R.id.etSearch, "kothrud");
        waitFor(() -> texts(root).contains("Name : Kiran Shah") && !texts(root).contains("Name : Lata More"));
    }

    @Test
    public void editShowsInTheListAfterClosing() throws Exception {
        twoMembers();
        View root = open("Family list");
        waitForText(root, "Name : Lata More");
        // In the family list, tv_edit starts EditFamilyActivity, and follow() returns that started
        // activity.
        row(root, "Name : Lata More").findViewById(R.id.tv_edit).performClick();
        Activity edit = AppTestSupport.follow(main);
        assertTrue(edit instanceof EditFamilyActivity);
        View form = edit.findViewById(android.R.id.content);
        // Waits until the form has been prefilled from the record; Satara is at district position
        // 2 in the loaded list.
        waitFor(() -> ((TextView) form.findViewById(R.id.edt_name)).getText().toString().equals("Lata More")
                && ((Spinner) form.findViewById(R.id.sp_district)).getSelectedItemPosition() == 2);
        type(form, R.id.edt_name, "Lata Pawar");
        click(form, R.id.welcome_rl_submit);
        // Saving finishes the edit activity. The stored row keeps the fields the form left alone,
        // and the list under main refreshes to the new name without being reopened.
        waitFor(edit::isFinishing);
        assertEquals("Lata Pawar", families().getJSONObject(2).getString("Name"));
        assertEquals("City Care", families().getJSONObject(2).getString("private_hospital_name"));
        waitForText(root, "Name : Lata Pawar");
    }

    /** Opens the upload sheet of the row showing this name and returns the sheet's view. */
    private View sheet(View root, String name) {
        // In the pending list, tv_edit opens a BottomSheetDialog rather than an activity. Idling
        // lets the sheet show before it is fetched as the latest dialog.
        row(root, name).findViewById(R.id.tv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getRootView on the submit button gives the sheet's whole view tree, in which the sheet's
        // fields are then looked up.
        return ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_submit_report).getRootView();
    }

    @Test
    public void uploadedReportMovesMemberToUploadedListWhoseLinkOpensIt() throws Exception {
        twoMembers();
        View root = open("Pending reports");
        waitForText(root, "Name : Lata More");
        View sheet = sheet(root, "Name : Lata More");
        ((Spinner) sheet.findViewById(R.id.sp_report_status)).setSelection(2);
        // Status position 2 chosen above is stored as "Negative", as asserted below.
        click(sheet, R.id.tv_report_date);
        pickToday();
        // The file button starts a picker for result, which the test answers with the file Uri of
        // a temporary PDF.
        click(sheet, R.id.iv_select_report);
        File pdf = File.createTempFile("report", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 report".getBytes());
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        click(sheet, R.id.btn_submit_report);
        // Once the upload succeeds, Lata leaves the pending list and her stored row gets a report
        // link.
        waitFor(() -> !texts(root).contains("Name : Lata More"));
        JSONObject lata = families().getJSONObject(2);
        assertEquals("Negative", lata.getString("report_status"));
        assertTrue(lata.getString("report").startsWith("https://backend.example/uploads/"));

        View uploaded = open("Uploaded reports");
        waitForText(uploaded, "Name : Lata More");
        // In the uploaded list, tv_edit opens that stored link with ACTION_VIEW.
        row(uploaded, "Name : Lata More").findViewById(R.id.tv_edit).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(lata.getString("report"), view.getDataString());
    }

    @Test
    public void mobileOfNineDigitsIsRefused() throws Exception {
        View root = open("Add family");
        fill(root, "Sunita Rao", "987650000");
        click(root, R.id.welcome_rl_submit);
        // Asserted without waiting, because the nine-digit number is refused synchronously on
        // click. Idling afterwards gives any stray save time to run before checking that only the
        // seed row is stored.
        assertEquals("Invalid Mobile No", toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, families().length());
    }

    @Test
    public void afterAnAddTheClearedFormIsRefused() throws Exception {
        View root = open("Add family");
        // After a successful add the form is reset, so each refill step hits the next check in
        // order: age, then gender, then (with the text fields and district filled) referred-by,
        // then service status. Nothing more is saved, leaving the seed plus Sunita.
        fill(root, "Sunita Rao", "9876500001");
        click(root, R.id.welcome_rl_submit);
        waitFor(() -> "Family member added successfully".equals(toast()));
        type(root, R.id.edt_name, "Anil Rao");
        click(root, R.id.welcome_rl_submit);
        assertEquals("Enter Age", toast());
        type(root, R.id.edt_age, "40");
        click(root, R.id.welcome_rl_submit);
        assertEquals("Select Gender", toast());
        ((Spinner) root.findViewById(R.id.sp_gender)).setSelection(1);
        type(root, R.id.edt_mobile_no, "9876500002");
        type(root, R.id.edt_address, "Pune");
        ((Spinner) root.findViewById(R.id.sp_district)).setSelection(1);
        type(root, R.id.edt_block, "Haveli");
        click(root, R.id.welcome_rl_submit);
        assertEquals("Select Referred By", toast());
        click(root, R.id.rb_public_hospital);
        click(root, R.id.welcome_rl_submit);
        assertEquals("Select Service Status", toast());
        assertEquals(2, families().length());
    }

    @Test
    public void nextMembersUploadSheetStartsEmpty() throws Exception {
        twoMembers();
        View root = open("Pending reports");
        waitForText(root, "Name : Lata More");
        View sheet = sheet(root, "Name : Lata More");
        click(sheet, R.id.tv_report_date);
        pickToday();
        // Kiran's sheet must open without the date chosen on Lata's sheet. With only a status
        // picked, submitting stops at the date check, which comes after the status check.
        sheet = sheet(root, "Name : Kiran Shah");
        ((Spinner) sheet.findViewById(R.id.sp_report_status)).setSelection(1);
        click(sheet, R.id.btn_submit_report);
        assertEquals("Select Report Date", toast());
    }

    @Test
    public void backupFormAfterAnAddAsksForEveryChoiceAgain() throws Exception {
        main = MainActivityTest.startMain();
        // Places AddFamilyFragmentbackup directly in fContainer instead of going through the
        // drawer.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fContainer, new AddFamilyFragmentbackup()).commitNow();
        View root = main.findViewById(R.id.fContainer);
        fill(root, "Sunita Rao", "9876500001");
        click(root, R.id.welcome_rl_submit);
        waitFor(() -> "Family member added successfully".equals(toast()));
        // Age and gender are not entered again yet still pass. Referred-by, service status,
        // service type and the public-hospital radio choices are cleared and asked for again, one
        // per submit, in that order.
        type(root, R.id.edt_name, "Anil Rao");
        type(root, R.id.edt_mobile_no, "9876500002");
        type(root, R.id.edt_address, "Pune");
        ((Spinner) root.findViewById(R.id.sp_district)).setSelection(1);
        type(root, R.id.edt_block, "Haveli");
        click(root, R.id.welcome_rl_submit);
        assertEquals("Select Referred By", toast());
        click(root, R.id.rb_public_hospital);
        click(root, R.id.welcome_rl_submit);
        assertEquals("Select Service Status", toast());
        click(root, R.id.rb_services_needed);
        click(root, R.id.welcome_rl_submit);
        assertEquals("Select Service Type", toast());
        click(root, R.id.rb_tele_counselling);
        click(root, R.id.txt_service_date);
        pickToday();
        click(root, R.id.welcome_rl_submit);
        // rb_afc and rb_phc were not clicked again, so the last check to fail is the
        // public-hospital one.
        assertEquals("Select Public Hospital 11", toast());
    }

    /** Chooses a status, today and this file content in an open upload sheet. */
    private void fillSheet(View sheet, byte[] content) throws Exception {
        ((Spinner) sheet.findViewById(R.id.sp_report_status)).setSelection(1);
        click(sheet, R.id.tv_report_date);
        pickToday();
        click(sheet, R.id.iv_select_report);
        // The picker is answered with a temporary file holding the given content, which the caller
        // later searches the logs for.
        File file = File.createTempFile("report", ".pdf");
        Files.write(file.toPath(), content);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void refusedUploadIsNotCalledSubmittedAndNoUploadIsLogged() throws Exception {
        twoMembers();
        View root = open("Pending reports");
        waitForText(root, "Name : Lata More");
        byte[] pdf = "%PDF-1.4 Lata's report".getBytes();
        View sheet = sheet(root, "Name : Lata More");
        fillSheet(sheet, pdf);
        // Removing index 2 deletes Lata after her sheet has been filled, so the upload is refused
        // with "Family member not found".
        JSONArray rows = families();
        rows.remove(2);  // Lata's record is removed on the server meanwhile
        AppTestSupport.putStore(new JSONObject().put("families", rows));
        click(sheet, R.id.btn_submit_report);
        waitFor(() -> "Family member not found".equals(toast()));
        // No log message may contain the file's Base64 encoding, even on the refused path.
        String base64 = Base64.getEncoder().encodeToString(pdf);
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(base64)));
    }

    @Test
    public void reloadWithNoMembersLeftEmptiesEachList() throws Exception {
        // seed holds only user 102's member, so once Kiran is removed, user 101 has no rows left
        // in any list.
        JSONArray seed = families();
        for (String entry : new String[]{"Family list", "Pending reports", "Uploaded reports"}) {
            // A report link puts Kiran under Uploaded reports; an empty report puts him under the
            // other two entries.
            JSONObject kiran = member("7", "Kiran Shah", "9000000007", "NK-7", "Kothrud")
                    .put("report", entry.startsWith("Uploaded") ? "https://backend.example/uploads/r.pdf" : "");
            // Copying through toString keeps seed itself free of Kiran, since the loop reuses seed
            // for each entry.
            AppTestSupport.putStore(new JSONObject().put("families", new JSONArray(seed.toString()).put(kiran)));
            View root = open(entry);
            waitForText(root, "Name : Kiran Shah");
            AppTestSupport.putStore(new JSONObject().put("families", seed));  // Kiran is removed
            // Reloading to an empty result must clear the rows without showing an "ERROR" toast.
            reloadByBroadcast();
            waitFor(() -> !texts(root).contains("Name : Kiran Shah"));
            assertFalse("ERROR".equals(toast()));
        }
    }

    @Test
    public void pullWhileOfflineStopsEachListsSpinner() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (String entry : new String[]{"Family list", "Pending reports", "Uploaded reports"}) {
            View root = open(entry);
            // Waits for the first load's dialog to close, so the pull below is the only refresh in
            // flight.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            NetworkInfo online = cm.getActiveNetworkInfo();
            // A null active network reads as offline, and the spinner must stop at once. The saved
            // network info is then restored for the next entry.
            shadowOf(cm).setActiveNetworkInfo(null);
            FieldTestSupport.pull(root.findViewById(R.id.swipe_container));
            assertFalse(((SwipeRefreshLayout) root.findViewById(R.id.swipe_container)).isRefreshing());
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void tappedRowsHandTheirItemsToTheListener() {
        // The two slots collect what each listener receives, because a lambda cannot assign a
        // local variable.
        Object[] picked = new Object[2];
        FamilyModal member = new FamilyModal("NK-7", "Kiran Shah", "9000000007", "Kothrud", "7", "https://backend.example/uploads/r.pdf", "2026-02-01 09:00:00");
        // Each adapter is built with a null context and a one-item list, and its listener must
        // receive that same item.
        FamilyListUploadedReportAdapter uploaded = new FamilyListUploadedReportAdapter(null, new ArrayList<>(List.of(member)));
        uploaded.setOnItemClickListener((v, item) -> picked[0] = item);
        tapFirstRow(uploaded);
        AppointmentModal appointment = new AppointmentModal("Kiran Shah", "Kothrud", "411038", "2026-02-01 09:00:00", "5");
        AddFamilyAdapter added = new AddFamilyAdapter(null, new ArrayList<>(List.of(appointment)));
        added.setOnItemClickListener((v, item) -> picked[1] = item);
        tapFirstRow(added);
        assertEquals(member, picked[0]);
        assertEquals(appointment, picked[1]);
    }

    private static void tapFirstRow(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // Creates and binds a holder for position 0 against a throwaway FrameLayout parent, then
        // clicks its item view.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        // Runs main-looper work due within the next 200 ms, which covers a click that reaches the
        // listener through a delayed post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
