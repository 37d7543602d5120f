/*
 * Covers the Communication video list, the Summary counts and the dial buttons of Contact us and
 * Practices, each opened from MainActivity's drawer through FieldTestSupport with user 101 signed
 * in. Video tests check that a tapped row opens its stored URL, and that broadcast reloads,
 * refress() and an offline pull leave no dialog or spinner behind. Summary tests pull to refresh
 * after changing the store. Dial tests check that each tapped number becomes an ACTION_DIAL
 * intent, with or without the CALL_PHONE permission. They also check that a contact tapped before
 * the permission was granted is dialled once the grant result arrives.
 */
package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.follow;
import static com.elrivia.service.AppTestSupport.putStore;
import static com.elrivia.service.AppTestSupport.store;
import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.fragment.CommunicationFragment1;
import com.elrivia.service.ui.setting.ContactUsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Communication videos, summary counts and the two contact pages. */
@RunWith(RobolectricTestRunner.class)
public class FieldPagesTest {

    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
        AppTestSupport.loggedIn("101", "token-asha-101");
    }

    /**
     * Clicks the view and expects the next started activity to be an ACTION_DIAL whose data is
     * tel: followed by the text of that string resource.
     */
    private static void assertDials(Activity activity, int view, int number) {
        activity.findViewById(view).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(number), dial.getData().toString());
    }

    @Test
    public void videoListShowsTheVideosAndATapOpensItsUrl() throws Exception {
        MainActivity main = FieldTestSupport.open("Communication");
        RecyclerView list = main.findViewById(R.id.fragment_player_list_rvList);
        // The list fills asynchronously, and three is the number of videos the test expects after
        // reset.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Taking the video at index 1 and finding its row by heading checks a row other than the
        // first.
        JSONObject video = store().getJSONArray("videos").getJSONObject(1);
        FieldTestSupport.row(list, video.getString("heading")).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(video.getString("youtubeurl"), open.getDataString());
    }

    /**
     * Reloads the screen in fContainer by its broadcast receiver (called alone: other tests'
     * screens stay registered), then by refress(), then pulls it offline; then closes it.
     */
    private static void reloadsLeaveNoDialogAndOfflinePullNoSpinner(MainActivity main) throws Exception {
        Fragment screen = FieldTestSupport.in(main, R.id.fContainer);
        // Waits out the first load's dialog, so each later wait covers only the reload just
        // started.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        Field receiver = screen.getClass().getDeclaredField("receiverNotification");
        receiver.setAccessible(true);
        ((BroadcastReceiver) receiver.get(screen)).onReceive(main, new Intent("receiverNotification"));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // getMethod finds refress only if it is public.
        screen.getClass().getMethod("refress").invoke(screen);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        FieldTestSupport.pull(swipe);
        assertFalse(swipe.isRefreshing());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Removing the screen keeps its receiver from answering broadcasts in later tests.
        main.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
    }

    @Test
    public void videoReloadsLeaveNoDialogAndAnOfflinePullNoSpinner() throws Exception {
        MainActivity main = FieldTestSupport.open("Communication");
        reloadsLeaveNoDialogAndOfflinePullNoSpinner(main);
        // A CommunicationFragment1 is added to the now empty fContainer and put through the same
        // checks.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fContainer, new CommunicationFragment1()).commitNow();
        reloadsLeaveNoDialogAndOfflinePullNoSpinner(main);
    }

    @Test
    public void summaryCountsChangeAfterAFamilyIsAdded() throws Exception {
        MainActivity main = FieldTestSupport.open("Summary");
        TextView pendingFamilies = main.findViewById(R.id.tvPendingFamilies);
        // Waits for the first load to write a number, then keeps that number as the baseline.
        waitFor(() -> pendingFamilies.getText().length() > 0);
        int before = Integer.parseInt(pendingFamilies.getText().toString());

        // optJSONArray gives null when the store has no families key, in which case an empty array
        // is started.
        JSONArray families = store().optJSONArray("families");
        families = families == null ? new JSONArray() : families;
        // A member of user 101 with an empty report must raise the pending-families count by one
        // after the pull.
        families.put(new JSONObject().put("rowid", "99").put("user_id", "101").put("Name", "Sita Ram").put("report", ""));
        putStore(new JSONObject().put("families", families));
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        FieldTestSupport.pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(String.valueOf(before + 1), pendingFamilies.getText().toString());
    }

    @Test
    public void summaryForAnUnknownUserShowsTheErrorMessage() {
        // User 999 has no data, so the summary load fails with a toast and leaves the counts
        // blank.
        AppTestSupport.loggedIn("999", "token-none");
        MainActivity main = FieldTestSupport.open("Summary");
        waitFor(() -> "Error fetching summary".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) main.findViewById(R.id.tvPendingTests)).getText().toString());
    }

    @Test
    public void contactUsNumbersOpenTheDiallerAndTheMailLinkAMailApp() {
        // Granted before opening, so the contact numbers dial without asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // follow() returns the activity that the Contact us entry started.
        Activity contact = follow(FieldTestSupport.open("Contact us"));
        assertTrue(contact instanceof ContactUsActivity);
        assertEquals("Contact Us", ((TextView) contact.findViewById(R.id.txt_hometitle)).getText().toString());
        assertDials(contact, R.id.txt_contact1, R.string.contact_phone1);
        assertDials(contact, R.id.txt_contact2, R.string.contact_phone2);
        assertDials(contact, R.id.txt_contact3, R.string.contact_phone3);
        contact.findViewById(R.id.fragment_help_rlEmailUs).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void practicesNumbersOpenTheDialler() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = FieldTestSupport.open("Practices");
        assertDials(main, R.id.txt_bottom1, R.string.contact_phone1);
        assertDials(main, R.id.txt_bottom2, R.string.contact_phone2);
        assertDials(main, R.id.txt_bottom3, R.string.contact_phone3);
    }

    @Test
    public void withoutThePhonePermissionAPracticesNumberStillOpensTheDialler() {
        // No permission is granted here, and dialling still happens, since ACTION_DIAL does not
        // need one.
        MainActivity main = FieldTestSupport.open("Practices");
        assertDials(main, R.id.txt_bottom1, R.string.contact_phone1);
    }

    @Test
    public void contactTappedWithoutThePermissionIsDialledOnceItIsGranted() {
        Activity contact = follow(FieldTestSupport.open("Contact us"));
        // Without the permission, the tap only requests it. The request code and permissions are
        // then replayed to onRequestPermissionsResult as granted, after which the second contact's
        // number must be dialled.
        contact.findViewById(R.id.txt_contact2).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(contact).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + contact.getString(R.string.contact_phone2), dial.getData().toString());
    }
}
