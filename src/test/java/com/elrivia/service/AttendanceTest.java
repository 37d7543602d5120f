/*
 * Drives the attendance screen under Robolectric against the backend store reached through
 * AppTestSupport. Each test starts from the seeded store with user 101 logged in and location
 * granted, and waits for CHECK IN. It then feeds a location or taps, and checks both the screen
 * and the store. The button goes from CHECK IN to CHECK OUT to hidden, and the history list is
 * read back as its texts.
 */
package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.putStore;
import static com.elrivia.service.AppTestSupport.store;
import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private MainActivity main;
    private TextView button;

    @Before
    public void setUp() {
        // The reset comes first, so that rows written by an earlier test, such as today's
        // check-in, are gone before the screen loads.
        AppTestSupport.resetStandIn();
        AppTestSupport.loggedIn("101", "token-asha-101");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = FieldTestSupport.open("Attendance");
        button = main.findViewById(R.id.tv_mark_attendance);
        // Waiting for this label keeps every test from clicking before the screen shows its first
        // state.
        waitFor(() -> "CHECK IN".contentEquals(button.getText()));
    }

    private void feedLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // simulateLocation passes the fix to the listeners registered with the shadowed
        // LocationManager, and idle then runs what they posted to the main thread.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject today() throws Exception {
        JSONArray days = store().getJSONArray("attendance");
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            // at_date is compared with LocalDate.toString, which is yyyy-MM-dd; a null result
            // means there is no row for today.
            if (day.getString("user_id").equals("101") && day.getString("at_date").equals(LocalDate.now().toString())) return day;
        }
        return null;
    }

    @Test
    public void checkInAndOutWithTheFedLocationAndTheHistoryShowsBothTimes() throws Exception {
        feedLocation(12.5, 77.25);
        button.performClick();
        waitFor(() -> "CHECK OUT".contentEquals(button.getText()));
        // Latitude and longitude are stored joined by a comma, so 12.5 and 77.25 give 12.5,77.25,
        // both in the store and under lat_long in AppSettings.
        assertEquals("12.5,77.25", today().getString("check_in_location"));
        assertEquals("12.5,77.25", new com.elrivia.service.utils.AppSettings(main).getLatLong("lat_long"));

        button.performClick();
        // Checking out leads to no third label: the button is hidden instead.
        waitFor(() -> button.getVisibility() == View.GONE);
        JSONObject day = today();
        RecyclerView history = main.findViewById(R.id.fragment_player_list_rvList);
        // day is read after check-out, so its stored times are what the history rows must show.
        waitFor(() -> texts(history).contains("Check out : " + day.optString("check_out_time")));
        assertTrue(texts(history).contains("Check in : " + day.getString("check_in_time")));
        assertFalse(day.getString("check_out_time").isEmpty());
    }

    @Test
    public void tapWithNoLocationYetShowsTheWaitMessageAndMarksNothing() throws Exception {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The message comes only as a toast, while the label and the store stay unchanged.
        assertEquals("No Location Found,please wait", ShadowToast.getTextOfLatestToast());
        assertEquals("CHECK IN", button.getText().toString());
        assertEquals(null, today());
    }

    @Test
    public void pullReloadsTheHistoryAndStopsTheSpinner() throws Exception {
        RecyclerView history = main.findViewById(R.id.fragment_player_list_rvList);
        waitFor(() -> texts(history).contains("Date : 2026-12-15"));
        JSONArray days = store().getJSONArray("attendance");
        // putStore replaces the whole attendance part, so the new day is appended to the array
        // read back rather than sent alone.
        days.put(new JSONObject().put("id", "9").put("user_id", "101").put("at_date", "2026-12-16")
                .put("check_in_time", "08:55:00").put("check_out_time", "16:10:00"));
        putStore(new JSONObject().put("attendance", days));

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        FieldTestSupport.pull(swipe);
        // The pull counts as done when the spinner stops, which marks the reload's reply as
        // handled.
        waitFor(() -> !swipe.isRefreshing());
        FieldTestSupport.frames();
        assertTrue(texts(history).contains("Date : 2026-12-16"));
    }
}
