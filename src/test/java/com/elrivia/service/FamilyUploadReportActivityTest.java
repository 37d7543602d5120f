/*
 * Starts the report-upload activity for the member with row id 1 and drives its form: a status, a
 * date from the picker and a PDF read through the content resolver, then submit. One test checks
 * that the upload lands in the store and that none of the file's bytes are logged. Another checks
 * that a server refusal leaves the screen open and shows the refusal message. A third checks that
 * submitting with no status is refused at once.
 */
package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class FamilyUploadReportActivityTest {

    @Before
    public void setUp() {
        // Only resets the shared state; no user is signed in for these tests.
        AppTestSupport.resetStandIn();
    }

    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyUploadReportActivity.class);
        // "1" matches the row id of the store's one seeded member, which the first test reads back
        // at index 0.
        intent.putExtra("family_member_id", "1");
        // setup() takes the activity through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(FamilyUploadReportActivity.class, intent).setup().get();
    }

    /** Chooses Negative, 10-12-2026 and a PDF with this content, then submits. */
    private static void fillAndSubmit(Activity screen, byte[] pdf) {
        ((Spinner) screen.findViewById(R.id.sp_report_status)).setSelection(2);
        screen.findViewById(R.id.tv_report_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from zero, so 11 is December, and the stored report_date has 12
        // as its month.
        date.updateDate(2026, 11, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Uri uri = Uri.parse("content://com.example.files/docs/family-report.pdf");
        // Registering bytes for the content Uri lets the activity read the picked file through the
        // content resolver.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(pdf));
        screen.findViewById(R.id.iv_select_report).performClick();
        // The picker intent is taken with getNextStartedActivity and answered with RESULT_OK and
        // the Uri.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        screen.findViewById(R.id.rl_submit_report).performClick();
    }

    @Test
    public void startedWithMemberIdItUploadsTheReportAndLogsNoneOfIt() throws Exception {
        Activity screen = open();
        byte[] pdf = "%PDF-1.4 family".getBytes();
        fillAndSubmit(screen, pdf);
        waitFor(screen::isFinishing);
        String base64 = Base64.getEncoder().encodeToString(pdf);
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(base64)));
        JSONArray families = AppTestSupport.store().getJSONArray("families");
        JSONObject member = families.getJSONObject(0);
        assertEquals("1", member.getString("rowid"));
        assertEquals("Negative", member.getString("report_status"));
        assertEquals("10-12-2026", member.getString("report_date"));
        // Only the end of the stored report value is checked, against the picked file's name.
        assertTrue(member.getString("report").endsWith("family-report.pdf"));
    }

    @Test
    public void uploadRefusedByTheServerKeepsTheScreenAndSaysWhy() throws Exception {
        Activity screen = open();
        // An empty families array makes the upload come back as "Family member not found".
        AppTestSupport.putStore(new JSONObject().put("families", new JSONArray()));  // member removed meanwhile
        fillAndSubmit(screen, "%PDF-1.4 family".getBytes());
        waitFor(() -> "Family member not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void missingStatusIsRefusedAndTheScreenStays() {
        Activity screen = open();
        // The status check fails synchronously on click, before any upload starts.
        screen.findViewById(R.id.rl_submit_report).performClick();
        assertEquals("Select report status", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
