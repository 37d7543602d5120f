/*
 * Hands pushes straight to MyFirebaseMessagingService.onMessageReceived, then inspects the
 * notifications posted through Robolectric's shadow NotificationManager and follows their tap
 * intents into the app. Each test starts from AppTestSupport.resetStandIn(), logged in as user
 * "101" with Firebase started; the payment test also logs a doctor in. The tests check which
 * pushes post a notification, where a tap leads, and that a push refreshes a list already on
 * screen.
 */
package com.elrivia.service.fcm;

import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elrivia.service.AppTestSupport;
import com.elrivia.service.DoctorProfileTest;
import com.elrivia.service.MainActivity;
import com.elrivia.service.MainActivityTest;
import com.elrivia.service.R;
import com.elrivia.service.firebase.ChatRoomActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp from the application's NotificationManager, after the reset and login, so every
     * test starts with no posted notifications.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
        AppTestSupport.loggedIn("101", "token-asha-101");
        AppTestSupport.startFirebase();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Hands the service a push with this data, as the FCM client does. */
    private void push(String... data) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    /**
     * The tap intent must target MainActivity with isCall "pendingList" and carry consultation_id
     * "7", and starting it must land on the pending tab.
     */
    @Test
    public void consultationCreatedShowsNotificationWhoseTapOpensHomeOnPendingTab() {
        push("action", "consultation_created", "consultation_id", "7", "title", "New consultation", "body", "A patient waits");
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("New consultation", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("pendingList", tap.getStringExtra("isCall"));
        assertEquals("7", tap.getStringExtra("consultation_id"));
        MainActivityTest.assertHomeOnPendingTab((MainActivity) AppTestSupport.start(tap));
    }

    /**
     * The push without an action is sent first, so a count of 1 whose only title is "Second" shows
     * it posted nothing; otherwise the count would be 2.
     */
    @Test
    public void pushWithoutActionShowsNone() {
        push("title", "Hello", "body", "no action");
        push("action", "consultation_created", "consultation_id", "8", "title", "Second", "body", "b");
        assertEquals(1, notifications.size());
        assertEquals("Second", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /** The room that a tap on this notification opens, once it has loaded its consultation. */
    private static Activity tap(Notification shown) {
        Activity chat = AppTestSupport.follow(AppTestSupport.start(shadowOf(shown.contentIntent).getSavedIntent()));
        assertTrue(chat instanceof ChatRoomActivity);
        waitFor(() -> ((TextView) chat.findViewById(R.id.txt_name)).getText().length() > 0);
        return chat;
    }

    @Test
    public void paymentPushTapOpensThatConsultationsChat() throws Exception {
        // Logs a doctor in with token "doc-token-201" and the first row of "doctors" as the saved
        // profile.
        DoctorProfileTest.doctorLoggedIn("doc-token-201", AppTestSupport.store().getJSONArray("doctors").getJSONObject(0).toString());
        push("action", "payment_succeeded", "consultation_id", "502", "title", "Paid", "body", "b");
        Notification paid = notifications.getAllNotifications().get(0);
        push("action", "call_requested", "consultation_id", "506", "title", "Call", "body", "b");
        // The first notification is tapped only after the second push is posted, so its intent
        // must still name consultation 502 rather than the later one.
        Activity older = tap(paid);
        assertEquals(Arrays.asList("Arjun Patel", "Itching rash on both arms"), Arrays.asList(
                ((TextView) older.findViewById(R.id.txt_name)).getText().toString(),
                ((TextView) older.findViewById(R.id.adp_left_chat_txt_receive)).getText().toString()));
        // 506 is in the expired list only
        Activity newer = tap(notifications.getAllNotifications().stream().filter(n -> n != paid).findFirst().get());
        assertEquals("Gopal Das", ((TextView) newer.findViewById(R.id.txt_name)).getText().toString());
        // The call button writes a row to "calls" whose "To" is the consultation's number with
        // "+91" in front.
        newer.findViewById(R.id.img_call).performClick();
        waitFor(() -> AppTestSupport.store().optJSONArray("calls") != null);
        assertEquals("+919800000506", AppTestSupport.store().getJSONArray("calls").getJSONObject(0).getString("To"));
    }

    /**
     * Matches name as a substring of any text under the window's decor view.
     */
    private static boolean shows(MainActivity main, String name) {
        return AppTestSupport.texts(main.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(name));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void consultationCreatedPushReloadsTheOpenPendingList() throws Exception {
        // Runs on a 1600dp tall screen so the pending list rows are laid out and their texts are
        // visible.
        MainActivity main = (MainActivity) AppTestSupport.start(new Intent(app, MainActivity.class));
        waitFor(() -> shows(main, "Meena Kumari"));
        JSONArray appointments = AppTestSupport.store().getJSONArray("appointments");
        // Appends a copy of the first appointment with a new id and patient name and writes the
        // array back through putStore; the open MainActivity is never restarted, so only the push
        // can bring the new name onto the screen.
        appointments.put(new JSONObject(appointments.getJSONObject(0).toString())
                .put("Appointment_ID", "599").put("Patient_Name", "New Patient"));
        AppTestSupport.putStore(new JSONObject().put("appointments", appointments));
        push("action", "consultation_created", "consultation_id", "7", "title", "New", "body", "b");
        waitFor(() -> shows(main, "New Patient"));
    }
}
