/*
 * Robolectric tests of the doctor's Rating and Payments screens, opened from the drawer while
 * logged in as doctor 201. Each test seeds data with AppTestSupport, opens the entry, and reads
 * the resulting texts and list rows; rows() waits until the adapter holds the expected count and
 * the rows are laid out.
 */
package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.fragment.PaymentFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatingPaymentTest {

    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
        // The profile id "201" is the doctor_id that the payments test counts as this doctor's.
        DoctorProfileTest.doctorLoggedIn("doc-token-201", "{\"id\":\"201\",\"name\":\"Dr.Meera Nair\",\"phone\":\"+919800000001\"}");
    }

    /**
     * Fails early if the drawer entry did not set the screen title to its own label.
     */
    private static MainActivity open(String entry) {
        MainActivity main = FieldTestSupport.open(entry);
        assertEquals(entry, MainActivityTest.title(main));
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows once the list has laid them out. */
    private static List<String> rows(MainActivity main, int list, int count) {
        RecyclerView view = main.findViewById(list);
        // The adapter count can be reached before the rows exist as views. The extra second of
        // looper time lets the RecyclerView lay them out so texts can see them.
        waitFor(() -> view.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return texts(view);
    }

    private static JSONObject consultation(String id, String doctor, String status, String date) throws Exception {
        // created_at is the given date plus a fixed time of day, in the form "yyyy-MM-dd
        // HH:mm:ss".
        return new JSONObject().put("id", id).put("doctor_id", doctor).put("status", status).put("created_at", date + " 10:00:00");
    }

    @Test
    public void ratingShowsTheAverageOfTheStoredReviewsWithTheirCountAndListsThem() {
        MainActivity main = open("Rating");
        List<String> rows = rows(main, R.id.fragment_ratting_recyclerView, 3);
        // The three stored reviews of 5, 4 and 3 average (5+4+3)/3 = 4.00, shown with the review
        // count in brackets.
        assertEquals("4.00(3)", text(main, R.id.fragment_ratting_tv_rating));
        assertEquals(4.0f, ((RatingBar) main.findViewById(R.id.fragment_ratting_rating)).getRating(), 0.01);
        assertTrue(rows.containsAll(List.of("5", "Clear advice, thank you", "4", "Helpful", "3", "Had to wait long")));
    }

    @Test
    public void paymentsShowThisMonthsTotalsFromTheConsultationsAndTheEarlierPayments() throws Exception {
        LocalDate today = LocalDate.now();
        // This is the first day of the previous month; for example, when today is the 15th, it is
        // the 1st of the month before.
        String earlier = today.withDayOfMonth(1).minusMonths(1).toString();
        AppTestSupport.putStore(new JSONObject()
                .put("consultations", new JSONArray()
                        .put(consultation("1", "201", "current", today.toString()))
                        .put(consultation("2", "201", "expired", today.withDayOfMonth(1).toString()))
                        .put(consultation("3", "201", "pending", today.toString()))
                        .put(consultation("4", "202", "current", today.toString()))
                        .put(consultation("5", "201", "expired", earlier)))
                .put("payments", new JSONArray().put(new JSONObject().put("id", "9").put("doctor_id", "201")
                        .put("from_date", earlier).put("to_date", today.withDayOfMonth(1).minusDays(1).toString())
                        .put("paid_amount", "100"))));
        MainActivity main = open("Payments");
        List<String> rows = rows(main, R.id.fragment_player_list_rvList, 1);
        assertEquals(today.withDayOfMonth(1).toString(), text(main, R.id.txt_startdate));
        assertEquals(today.toString(), text(main, R.id.txt_enddate));
        // Of the five consultations only 1 and 2 count: 3 is pending, 4 belongs to doctor 202, and
        // 5 is from the previous month. A total of 600 for these two implies 300 each.
        assertEquals("2", text(main, R.id.txt_totalcons));
        assertEquals("600", text(main, R.id.txt_totalamount));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_prevous).getVisibility());
        // The earlier period's row shows 1 consultation worth 300, 100 paid and 200 left (300 −
        // 100).
        assertTrue(rows.containsAll(List.of(earlier, "1", "300", "100", "200")));
    }

    @Test
    public void leavingPaymentsBeforeTheirRefusalArrivesKeepsTheAppRunning() {
        // User 999 with an unknown token gets a refusal. The test passes if the screen can be left
        // before that reply arrives and the app handles it, with the progress dialog closed.
        AppTestSupport.loggedIn("999", "token-unknown");
        DoctorProfileTest.openAndLeave(new PaymentFragment());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
