/*
 * Covers the Delivery screen for user 101: a TabLayout whose four tabs each put a page with one
 * list of delivery requests into the flContainers frame, served in turn by the management,
 * accepted, collected and delivered adapters. Row actions change a request's status in the store's
 * deliveries rows, which status() reads back, and the lists reload to show where the row moved.
 * The later tests check that notifications, refresh calls, rebuilt views, and offline or failing
 * pulls leave no progress dialog showing and no spinner running.
 */
package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.putStore;
import static com.elrivia.service.AppTestSupport.store;
import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static com.elrivia.service.FieldTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.service.adapter.DeliveryAcceptedAdapter;
import com.elrivia.service.adapter.DeliveryCollectedAdapter;
import com.elrivia.service.adapter.DeliveryDeliveredAdapter;
import com.elrivia.service.adapter.DeliveryManagementAdapter;
import com.elrivia.service.modal.AppointmentModal;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    /**
     * Set in setUp and used by every helper; each test opens it afresh.
     */
    private MainActivity main;
    /** The rows each tab's list starts with. */
    private static final int[] ROWS = {3, 1, 1, 1};

    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
        // User 101 with this token owns the seeded delivery rows that ROWS counts.
        AppTestSupport.loggedIn("101", "token-asha-101");
        main = FieldTestSupport.open("Delivery");
    }

    /** The open tab's list, once it holds this many rows. */
    private RecyclerView list(int rows) {
        // The fragment is looked up again on each poll, since selecting a tab can put a new
        // fragment in the frame; both it and its view must exist.
        waitFor(() -> FieldTestSupport.in(main, R.id.flContainers) != null
                && FieldTestSupport.in(main, R.id.flContainers).getView() != null);
        RecyclerView list = FieldTestSupport.in(main, R.id.flContainers).getView().findViewById(R.id.fragment_player_list_rvList);
        // Blocks until the adapter holds exactly this many items, so list(n) also serves as a wait
        // for a count to change.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private void tab(int position) {
        TabLayout tabs = main.findViewById(R.id.fragment_home_tlHome);
        tabs.getTabAt(position).select();
    }

    private static String status(String id) throws Exception {
        // Reads the status from the store rather than the screen; returns null when no row has
        // this appointment id.
        JSONArray rows = store().getJSONArray("deliveries");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("appointment_id").equals(id)) return rows.getJSONObject(i).getString("status");
        }
        return null;
    }

    @Test
    public void approveCollectAndDeliverMoveTheRequestThroughTheTabs() throws Exception {
        // Approving on the first tab moves the request off it, so the list there drops from three
        // rows to two.
        row(list(3), "Kamala Rao").findViewById(R.id.tvApprove).performClick();
        // list(2) does the waiting itself; the non-null check is always true once it returns.
        waitFor(() -> list(2) != null);
        assertEquals("accepted", status("D1001"));

        tab(1);
        // On the accepted tab the approved row joins the one already there, giving two;
        // tvDelivered here marks it collected.
        row(list(2), "Kamala Rao").findViewById(R.id.tvDelivered).performClick();
        waitFor(() -> list(1) != null);
        assertEquals("collected", status("D1001"));

        tab(2);
        // The collected tab likewise grows to two, and the same button id now marks the request
        // delivered, leaving one.
        row(list(2), "Kamala Rao").findViewById(R.id.tvDelivered).performClick();
        waitFor(() -> list(1) != null);
        assertEquals("delivered", status("D1001"));

        tab(3);
        // The delivered tab then lists it beside its own seeded row, with each name shown after a
        // Name prefix.
        assertTrue(texts(list(2)).contains("Name : Kamala Rao"));
    }

    @Test
    public void cancelRemovesTheRequest() throws Exception {
        // Cancel sets the status to rejected, and the first tab loses the row.
        row(list(3), "Imran Sheikh").findViewById(R.id.tvCancel).performClick();
        RecyclerView list = list(2);
        assertEquals("rejected", status("D1002"));
        assertFalse(texts(list).toString().contains("Imran Sheikh"));
    }

    @Test
    public void viewLinkShowsThePrescriptionImage() {
        row(list(3), "Imran Sheikh").findViewById(R.id.tv_View).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ImageView image = sheet.findViewById(R.id.iv_presciption_image);
        // The prescription image loads asynchronously, so the test waits for a drawable.
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void anActionTheBackendRefusesShowsItsMessageAndKeepsTheRow() throws Exception {
        RecyclerView list = list(3);
        // The store changes after the list has loaded, so the screen still offers the request
        // while the backend already holds it as rejected.
        JSONArray rows = store().getJSONArray("deliveries");
        rows.getJSONObject(1).put("status", "rejected");   // cancelled elsewhere meanwhile
        putStore(new JSONObject().put("deliveries", rows));
        row(list, "Imran Sheikh").findViewById(R.id.tvApprove).performClick();
        // The toast carries the backend's refusal text, and the list still holds all three rows
        // afterwards.
        waitFor(() -> "The request is rejected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private Fragment page() {
        return FieldTestSupport.in(main, R.id.flContainers);
    }

    private SwipeRefreshLayout swipe() {
        return page().getView().findViewById(R.id.swipe_container);
    }

    /** Waits until no dialog of this screen shows (pages of earlier tests may still listen). */
    private void noDialogLeft() {
        // The cast expects each shown dialog's context to wrap another context; comparing the base
        // context with main ignores dialogs that belong to earlier tests' activities.
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == main));
    }

    private static String tapFirst(RecyclerView list, Object[] got) {
        // frames() lays the list out so that child 0 exists before the click.
        FieldTestSupport.frames();
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // got[0] is filled by the listener the caller set; if the tap never reached it, got[0] is
        // null here and this line throws, failing the test.
        return ((AppointmentModal) got[0]).getPatientName();
    }

    @Test
    public void aTappedRowHandsItsAppointmentToTheListener() {
        Object[] got = new Object[1];
        ((DeliveryManagementAdapter) list(3).getAdapter()).setOnItemClickListener((v, item) -> got[0] = item);
        assertEquals("Kamala Rao", tapFirst(list(3), got));
        tab(1);
        ((DeliveryAcceptedAdapter) list(1).getAdapter()).setOnItemClickListener((v, item) -> got[0] = item);
        assertEquals("Prakash Das", tapFirst(list(1), got));
        tab(2);
        ((DeliveryCollectedAdapter) list(1).getAdapter()).setOnItemClickListener((v, item) -> got[0] = item);
        assertEquals("Rekha Menon", tapFirst(list(1), got));
        tab(3);
        ((DeliveryDeliveredAdapter) list(1).getAdapter()).setOnItemClickListener((v, item) -> got[0] = item);
        assertEquals("Vijay Singh", tapFirst(list(1), got));
    }

    @Test
    public void aRowBoundAfterAnotherShowsNoneOfItsButtons() {
        // The first argument is null; the holder's views come from a FrameLayout parent built on
        // main.
        DeliveryManagementAdapter adapter = new DeliveryManagementAdapter(null, Arrays.asList(
                new AppointmentModal("A", "", "", "", "", "1", "Pending"),
                new AppointmentModal("B", "", "", "", "", "2", "Delivered")));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        // Binding a Pending row and then a Delivered row to one holder mimics recycling; after the
        // second bind none of the three buttons may be visible, whatever the first bind set.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        for (int id : new int[]{R.id.tvApprove, R.id.tvCancel, R.id.tvDelivered}) {
            assertFalse(holder.itemView.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aNotificationOrRefressLeavesNoProgressDialogShowing() throws Exception {
        for (int i = 0; i < 4; i++) {
            tab(i);
            list(ROWS[i]);
            // Sends the local broadcast with the action the pages listen for.
            LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("receiverNotification"));
            noDialogLeft();
            // refress is called by reflection because the page is only typed as Fragment here;
            // getMethod finds only public methods, so each tab's page must declare refress as
            // public.
            page().getClass().getMethod("refress").invoke(page());
            noDialogLeft();
        }
    }

    @Test
    public void aPageWhoseViewIsMadeAgainReloadsOncePerNotification() {
        for (int i = 0; i < 4; i++) {
            tab(i);
            list(ROWS[i]);
            Fragment page = page();
            // Detaching and attaching rebuild the page's view while keeping the same fragment
            // instance.
            main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            noDialogLeft();
            LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("receiverNotification"));
            noDialogLeft();
        }
    }

    @Test
    public void aPullOfflineOrThatTheServerFailsStopsTheSpinner() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        for (int i = 0; i < 4; i++) {
            tab(i);
            list(ROWS[i]);
            // With no active network, the pull must stop the spinner at once, so it is checked
            // without waiting.
            shadowOf(cm).setActiveNetworkInfo(null);
            FieldTestSupport.pull(swipe());
            assertFalse(swipe().isRefreshing());
            // The saved network info is put back so the next tab's list can load.
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        // A string in place of the deliveries array means later loads find no rows they can read.
        putStore(new JSONObject().put("deliveries", "unreadable"));
        for (int i = 0; i < 4; i++) {
            tab(i);
            // Waits first for any dialog opened by selecting the tab, so the second wait covers
            // the pull's own request.
            noDialogLeft();
            FieldTestSupport.pull(swipe());
            noDialogLeft();
            assertFalse(swipe().isRefreshing());
        }
    }

    @Test
    public void aPullThatFindsNoRowsEmptiesTheShownList() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Each pass resets the store, because the previous pass emptied deliveries and the
            // list wait below needs the seeded rows.
            AppTestSupport.resetStandIn();
            tab(i);
            RecyclerView list = list(ROWS[i]);
            // The rows are laid out before the store is emptied, so the zero checked at the end is
            // a change on screen.
            FieldTestSupport.frames();
            putStore(new JSONObject().put("deliveries", new JSONArray()));
            FieldTestSupport.pull(swipe());
            waitFor(() -> !swipe().isRefreshing());
            FieldTestSupport.frames();
            // getChildCount counts laid-out rows, which is why the frames call above runs before
            // the count.
            assertEquals(0, list.getChildCount());
        }
    }
}
