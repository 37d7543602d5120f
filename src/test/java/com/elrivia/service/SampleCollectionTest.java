/*
 * Robolectric tests of the sample collection lists: the three Home tabs and the Sample reports
 * screen, with the accept, reject, done, submit-to-lab, upload and view actions on their rows.
 * Tests read rows through names(), which takes the first text of each laid-out row. They act
 * through the buttons of the row found by name, then check both the list and the stored
 * appointment read back with appointment(). Several tests change the store behind a shown list and
 * reload it by broadcast or pull, or deliver replies and picker results late, to check that each
 * reply acts on its own row.
 */
package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.store;
import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.adapter.AppointmentAdapter;
import com.elrivia.service.adapter.ApprovedAppointmentAdapter;
import com.elrivia.service.adapter.AudioConsultationAdapter;
import com.elrivia.service.adapter.Prescription2Adapter;
import com.elrivia.service.interfaces.API_Result;
import com.elrivia.service.modal.AppointmentModal;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tall screen qualifier gives room for every row of the longest list, four in the completed
 * tab, to be laid out, since names() sees only child views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SampleCollectionTest {

    /**
     * The main screen of the current test; open() and the recreate test replace it.
     */
    private MainActivity host;

    @Before
    public void setUp() {
        // FileProvider's folder cache is cleared before the test as well, so the upload sheet's
        // FileProvider uses this test's folders whatever ran earlier.
        AppTestSupport.resetStandIn();
        AppTestSupport.loggedIn("101", "token-asha-101");
        forgetFileProviderFolders();
    }

    /** FileProvider keeps the folders it saw first, but each test has folders of its own. */
    @After
    public void forgetFileProviderFolders() {
        try {
            // sCache is a static map, which is why it is read with a null receiver; if the field
            // cannot be found, the lookup failure is reported as an AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the main screen (it opens on Home), opens the drawer entry if given, and waits for the list. */
    private void open(String menuEntry, String firstRow) {
        // A null menuEntry leaves the screen on Home's first tab. firstRow must be a name that
        // list will show, or waitFor keeps waiting for it.
        host = MainActivityTest.startMain();
        if (menuEntry != null) MainActivityTest.clickMenu(host, menuEntry);
        waitFor(() -> names().contains(firstRow));
    }

    private void tab(int position, String firstRow) {
        TabLayout tabs = host.findViewById(R.id.fragment_home_tlHome);
        tabs.getTabAt(position).view.performClick();
        waitFor(() -> names().contains(firstRow));
    }

    private RecyclerView list() {
        // This returns null while the shown screen has no such list; names() treats that as no
        // rows.
        return host.findViewById(R.id.fragment_player_list_rvList);
    }

    /** The patients' names of the shown rows, in order. */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // The first text of a row is its name line; the "Name : " prefix is stripped so it
            // compares with plain names.
            out.add(texts(list.getChildAt(i)).get(0).replace("Name : ", ""));
        }
        return out;
    }

    private View row(String name) {
        // indexOf gives -1 for a name that is not shown, and getChildAt then returns null, so
        // callers fail on the next call.
        return list().getChildAt(names().indexOf(name));
    }

    private void click(String name, int button) {
        row(name).findViewById(button).performClick();
    }

    private static JSONObject appointment(String id) throws Exception {
        // Looks up an appointment in the store by its Appointment_ID, for example "502"; an id
        // missing from the store ends the test with an AssertionError.
        JSONArray all = store().getJSONArray("appointments");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("Appointment_ID").equals(id)) return all.getJSONObject(i);
        }
        throw new AssertionError("no appointment " + id);
    }

    /** Opens the upload sheet of a row and picks an image from the gallery in it. */
    private void pickImage(String name) throws Exception {
        // On the Sample reports screen, tvApprove opens the upload sheet as a dialog.
        click(name, R.id.tvApprove);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.iv_presciption_image);
        // The camera permission and mounted external storage are set before the tap, so the image
        // view goes straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sheet.performClick();
        // The chooser was started for a result; answering that same intent lets the activity match
        // it to its request code.
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        // The reply carries the picture's file URI as the picked image, and idling lets the sheet
        // take it in.
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A small JPEG file, as the gallery hands it back. */
    private static Uri picture() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8 by 8 bitmap compressed to JPEG at quality 90 gives a real, readable image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(picked);
    }

    /** Taps the row itself and lets the adapter's delayed click run. */
    private void tapRow(String name) {
        row(name).performClick();
        // 200 ms of looper time let the adapter's delayed click run before the caller checks what
        // the listener received.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Rejects Meena Kumari on the server, reloads the list and taps a button of a row (as shown before that reload) while its reply waits. */
    private void tapDuringReload(String name, int button) throws Exception {
        open(null, "Meena Kumari");
        JSONArray all = store().getJSONArray("appointments");
        // Index 0 is the first stored appointment, shown as the first pending row; marking it
        // rejected means the reload drops it.
        all.getJSONObject(0).put("status", "rejected");
        AppTestSupport.putStore(new JSONObject().put("appointments", all));
        // sendBroadcastSync runs the receiver at once, so the reload request goes out before the
        // tap below.
        LocalBroadcastManager.getInstance(host).sendBroadcastSync(new Intent("receiverNotification"));
        // This sleep is real time, not looper time: the reply arrives, but handling it waits until
        // the looper runs, so the tap below hits the rows as they were before the reload.
        Thread.sleep(1000); // the reload's reply comes in and waits on the paused looper
        // Once both replies are handled, the first row is gone through the reload and the tapped
        // row through its action, so only the middle row may remain.
        click(name, button);
        waitFor(() -> names().equals(List.of("Suresh Yadav")));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void eachTabListsItsRows() {
        open(null, "Meena Kumari");
        // The pending tab shows three rows in store order; the tab labels are read from the whole
        // window.
        assertEquals(List.of("Meena Kumari", "Suresh Yadav", "Lakshmi Rao"), names());
        assertEquals("Home", MainActivityTest.title(host));
        assertTrue(texts(host.getWindow().getDecorView()).containsAll(List.of("Pending", "Accepted", "Completed")));
        tab(1, "Gopal Singh");
        assertEquals(List.of("Gopal Singh", "Fatima Begum"), names());
        tab(2, "Ramesh Pal");
        assertEquals(List.of("Ramesh Pal", "Sunita Devi", "Arjun Verma", "Kavita Sharma"), names());
        // Completed rows not yet sent to the lab offer "Submit to lab"; rows already sent show
        // "Submitted to lab".
        assertTrue(texts(row("Ramesh Pal")).contains("Submit to lab"));
        assertTrue(texts(row("Arjun Verma")).contains("Submitted to lab"));
    }

    @Test
    public void acceptMovesRowFromPendingToAccepted() throws Exception {
        open(null, "Meena Kumari");
        click("Meena Kumari", R.id.tvApprove);
        waitFor(() -> !names().contains("Meena Kumari"));
        // Besides leaving Pending, the row must show on the Accepted tab, and store entry 501 must
        // read "accepted".
        assertEquals("Sample collection accepted", ShadowToast.getTextOfLatestToast());
        tab(1, "Meena Kumari");
        assertEquals("accepted", appointment("501").getString("status"));
    }

    @Test
    public void rejectRemovesRow() throws Exception {
        open(null, "Suresh Yadav");
        // tvCancel on a pending row rejects it; the rejected row then appears on no other tab.
        click("Suresh Yadav", R.id.tvCancel);
        waitFor(() -> !names().contains("Suresh Yadav"));
        assertEquals(List.of("Meena Kumari", "Lakshmi Rao"), names());
        assertEquals("rejected", appointment("502").getString("status"));
        tab(1, "Gopal Singh");
        assertFalse(names().contains("Suresh Yadav"));
    }

    @Test
    public void doneMovesRowToCompleted() throws Exception {
        open(null, "Meena Kumari");
        tab(1, "Gopal Singh");
        // On the Accepted tab, tvApprove marks the collection done and moves the row to Completed,
        // where it waits to be submitted to the lab.
        click("Gopal Singh", R.id.tvApprove);
        waitFor(() -> !names().contains("Gopal Singh"));
        tab(2, "Gopal Singh");
        assertTrue(texts(row("Gopal Singh")).contains("Submit to lab"));
    }

    @Test
    public void submitToLabMarksRow() throws Exception {
        open(null, "Meena Kumari");
        tab(2, "Sunita Devi");
        click("Sunita Devi", R.id.tv_submit_to_lab);
        waitFor(() -> texts(row("Sunita Devi")).contains("Submitted to lab"));
        assertFalse(texts(row("Sunita Devi")).contains("Submit to lab"));
        // The store records the submission as submit_lab "Y" on appointment 507.
        assertEquals("Y", appointment("507").getString("submit_lab"));
    }

    @Test
    public void twoActionsInARowActOnTheRightRows() throws Exception {
        open(null, "Meena Kumari");
        click("Meena Kumari", R.id.tvApprove);
        // The second tap is made only after the list shows two rows, so it reaches the rebuilt
        // row. Appointment 503 staying "requested" shows that the reject did not land on a
        // neighbouring row.
        waitFor(() -> names().size() == 2);
        click("Suresh Yadav", R.id.tvCancel);
        waitFor(() -> names().size() == 1);
        assertEquals(List.of("Lakshmi Rao"), names());
        assertEquals("rejected", appointment("502").getString("status"));
        assertEquals("requested", appointment("503").getString("status"));
    }

    @Test
    public void reportUploadRemovesTheRow() throws Exception {
        open("Sample reports", "Arjun Verma");
        assertEquals(List.of("Arjun Verma", "Kavita Sharma"), names());
        assertEquals("Sample reports", MainActivityTest.title(host));
        pickImage("Kavita Sharma");
        // Submitting the sheet uploads the image for 509, stores a sample_reports entry, and
        // writes that entry's url into the appointment's report_image.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> names().equals(List.of("Arjun Verma")));
        assertEquals("Report uploaded", ShadowToast.getTextOfLatestToast());
        JSONObject report = store().getJSONArray("sample_reports").getJSONObject(0);
        assertEquals("509", report.getString("appointment_id"));
        assertEquals(report.getString("url"), appointment("509").getString("report_image"));
    }

    @Test
    public void viewReportShowsTheReportsUrl() {
        open("Sample reports", "Kavita Sharma");
        // On this screen tvCancel opens the report; it does not reject anything.
        click("Kavita Sharma", R.id.tvCancel);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("https://backend.example/lab_reports/509.pdf", next.getStringExtra("url"));
        Activity viewer = AppTestSupport.start(next);
        assertTrue(viewer instanceof PDFViewer);
        WebView web = viewer.findViewById(R.id.webview);
        // The viewer loads a URL that ends with the encoded report url, so the report's address is
        // passed inside another URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(Uri.encode("https://backend.example/lab_reports/509.pdf")));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void actionRefusedByServerKeepsRowAndShowsWhy() throws Exception {
        open(null, "Meena Kumari");
        JSONArray all = store().getJSONArray("appointments");
        // The store now says the first appointment is accepted while the list still shows it as
        // pending, so the reject below is refused.
        all.getJSONObject(0).put("status", "accepted");
        AppTestSupport.putStore(new JSONObject().put("appointments", all));
        click("Meena Kumari", R.id.tvCancel);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This appointment is already accepted", ShadowToast.getTextOfLatestToast());
        // A refusal shows the server's reason as a toast and leaves the row in place.
        assertTrue(names().contains("Meena Kumari"));
    }

    @Test
    public void broadcastReloadsListWithoutLeavingADialog() throws Exception {
        open(null, "Meena Kumari");
        JSONArray all = store().getJSONArray("appointments");
        all.getJSONObject(1).put("status", "rejected");
        AppTestSupport.putStore(new JSONObject().put("appointments", all));
        // Unlike tapDuringReload, this uses the asynchronous sendBroadcast; the reload must drop
        // the rejected second row and close its progress dialog.
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("receiverNotification"));
        waitFor(() -> names().size() == 2);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void imagePickedForOneAppointmentIsNotSentForAnother() throws Exception {
        open("Sample reports", "Arjun Verma");
        // The image is picked on the first row's sheet; that sheet is then closed, and the second
        // row's sheet is submitted without a pick.
        pickImage("Arjun Verma");
        ShadowDialog.getLatestDialog().dismiss();
        click("Kavita Sharma", R.id.tvApprove);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // The submit is refused with the "Upload Image" toast and nothing reaches the store, so
        // the earlier pick was not carried over to the other appointment.
        assertEquals("Upload Image", ShadowToast.getTextOfLatestToast());
        assertFalse(store().has("sample_reports"));
    }

    @Test
    public void rowTapHandsItsAppointmentToTheListener() {
        List<Object> tapped = new ArrayList<>();
        open(null, "Meena Kumari");
        ((AppointmentAdapter) list().getAdapter()).setOnItemClickListener((v, item) -> tapped.add(item));
        // Each tab has its own adapter class, and the listener set on each one receives the tapped
        // row's AppointmentModal.
        tapRow("Meena Kumari");
        tab(1, "Gopal Singh");
        ((ApprovedAppointmentAdapter) list().getAdapter()).setOnItemClickListener((v, item) -> tapped.add(item));
        tapRow("Gopal Singh");
        tab(2, "Ramesh Pal");
        ((AudioConsultationAdapter) list().getAdapter()).setOnItemClickListener((v, item) -> tapped.add(item));
        tapRow("Ramesh Pal");
        // Opening again starts a new main screen, and host now refers to it.
        open("Sample reports", "Arjun Verma");
        ((Prescription2Adapter) list().getAdapter()).setOnItemClickListener((v, item) -> tapped.add(item));
        tapRow("Arjun Verma");
        List<String> ids = new ArrayList<>();
        for (Object item : tapped) ids.add(((AppointmentModal) item).getAppointmentId());
        // One tap per list, each on its first row: pending 501, accepted 504, completed 506 and
        // sample reports 508.
        assertEquals(List.of("501", "504", "506", "508"), ids);
    }

    @Test
    public void acceptAnsweredAfterAReloadRemovesItsOwnRow() throws Exception {
        tapDuringReload("Lakshmi Rao", R.id.tvApprove);
        // The tapped row was third when tapped and sits second once the reload drops the first
        // row, yet the accept must still reach 503.
        assertEquals("accepted", appointment("503").getString("status"));
    }

    @Test
    public void rejectAnsweredAfterAReloadRemovesItsOwnRow() throws Exception {
        tapDuringReload("Lakshmi Rao", R.id.tvCancel);
        assertEquals("rejected", appointment("503").getString("status"));
    }

    @Test
    public void pullThatFindsNoRowsEmptiesTheList() throws Exception {
        open(null, "Meena Kumari");
        for (int tab = 0; tab < 3; tab++) {
            // The reset comes before the tab switch, whose wait needs the tab's usual first row;
            // only after that is the store emptied.
            AppTestSupport.resetStandIn();
            if (tab > 0) tab(tab, tab == 1 ? "Gopal Singh" : "Ramesh Pal");
            AppTestSupport.putStore(new JSONObject().put("appointments", new JSONArray()));
            // pull runs the refresh listener directly. An empty appointments array must clear the
            // rows already shown, not leave the old ones in place.
            FieldTestSupport.pull(host.findViewById(R.id.swipe_container));
            waitFor(() -> !((SwipeRefreshLayout) host.findViewById(R.id.swipe_container)).isRefreshing());
            FieldTestSupport.frames();
            assertEquals(List.of(), names());
        }
    }

    @Test
    public void replyWithARowMissingAFieldShowsTheRowsReadBeforeIt() throws Exception {
        open(null, "Meena Kumari");
        tab(1, "Gopal Singh");
        JSONObject read = new JSONObject().put("Patient_Name", "Asha Devi").put("Address", "Ward 2")
                .put("Pincode", "110001").put("Sample_Collection_Time", "10:00").put("Appointment_ID", "90");
        // broken is a copy of the complete row with a different name and no Address.
        JSONObject broken = new JSONObject(read.toString()).put("Patient_Name", "Rekha Jain");
        broken.remove("Address");
        String reply = new JSONObject().put("appointment_list", new JSONArray().put(read).put(broken)).toString();
        // The reply is handed straight to the accepted-list fragment's result callback, with the
        // tag that callback uses for this request.
        FieldTestSupport.frames();
        ((API_Result) FieldTestSupport.in(host, R.id.flContainers)).result(new String[]{reply}, "APPROVED_APPOINTMENT");
        FieldTestSupport.frames();
        // Rows read before the failing one are kept: only the complete first row shows, and the
        // row without Address is left out.
        assertEquals(List.of("Asha Devi"), names());
    }

    @Test
    public void recreatedViewReloadsOncePerBroadcast() {
        open(null, "Meena Kumari");
        for (int tab = 0; tab < 3; tab++) {
            if (tab > 0) tab(tab, tab == 1 ? "Gopal Singh" : "Ramesh Pal");
            Fragment shown = FieldTestSupport.in(host, R.id.flContainers);
            // Detaching and reattaching the fragment destroys and recreates its view, which starts
            // a fresh load with its progress dialog.
            host.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
            host.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("receiverNotification"));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // After the broadcast's reload, every dialog shown so far must be closed.
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void typedPrescriptionIsSentWithTheImage() throws Exception {
        open("Sample reports", "Kavita Sharma");
        pickImage("Kavita Sharma");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_prescription)).setText("Repeat after a week");
        // Text typed into the sheet's prescription field is sent with the upload and stored as the
        // report's prescription.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> names().equals(List.of("Arjun Verma")));
        assertEquals("Repeat after a week", store().getJSONArray("sample_reports").getJSONObject(0).getString("prescription"));
    }

    @Test
    public void pickerAnsweringAfterTheScreenIsRecreatedDoesNotCrash() throws Exception {
        // The activity is built through a controller, unlike startMain, so that recreate() can
        // replace it while the picker is open.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pageType", "1")).setup();
        host = main.get();
        MainActivityTest.clickMenu(host, "Sample reports");
        waitFor(() -> names().contains("Kavita Sharma"));
        click("Kavita Sharma", R.id.tvApprove);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_presciption_image).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        // recreate() returns a new activity instance; the sheet and the fragment that started the
        // picker belong to the old one.
        host = main.recreate().get();
        // The result goes to the new activity with the old request code; the test passes if it is
        // handled and the list shows its rows again.
        shadowOf(host).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(picture()));
        waitFor(() -> names().contains("Kavita Sharma"));
    }
}
