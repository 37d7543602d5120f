/*
 * Robolectric tests of the main screen's navigation: opening the drawer, following each drawer
 * entry to its fragment or activity, the splash screen's route into Home when logged in, an intent
 * that brings an open screen back to Home, and logout. Each test starts from the login stored in
 * setUp, launches MainActivity through AppTestSupport and drives it with clickMenu, which finds a
 * drawer row by its label and clicks it at its flat list position. Waits on the progress dialog
 * make sure each screen's server reply lands before the next screen replaces it.
 */
package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.follow;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import com.elrivia.service.fragment.AttendanceFragment;
import com.elrivia.service.fragment.BestPracticeFragment;
import com.elrivia.service.fragment.CommunicationFragment;
import com.elrivia.service.fragment.DeliveryFragment;
import com.elrivia.service.fragment.DoctorProfileFragment;
import com.elrivia.service.fragment.FamilyListFragment;
import com.elrivia.service.fragment.FamilyListPendingReportFragment;
import com.elrivia.service.fragment.FamilyListUploadedReportFragment;
import com.elrivia.service.fragment.HomeFragment;
import com.elrivia.service.fragment.PendingAppointmentFragment;
import com.elrivia.service.fragment.PaymentFragment;
import com.elrivia.service.fragment.PrescriptionFragment;
import com.elrivia.service.fragment.RatingFragment;
import com.elrivia.service.fragment.RecentFragment;
import com.elrivia.service.fragment.RecentOrderFragment;
import com.elrivia.service.fragment.SummaryFragment;
import com.elrivia.service.ui.home.PrescriptionActivity;
import com.elrivia.service.ui.login.PasswordActivity;
import com.elrivia.service.ui.login.SplashScreenActivity;
import com.elrivia.service.ui.setting.ContactUsActivity;
import com.elrivia.service.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before every test, so each one starts from the same stored login for user "101";
     * startMain and clickMenu rely on that login being in place.
     */
    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
        AppTestSupport.loggedIn("101", "token-asha-101");
    }

    /**
     * The activity is launched through AppTestSupport.start and then cast, so the intent must
     * target MainActivity or the cast fails.
     */
    static MainActivity startMain(Intent intent) {
        return (MainActivity) AppTestSupport.start(intent);
    }

    /**
     * The default start carries pageType "1"; pendingListIntentWhileOpenReturnsToHome builds its
     * own intent without that extra.
     */
    public static MainActivity startMain() {
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pageType", "1"));
    }

    /** Clicks the drawer row with this label; for a row in a group, the group's label comes first. */
    public static void clickMenu(MainActivity main, String... labels) {
        // the open screen's reply lands first (its progress dialog closes): the entry replaces it
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Group rows are rebuilt from the adapter rather than read from the screen, so matching
        // works whether or not the drawer is open or laid out.
        ExpandableListView list = main.findViewById(R.id.list_slidermenu);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            View row = list.getExpandableListAdapter().getGroupView(g, false, null, list);
            if (!labels[0].equals(((TextView) row.findViewById(R.id.listTitle)).getText().toString())) continue;
            // The packed position starts as the group's own position, so a one-label call clicks
            // the group row; it also stays the group's position if no child label matches.
            long packed = ExpandableListView.getPackedPositionForGroup(g);
            if (labels.length > 1) {
                // The group must be expanded before a child is clicked, because
                // getFlatListPosition only gives a usable position for children that are visible
                // in the list.
                list.expandGroup(g);
                for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                    row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                    // Child rows are TextViews themselves, so their text is read without
                    // findViewById; for example, labels {"Families", "Family list"} picks the
                    // child whose text is "Family list".
                    if (labels[1].equals(((TextView) row).getText().toString())) packed = ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
            // performItemClick takes a flat position, which counts group rows and expanded child
            // rows together, so the packed position is converted first.
            list.performItemClick(row, list.getFlatListPosition(packed), 0);
            // Idling runs the work the click posts, such as the fragment transaction, so the new
            // screen is in place by the time clickMenu returns.
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        throw new AssertionError("no drawer entry " + labels[0]);
    }

    static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txt_hometitle)).getText().toString();
    }

    /** Drawer labels (a group's label first), and the screen each opens. */
    private static final Object[][] SCREENS = {
            {new String[]{"Summary"}, SummaryFragment.class},
            {new String[]{"Home"}, HomeFragment.class},
            {new String[]{"Sample reports"}, PrescriptionFragment.class},
            {new String[]{"Families", "Family list"}, FamilyListFragment.class},
            {new String[]{"Families", "Pending reports"}, FamilyListPendingReportFragment.class},
            {new String[]{"Families", "Uploaded reports"}, FamilyListUploadedReportFragment.class},
            {new String[]{"Test reports"}, TestReportActivity.class},
            {new String[]{"Attendance"}, AttendanceFragment.class},
            {new String[]{"Delivery"}, DeliveryFragment.class},
            {new String[]{"Communication"}, CommunicationFragment.class},
            {new String[]{"Patients"}, RecentFragment.class},
            {new String[]{"Previous orders"}, RecentOrderFragment.class},
            {new String[]{"Profile"}, DoctorProfileFragment.class},
            {new String[]{"Prescription"}, PrescriptionActivity.class},
            {new String[]{"Payments"}, PaymentFragment.class},
            {new String[]{"Rating"}, RatingFragment.class},
            {new String[]{"Practices"}, BestPracticeFragment.class},
            {new String[]{"Contact us"}, ContactUsActivity.class},
    };

    @Test
    public void menuButtonOpensDrawerAndEachEntryOpensItsScreenUnderItsTitle() {
        MainActivity main = startMain();
        main.findViewById(R.id.img_menu).performClick();
        View window = main.getWindow().getDecorView();
        // Twenty rounds of 50 ms advance the clock by one second in all. Drawing the decor view on
        // each round lets the drawer's slide animation move forward, so isDrawerOpen reports true
        // afterwards.
        for (int i = 0; i < 20; i++) {  // the drawer slides in as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(main.findViewById(R.id.list_slidermenu)));

        for (Object[] screen : SCREENS) {
            String[] labels = (String[]) screen[0];
            clickMenu(main, labels);
            // a list screen's reply has to land while it is open: the next entry replaces it
            waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            // Entries mapped to an Activity class start that activity instead of swapping a
            // fragment, so they are checked through the next started intent.
            if (Activity.class.isAssignableFrom((Class<?>) screen[1])) {
                assertEquals(((Class<?>) screen[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            } else {
                assertEquals(screen[1], main.getSupportFragmentManager().findFragmentById(R.id.fContainer).getClass());
                // The title shows the last label, so a grouped entry titles its screen with the
                // child's label, not the group's.
                assertEquals(labels[labels.length - 1], title(main));
                Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.flContainers);
                // Home is the only entry expected to put PendingAppointmentFragment in the inner
                // container; for every other fragment entry the container must hold something else
                // or nothing.
                assertEquals(screen[1] == HomeFragment.class, page instanceof PendingAppointmentFragment);
            }
        }
    }

    @Test
    public void startWhenLoggedInOpensHomeWithItsThreeTabsOnPending() {
        // setup() takes the splash through create, start and resume. The 3 s of looper time let
        // its delayed step run, and follow then returns the activity it started.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(splash::isFinishing);
        MainActivity main = (MainActivity) follow(splash);
        assertEquals("Home", title(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fContainer) instanceof HomeFragment);
        assertHomeOnPendingTab(main);
    }

    /**
     * Shared with other tests: it expects exactly three tabs, the first one selected, and the
     * pending list shown in flContainers.
     */
    public static void assertHomeOnPendingTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.fragment_home_tlHome);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContainers) instanceof PendingAppointmentFragment);
    }

    @Test
    public void pendingListIntentWhileOpenReturnsToHome() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The activity is built with a controller so that a second intent can be delivered to the
        // same running activity through newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        // Moving to Summary first makes the later return to Home something the test can observe.
        clickMenu(main, "Summary");
        // The copy keeps the original component and only adds isCall "pendingList".
        controller.newIntent(new Intent(start).putExtra("isCall", "pendingList"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", title(main));
        assertHomeOnPendingTab(main);
    }

    @Test
    public void logoutReturnsToLoginScreenAndNextStartGoesThereToo() {
        MainActivity main = startMain();
        clickMenu(main, "Logout");
        // The Logout entry finishes the main screen and stores "no" under DELIVERY_LOGIN_STATE.
        assertTrue(main.isFinishing());
        assertEquals("no", new AppSettings(main).getString("DELIVERY_LOGIN_STATE"));
        Activity splash = follow(main);
        assertTrue(splash instanceof SplashScreenActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(splash::isFinishing);
        assertTrue(follow(splash) instanceof PasswordActivity);

        // A second, fresh splash also routes to PasswordActivity, so the logged-out state outlives
        // the activity that set it.
        Activity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(again::isFinishing);
        assertTrue(follow(again) instanceof PasswordActivity);
    }
}
