package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FamiliesTest {

    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
        AppTestSupport.loggedIn("101", "token-asha-101");
    }

    private MainActivity main;

    /** Opens the Families drawer entry with this label in the main screen and returns its view. */
    private View open(String entry) {
        if (main == null) main = MainActivityTest.startMain();
        MainActivityTest.clickMenu(main, "Families", entry);
        return main.getSupportFragmentManager().findFragmentById(R.id.fContainer).getView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the whole form as a user would: texts, spinners, public-hospital choices and a date. */
    private static void fill(View root, String name, String mobile) {
        Spinner district = root.findViewById(R.id.sp_district);
        waitFor(() -> district.getCount() > 1);
        type(root, R.id.edt_name, name);
        type(root, R.id.edt_age, "34");
        ((Spinner) root.findViewById(R.id.sp_gender)).setSelection(2);
        type(root, R.id.edt_mobile_no, mobile);
        type(root, R.id.edt_address, name + " Street, Pune");
        district.setSelection(1);
        type(root, R.id.edt_block, "Haveli");
        for (int id : new int[]{R.id.rb_public_hospital, R.id.rb_afc, R.id.rb_phc, R.id.rb_services_needed, R.id.rb_tele_counselling}) {
            click(root, id);
        }
        click(root, R.id.txt_service_date);
        pickToday();
    }

    private static void pickToday() {
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONArray families() throws Exception {
        return AppTestSupport.store().getJSONArray("families");
    }

    /** Two members of user 101 besides the seed's member of user 102: Kiran (rowid 7), Lata (rowid 8). */
    private static void twoMembers() throws Exception {
        JSONArray rows = families();
        rows.put(member("7", "Kiran Shah", "9000000007", "NK-7", "Kothrud"));
        rows.put(member("8", "Lata More", "9000000008", "NK-8", "Baner"));
        AppTestSupport.putStore(new JSONObject().put("families", rows));
    }

    private static JSONObject member(String rowid, String name, String mobile, String nikshay, String address) throws Exception {
        return new JSONObject().put("rowid", rowid).put("user_id", "101").put("Niskshay_ID", nikshay).put("Name", name)
                .put("Age", "30").put("Gender", "Male").put("Mobile", mobile).put("Address", address).put("district", "Satara")
                .put("block", "Wai").put("referred_by", "private hospital").put("private_hospital_name", "City Care")
                .put("private_doctor_name", "Dr Joshi").put("service_status", "Services Completed")
                .put("service_type", "Drug Delivery").put("service_date", "01-02-2026").put("Created_on", "2026-02-01 09:00:00")
                .put("report", "");
    }

    private static void waitForText(View root, String text) {
        waitFor(() -> texts(root).contains(text));
    }

    /** The row of the list showing this text. */
    private static View row(View root, String text) {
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
        assertEquals("", ((TextView) root.findViewById(R.id.edt_name)).getText().toString());
        ShadowToast.reset();
        fill(root, "Anil Rao", "9876500002");
        click(root, R.id.welcome_rl_submit);
        waitFor(() -> "Family member added successfully".equals(toast()));
        assertEquals("Female", families().getJSONObject(1).getString("Gender"));
        assertEquals("Pune", families().getJSONObject(2).getString("district"));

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
        type(root, R.id.etSearch, "NK-8");
        waitFor(() -> !texts(root).contains("Name : Kiran Shah"));
        assertTrue(texts(root).contains("Name : Lata More"));
        type(root, R.id.etSearch, "kothrud");
        waitFor(() -> texts(root).contains("Name : Kiran Shah") && !texts(root).contains("Name : Lata More"));
    }

    @Test
    public void editShowsInTheListAfterClosing() throws Exception {
        twoMembers();
        View root = open("Family list");
        waitForText(root, "Name : Lata More");
        row(root, "Name : Lata More").findViewById(R.id.tv_edit).performClick();
        Activity edit = AppTestSupport.follow(main);
        assertTrue(edit instanceof EditFamilyActivity);
        View form = edit.findViewById(android.R.id.content);
        waitFor(() -> ((TextView) form.findViewById(R.id.edt_name)).getText().toString().equals("Lata More")
                && ((Spinner) form.findViewById(R.id.sp_district)).getSelectedItemPosition() == 2);
        type(form, R.id.edt_name, "Lata Pawar");
        click(form, R.id.welcome_rl_submit);
        waitFor(edit::isFinishing);
        assertEquals("Lata Pawar", families().getJSONObject(2).getString("Name"));
        assertEquals("City Care", families().getJSONObject(2).getString("private_hospital_name"));
        waitForText(root, "Name : Lata Pawar");
    }

    /** Opens the upload sheet of the row showing this name and returns the sheet's view. */
    private View sheet(View root, String name) {
        row(root, name).findViewById(R.id.tv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_submit_report).getRootView();
    }

    @Test
    public void uploadedReportMovesMemberToUploadedListWhoseLinkOpensIt() throws Exception {
        twoMembers();
        View root = open("Pending reports");
        waitForText(root, "Name : Lata More");
        View sheet = sheet(root, "Name : Lata More");
        ((Spinner) sheet.findViewById(R.id.sp_report_status)).setSelection(2);
        click(sheet, R.id.tv_report_date);
        pickToday();
        click(sheet, R.id.iv_select_report);
        File pdf = File.createTempFile("report", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 report".getBytes());
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        click(sheet, R.id.btn_submit_report);
        waitFor(() -> !texts(root).contains("Name : Lata More"));
        JSONObject lata = families().getJSONObject(2);
        assertEquals("Negative", lata.getString("report_status"));
        assertTrue(lata.getString("report").startsWith("https://backend.example/uploads/"));

        View uploaded = open("Uploaded reports");
        waitForText(uploaded, "Name : Lata More");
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
        assertEquals("Invalid Mobile No", toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, families().length());
    }

    @Test
    public void afterAnAddTheClearedFormIsRefused() throws Exception {
        View root = open("Add family");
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
        sheet = sheet(root, "Name : Kiran Shah");
        ((Spinner) sheet.findViewById(R.id.sp_report_status)).setSelection(1);
        click(sheet, R.id.btn_submit_report);
        assertEquals("Select Report Date", toast());
    }
}
