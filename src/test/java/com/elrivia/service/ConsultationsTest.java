/*
 * Drives the doctor's consultation screens under Robolectric: the Patients and Previous orders
 * lists reached from the drawer, and ChatRoomActivity, opened either by tapping a row or directly
 * through chat(), which builds the same kind of intent from a stored consultation row. Each test
 * starts from setUp, which resets the shared store and logs in the first seeded doctor, so tests
 * read and change that store through store() and putStore. Chat messages go through
 * FirebaseDatabase, so texts sent in one room instance come back when a new instance opens. Lists,
 * replies and image loads arrive asynchronously, so most checks poll with waitFor and move the
 * main looper's clock with settle().
 */
package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.follow;
import static com.elrivia.service.AppTestSupport.store;
import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.elrivia.service.firebase.ChatAdapter;
import com.elrivia.service.firebase.ChatRoomActivity;
import com.elrivia.service.firebase.Messages;
import com.elrivia.service.modal.order.Consultation;
import com.elrivia.service.modal.perscreption.ReviewData;
import com.elrivia.service.ui.home.DetailsActivity;
import com.elrivia.service.ui.home.PdfViewActivity;
import com.elrivia.service.ui.home.PrescriptionActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Patients and previous orders in the drawer, and the chat room with its call, profile,
 * prescription, image and PDF paths, for the seeded doctor 201.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationsTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes first because the login below reads the doctors array out of the store,
        // and earlier tests replace parts of that store with putStore.
        AppTestSupport.resetStandIn();
        // Saves this token and the first doctors row as the logged-in doctor, through the same
        // helper the profile tests use.
        DoctorProfileTest.doctorLoggedIn("doc-token-201", store().getJSONArray("doctors").getJSONObject(0).toString());
    }

    /** Runs the main looper with the clock moving, so that views are laid out and delays pass. */
    private static void settle() {
        // Unlike idle(), which runs only tasks already due, idleFor advances the clock 300 ms and
        // runs every task that falls due in that window; callers that need longer waits call
        // settle inside waitFor, so each poll adds another 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static RecyclerView openList(String entry) {
        // The entry is the drawer label as the user sees it; both lists use the same RecyclerView
        // id, so one lookup serves either entry.
        MainActivity main = FieldTestSupport.open(entry);
        settle();
        return main.findViewById(R.id.fragment_player_list_rvList);
    }

    /** The room as the lists open it, for the stored consultation with this id. */
    private static ChatRoomActivity chat(String id) throws Exception {
        // Scans the stored consultations for the id; if two rows share it, the last one wins, and
        // with no match row stays null, Gson returns null, and the room opens with a null data
        // extra.
        JSONArray rows = store().getJSONArray("consultations");
        String row = null;
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(id)) row = rows.getJSONObject(i).toString();
        }
        // The Consultation is rebuilt from the row's JSON with Gson, so JSON fields the model does
        // not declare are dropped and missing ones keep their defaults; pageNo is always 1 here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("consultation_id", id).putExtra("data", new Gson().fromJson(row, Consultation.class)).putExtra("pageNo", 1);
        return (ChatRoomActivity) AppTestSupport.start(intent);
    }

    private static RecyclerView messages(Activity chat) {
        return chat.findViewById(R.id.listViewMessages);
    }

    /**
     * Reads only the attached child views, not the adapter, so it sees just the rows laid out on
     * screen; rows whose layout lacks the sent-text view are skipped, which is why callers settle
     * before comparing.
     */
    private static List<String> sent(Activity chat) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < messages(chat).getChildCount(); i++) {
            TextView text = messages(chat).getChildAt(i).findViewById(R.id.adp_right_chat_txt_sent);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }

    /**
     * Types into the field and then clicks, as a user would; no looper time passes here, so
     * callers must wait for the message to appear.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.messageArea)).setText(text);
        chat.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void patientsListsCurrentConsultationsAndATapOpensTheirChat() {
        RecyclerView list = openList("Patients");
        // The list fills from an asynchronous reply, so its child count is polled until both
        // current consultations are shown.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).containsAll(Arrays.asList("Meena Sharma (female ,34)", "Arjun Patel (male ,52)")));
        // Child 1 is the second laid-out row; the name check below expects the second patient
        // there, so it relies on the rows keeping the reply's order.
        list.getChildAt(1).performClick();
        settle();
        // follow is given the MainActivity (the list's context), from which the tap started the
        // room.
        Activity chat = follow((Activity) list.getContext());
        assertEquals("Arjun Patel", ((TextView) chat.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void previousOrdersListsExpiredConsultations() {
        RecyclerView list = openList("Previous orders");
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).containsAll(Arrays.asList("Lakshmi Iyer (female ,61)", "Gopal Das (male ,70)")));
    }

    @Test
    public void failedRefreshStopsTheSpinnerOnBothLists() throws Exception {
        for (String entry : new String[]{"Patients", "Previous orders"}) {
            // Each pass resets the store, because the previous pass left the consultations key
            // unreadable.
            AppTestSupport.resetStandIn();
            RecyclerView list = openList(entry);
            waitFor(() -> list.getChildCount() == 2);
            // A plain string in place of the consultations array means the next load finds no rows
            // it can read, which sends the refresh down its failure path.
            AppTestSupport.putStore(new JSONObject().put("consultations", "unreadable"));
            SwipeRefreshLayout swipe = ((Activity) list.getContext()).findViewById(R.id.swipe_container);
            FieldTestSupport.pull(swipe);
            // The latest dialog is captured right after the pull, so it is the progress dialog of
            // this refresh; waiting for it to close makes sure the request has ended before the
            // spinner is checked.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            assertFalse(entry, swipe.isRefreshing());
        }
    }

    @Test
    public void unknownTokenGetsNoConsultations() {
        // An id and token that match no stored doctor.
        AppTestSupport.loggedIn("999", "token-unknown");
        RecyclerView list = openList("Patients");
        // The count is read only after the progress dialog closes, so an empty adapter means the
        // reply came back with no rows, not that it has not come yet.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void sentTextsShowInOrderAndStayWhenTheRoomOpensAgain() throws Exception {
        ChatRoomActivity chat = chat("502");
        // Both texts are sent before any waiting, so the check also covers order: sent() must
        // return them in the order they were sent.
        send(chat, "Apply the cream twice a day");
        send(chat, "Show me the rash in a week");
        List<String> both = Arrays.asList("Apply the cream twice a day", "Show me the rash in a week");
        // Each poll settles first, so posted updates run and the new rows are laid out before
        // sent() reads the children.
        waitFor(() -> { settle(); return sent(chat).equals(both); });
        chat.finish();
        // A fresh room instance after finish() shows that the texts come back from storage, not
        // from the old adapter.
        ChatRoomActivity again = chat("502");
        waitFor(() -> { settle(); return sent(again).equals(both); });
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        ChatRoomActivity chat = chat("505");
        // Spaces only; the count is read from the adapter rather than the children, so even a row
        // that has not been laid out would be counted.
        send(chat, "   ");
        settle();
        assertEquals(0, messages(chat).getAdapter().getItemCount());
    }

    /** The colour at the corner of what the image view shows, or 0 while it shows no bitmap. */
    private static int shownColour(ImageView view) {
        // instanceof is false for null, so a view with no drawable also gives 0; 0 is transparent
        // black and can never equal Color.MAGENTA.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void attachedImageShowsAsImageMessageAndOpensInDetails() throws Exception {
        ChatRoomActivity chat = chat("506");
        chat.findViewById(R.id.layout_message_area_img_attach).performClick();
        // The attach tap starts a picker for a result; its intent is kept so the answer below
        // reaches the same request.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("xray", ".png");
        // An 8×8 bitmap in one colour lets every later check read pixel (0,0) and know which image
        // is on screen.
        Bitmap magenta = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        magenta.eraseColor(Color.MAGENTA);
        try (OutputStream out = new FileOutputStream(image)) {
            magenta.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> { settle(); return messages(chat).getChildCount() == 1; });
        chat.finish();
        // A fresh room must rebuild the image message from stored data, so the row checked below
        // is the reloaded one.
        ChatRoomActivity again = chat("506");
        waitFor(() -> { settle(); return messages(again).getChildCount() == 1; });
        View row = messages(again).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.adp_right_crd_img).getVisibility());
        // The bitmap loads asynchronously, so the corner colour is polled until the PNG has been
        // decoded into the view.
        waitFor(() -> { settle(); return shownColour(row.findViewById(R.id.adp_right_chat_img)) == Color.MAGENTA; });
        row.findViewById(R.id.adp_right_chat_img).performClick();
        Activity details = follow(again);
        assertTrue(details instanceof DetailsActivity);
        assertEquals(Color.MAGENTA, shownColour(details.findViewById(R.id.dialog_profileimage_ivImage)));
        // Two fingers spreading apart zoom the fitted image in.
        ImageView shown = details.findViewById(R.id.dialog_profileimage_ivImage);
        // The horizontal scale of the fitted image is the baseline; zoom is judged against it
        // rather than against 1, because fitting may already scale the image.
        float fitted = scaleX(shown);
        // Eleven events: step 0 puts one finger down, step 1 adds a second finger at pointer index
        // 1 (the index is shifted into the action), and steps 2 to 10 move both fingers apart.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // The gap grows from 80 at step 0 to 200 at step 10; with the fingers spread apart in
            // x and twice spread apart in y, their distance grows from about 179 to 447 pixels, a
            // factor of 2.5.
            float spread = 80 + 12 * step;
            MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            for (int i = 0; i < 2; i++) {
                fingers[i].id = i;
                fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
                // The two fingers sit symmetrically around the view's centre, so the pinch stays
                // centred while they spread.
                at[i].x = shown.getWidth() / 2f + (i == 0 ? -spread : spread) / 2;
                at[i].y = shown.getHeight() / 2f + (i == 0 ? -spread : spread);
            }
            // Event times advance 20 ms per step with down time 0; the DOWN event reports one
            // pointer, so only the first entry of each array is read for it.
            details.dispatchTouchEvent(MotionEvent.obtain(0, 20L * step, action, step == 0 ? 1 : 2, fingers, at,
                    0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        // Requires more than 1.5 times the fitted scale, which is less than the 2.5 times by which
        // the fingers moved apart.
        assertTrue(scaleX(shown) > 1.5f * fitted);
    }

    private static float scaleX(ImageView image) {
        // getValues fills the nine matrix entries in row order; MSCALE_X is the horizontal scale,
        // which equals the zoom while the matrix holds no rotation.
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void patientsPdfOpensInThePdfViewer() throws Exception {
        String pdf = "https://backend.example/uploads/bp-report.pdf";
        // The message is pushed before the room opens, so it must arrive through the room's first
        // load; its sender is not the logged-in doctor, so it binds to the left-hand layout.
        FirebaseDatabase.getInstance().getReference().child("chats").child("503").push()
                .setValue(new Messages(pdf, "image", System.currentTimeMillis(), "p503", ".pdf", 2));
        ChatRoomActivity chat = chat("503");
        waitFor(() -> { settle(); return messages(chat).getChildCount() == 1; });
        // The message's type is image but its extension is .pdf; tapping its left image opens the
        // PDF viewer with the message text as the pdf extra.
        messages(chat).getChildAt(0).findViewById(R.id.adp_left_chat_img).performClick();
        Activity viewer = follow(chat);
        assertTrue(viewer instanceof PdfViewActivity);
        assertEquals(pdf, viewer.getIntent().getStringExtra("pdf"));
    }

    @Test
    public void messageOfAnotherTypeShowsAsTextOnTheSendersSide() throws Exception {
        // A type other than image falls back to text: the audio message shows its text in the
        // left-hand receive bubble.
        FirebaseDatabase.getInstance().getReference().child("chats").child("504").push()
                .setValue(new Messages("Voice note", "audio", System.currentTimeMillis(), "p504", ".m4a", 2));
        ChatRoomActivity chat = chat("504");
        waitFor(() -> { settle(); return messages(chat).getChildCount() == 1; });
        assertEquals("Voice note", ((TextView) messages(chat).getChildAt(0).findViewById(R.id.adp_left_chat_txt_receive)).getText().toString());
    }

    @Test
    public void rowReboundToALocalCopyKeepsItWhenTheEarlierImageLoadEnds() throws Exception {
        // The room supplies only a context and a parent for the rows; the adapter under test is
        // built by hand, with 201 as the current user, so a message from 201 binds to the
        // right-hand layout.
        ChatRoomActivity chat = chat("501");
        List<Messages> list = new ArrayList<>(Arrays.asList(new Messages("https://backend.example/uploads/none.png", "image", 0, "201", ".png", 2)));
        // The click callback does nothing; only binding is exercised.
        ChatAdapter adapter = new ChatAdapter(list, chat, "201", (msg, position, imgDis, i) -> { });
        RecyclerView.ViewHolder row = adapter.createViewHolder(messages(chat), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // Creates the local copy that the second bind names; an empty file is enough for this
        // check.
        File copy = new File(Environment.getExternalStorageDirectory(), "docApp/scan.pdf");
        copy.getParentFile().mkdirs();
        copy.createNewFile();
        list.set(0, new Messages("scan.pdf", "image", 0, "201", ".pdf", 2));
        // Rebinding the same holder to the .pdf message is the case under test: the pdf icon must
        // survive when the earlier .png load ends.
        adapter.bindViewHolder(row, 0);
        ImageView image = row.itemView.findViewById(R.id.adp_right_chat_img);
        // A new target on the same view reads the request Glide attached to that view, which is
        // how the earlier load is found; null means none is attached.
        Request earlier = new DrawableImageViewTarget(image).getRequest();
        // Waits until that load is no longer running, so any late result has already landed before
        // the drawable is checked.
        waitFor(() -> earlier == null || !earlier.isRunning());
        // getCreatedFromResId gives the resource the shown drawable was made from, which must be
        // the pdf icon.
        assertEquals(R.drawable.ic_pdf_img, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pdfViewerClosesItsDialogOnceAnEmptyPageIsReloaded() {
        Activity viewer = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), PdfViewActivity.class)
                .putExtra("pdf", "https://backend.example/uploads/bp-report.pdf"));
        WebView web = viewer.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A separate WebView whose page events must not count as the viewer's own page finishing.
        WebView blank = new WebView(viewer);
        blank.loadUrl("");
        client.onPageStarted(blank, "", null);
        client.onPageFinished(blank, "");
        // The other view's finish leaves the progress dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only the viewer's own web view finishing, with its current url, closes it; every dialog
        // ever shown is checked, in case a second one was opened.
        client.onPageFinished(web, web.getUrl());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void callButtonConnectsDoctorAndPatient() throws Exception {
        ChatRoomActivity chat = chat("501");
        chat.findViewById(R.id.img_call).performClick();
        // The call is recorded in the store under calls; the test waits for that array to appear.
        waitFor(() -> store().optJSONArray("calls") != null);
        JSONObject call = store().getJSONArray("calls").getJSONObject(0);
        // From is the logged-in doctor's phone and To is the phone of the patient in consultation
        // 501.
        assertEquals("+919800000001", call.getString("From"));
        assertEquals("+919800000501", call.getString("To"));
    }

    @Test
    public void profileShowsThePatientsNameAgeAndGender() throws Exception {
        ChatRoomActivity chat = chat("502");
        chat.findViewById(R.id.img_user).performClick();
        Activity profile = follow(chat);
        // Age and gender show together as the age, a slash and the capitalised gender.
        assertTrue(texts(profile.getWindow().getDecorView()).containsAll(Arrays.asList("Arjun Patel", "52/ Male")));
    }

    @Test
    public void rxStartsAPrescriptionForThisPatientFromTheChat() throws Exception {
        ChatRoomActivity chat = chat("501");
        chat.findViewById(R.id.img_rx).performClick();
        // Rx starts the prescription screen with a plain start, not for a result, so
        // getNextStartedActivity returns it.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(PrescriptionActivity.class.getName(), next.getComponent().getClassName());
        // from_chat travels as the string true, not as a boolean, so it is read with
        // getStringExtra.
        assertEquals("true", next.getStringExtra("from_chat"));
        // review_data is a serialized ReviewData whose pat_name carries the patient name of
        // consultation 501.
        assertEquals("Meena Sharma", ((ReviewData) next.getSerializableExtra("review_data")).pat_name);
    }
}
