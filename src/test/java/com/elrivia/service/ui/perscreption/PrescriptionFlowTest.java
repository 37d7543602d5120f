/*
 * Robolectric tests walk the doctor's prescription flow screen by screen: the list, then the
 * diagnosis, medicine, instruction and follow-up screens, then the review, whose submit saves into
 * the AppTestSupport store. Helpers open the list from the drawer or from a chat room, step
 * between screens with follow, and find rows once the RecyclerView has laid them out. Saved
 * results are checked in the store's prescriptions array and by pausing and resuming the list so
 * that it shows the new row. Single-screen tests start one activity with a hand-built
 * MainPrescription under the "MyClass" extra to check validation, the medicine lookup, edit,
 * delete and error toasts.
 */
package com.elrivia.service.ui.perscreption;

import static com.elrivia.service.AppTestSupport.follow;
import static com.elrivia.service.AppTestSupport.start;
import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.service.AppTestSupport;
import com.elrivia.service.MainActivity;
import com.elrivia.service.MainActivityTest;
import com.elrivia.service.firebase.ChatRoomActivity;
import com.elrivia.service.modal.order.Consultation;
import com.elrivia.service.R;
import com.elrivia.service.adapter.MedicinelistAdapter;
import com.elrivia.service.modal.perscreption.FinalClass;
import com.elrivia.service.modal.perscreption.MainPrescription;
import com.elrivia.service.modal.perscreption.MedicineDetailsModel;
import com.elrivia.service.ui.home.PrescriptionActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionFlowTest {

    /**
     * Application context used to build intents and to reach the connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
        // Each test starts logged in as doctor 201, whose stored list holds one prescription; the
        // unknown-token test logs in again as 999.
        AppTestSupport.loggedIn("201", "doc-token-201");
        // is_close_prescription is static, so it keeps its value from one test to the next unless
        // reset here; the refused-edit test requires it to stay false.
        FinalClass.is_close_prescription = false;
    }

    /** The prescription list as the drawer or the chat room of consultation 501 opens it, loaded. */
    private ActivityController<PrescriptionActivity> list(boolean fromChat) throws Exception {
        Activity from;
        if (fromChat) {
            // The store's first consultation is turned into a Consultation through Gson and passed
            // to the chat room both whole, as "data", and by its id.
            Consultation consultation = new Gson().fromJson(AppTestSupport.store().getJSONArray("consultations").getJSONObject(0).toString(), Consultation.class);
            from = start(new Intent(app, ChatRoomActivity.class).putExtra("consultation_id", consultation.getId()).putExtra("data", consultation));
            from.findViewById(R.id.img_rx).performClick();
        } else {
            MainActivity main = MainActivityTest.startMain();
            MainActivityTest.clickMenu(main, "Prescription");
            from = main;
        }
        // getNextStartedActivity takes the intent the opening screen fired. Building
        // PrescriptionActivity from that same intent keeps the extras the chat room added, which
        // is how the later save carries consultation 501.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PrescriptionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PrescriptionActivity> list = Robolectric.buildActivity(PrescriptionActivity.class, intent).setup();
        // The adapter is set only once the list has loaded, so its presence marks the load as
        // done; the unknown-token test expects it never to be set.
        waitFor(() -> rows(list.get()).getAdapter() != null);
        return list;
    }

    private static RecyclerView rows(Activity activity) {
        // One helper serves both screens: the prescription list uses fragment_player_list_rvList,
        // and any other activity, here the medicine screen, uses list_medicine.
        return activity.findViewById(activity instanceof PrescriptionActivity ? R.id.fragment_player_list_rvList : R.id.list_medicine);
    }

    private static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition is null until the RecyclerView has laid out that
        // position, so this waits for layout after the adapter changes.
        waitFor(() -> rows(activity).findViewHolderForAdapterPosition(position) != null);
        return rows(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** From the diagnosis screen through medicines, instruction and follow-up to the review. */
    private static Activity steps(Activity diagnosis, Consumer<Activity> medicines) {
        // Each Next click starts the next screen, and follow moves to it. The order is diagnosis,
        // medicine, instruction, follow-up, review, and the medicines callback runs while the
        // medicine screen is shown, before its Next.
        diagnosis.findViewById(R.id.btn_next).performClick();
        Activity medicine = follow(diagnosis);
        medicines.accept(medicine);
        medicine.findViewById(R.id.btn_next).performClick();
        Activity instruction = follow(medicine);
        type(instruction, R.id.et_special_instruction, "Rest for two days");
        instruction.findViewById(R.id.btn_next).performClick();
        Activity followUp = follow(instruction);
        ((Spinner) followUp.findViewById(R.id.spr_follow_up)).setSelection(4);
        followUp.findViewById(R.id.btn_next).performClick();
        return follow(followUp);
    }

    private static Dialog addMedicine(Activity medicine, String name, String days) {
        // On the medicine screen card_add_medicine opens the add dialog, which is then the latest
        // dialog ShadowDialog recorded.
        medicine.findViewById(R.id.card_add_medicine).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.et_medicine)).setText(name, false);
        ((EditText) dialog.findViewById(R.id.et_noofdays)).setText(days);
        // The name was set with filtering off, so no lookup runs for it. No form radio is touched,
        // and the drawer test's review shows such a medicine as "Tab.".
        dialog.findViewById(R.id.btn_done).performClick();
        return dialog;
    }

    /** A new prescription with two medicines and a lab test, from the diagnosis to the review. */
    private static Activity newPrescription(Activity list) {
        // On the list, card_add_medicine is the button that starts a new prescription at the
        // diagnosis screen.
        list.findViewById(R.id.card_add_medicine).performClick();
        Activity diagnosis = follow(list);
        type(diagnosis, R.id.et_diagnosis, "Allergic bronchitis");
        type(diagnosis, R.id.et_description, "Cough at night");
        return steps(diagnosis, medicine -> {
            addMedicine(medicine, "Cetirizine 10mg", "5");
            addMedicine(medicine, "Azithromycin 500mg", "3");
            type(medicine, R.id.et_add_lab_test, "CBC");
            // btn_add adds the typed CBC as a lab test, which the save later stores as the first
            // test_name in lab_test.
            medicine.findViewById(R.id.btn_add).performClick();
        });
    }

    private static JSONObject lastStored() throws Exception {
        // The newest save is taken to be the last element; on an empty array the index -1 makes
        // getJSONObject throw, failing the test.
        JSONArray rows = AppTestSupport.store().getJSONArray("prescriptions");
        return rows.getJSONObject(rows.length() - 1);
    }

    @Test
    public void instructionOpenedWithoutAPrescriptionCarriesTheTypedOneToTheReview() {
        // No MyClass extra is given, so the instruction screen has no prescription of its own; the
        // intent from follow-up to review must still carry the typed instruction.
        Activity instruction = start(new Intent(app, InstructionActivity.class));
        type(instruction, R.id.et_special_instruction, "Rest for two days");
        instruction.findViewById(R.id.btn_next).performClick();
        Activity followUp = follow(instruction);
        followUp.findViewById(R.id.btn_next).performClick();
        MainPrescription sent = (MainPrescription) shadowOf(followUp).getNextStartedActivity().getSerializableExtra("MyClass");
        assertEquals("Rest for two days", sent.str_special_instruction);
    }

    @Test
    public void medicineRowsInTheReviewOfferNeitherEditNorDelete() {
        MainPrescription prescription = new MainPrescription();
        prescription.array_medicine.add(new MedicineDetailsModel("1", "1", "Paracetamol", "after food", "1-0-1", "after food", "Days", "3", "tab", ""));
        Activity review = start(new Intent(app, ReviewActivity.class).putExtra("MyClass", prescription));
        // The adapter gets the review activity as its context and binds row 0 by hand into a
        // FrameLayout parent. On the medicine screen the same rows expose edit and delete, which
        // the edit-and-remove test clicks.
        MedicinelistAdapter adapter = new MedicinelistAdapter(review, prescription.array_medicine);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(review), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void listShowsTheDoctorsPrescriptions() throws Exception {
        Activity list = list(false).get();
        // Doctor 201's stored list holds exactly one prescription, and its row shows "Medicines :
        // " followed by the medicine name.
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("Viral fever"));
        assertTrue(texts(row(list, 0)).contains("Medicines : Paracetamol 500mg"));
    }

    @Test
    public void newPrescriptionFromDrawerGoesThroughEveryStepAndAppearsInList() throws Exception {
        ActivityController<PrescriptionActivity> list = list(false);
        Activity review = newPrescription(list.get());
        // The review's whole window text must include the diagnosis, the first medicine as form,
        // name, two spaces, "x", days and "Days", the lab test, the instruction and the follow-up.
        assertTrue(texts(review.getWindow().getDecorView()).containsAll(java.util.List.of(
                "Allergic bronchitis", "Tab. Cetirizine 10mg  x 5 Days", "CBC", "Rest for two days", "After 1 week")));
        review.findViewById(R.id.btn_submit).performClick();
        waitFor(review::isFinishing);
        JSONObject saved = lastStored();
        assertEquals("Allergic bronchitis", saved.getString("diagnosis"));
        // medicine and lab_test are saved as JSON text inside the row, hence the second parse; two
        // medicines were added.
        assertEquals(2, new JSONArray(saved.getString("medicine")).length());
        assertEquals("CBC", new JSONArray(saved.getString("lab_test")).getJSONObject(0).getString("test_name"));
        // Pausing and resuming the list makes it load again. The new row joins the medicine names
        // with commas and no spaces.
        list.pause().resume();
        waitFor(() -> rows(list.get()).getAdapter().getItemCount() == 2);
        assertTrue(texts(row(list.get(), 1)).contains("Medicines : Cetirizine 10mg,Azithromycin 500mg"));
        // Opened from the drawer, the list stays open after the save, unlike on the chat path
        // below.
        assertFalse(list.get().isFinishing());
    }

    @Test
    public void prescriptionFromChatRoomIsSavedForTheConsultationAndClosesBackToChat() throws Exception {
        ActivityController<PrescriptionActivity> list = list(true);
        Activity review = newPrescription(list.get());
        assertTrue(texts(review.getWindow().getDecorView()).contains("Meena Sharma"));
        review.findViewById(R.id.btn_submit).performClick();
        waitFor(review::isFinishing);
        // The save carries the consultation the chat room was opened for.
        assertEquals("501", lastStored().getString("consultation_id"));
        list.pause().resume();
        // On resume after a save made on the chat path, the list finishes itself with RESULT_OK.
        assertTrue(list.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
    }

    @Test
    public void reusedPrescriptionPrefillsDiagnosisAndSavesAsEdit() throws Exception {
        Activity list = list(false).get();
        // btn_select on a row reuses that prescription, and the diagnosis screen opens filled with
        // its diagnosis.
        row(list, 0).findViewById(R.id.btn_select).performClick();
        Activity diagnosis = follow(list);
        assertEquals("Viral fever", ((EditText) diagnosis.findViewById(R.id.et_diagnosis)).getText().toString());
        type(diagnosis, R.id.et_diagnosis, "Viral fever with rhinitis");
        // No medicine is added here, so Paracetamol reaching the review shows that the reused
        // prescription's medicines are carried along.
        Activity review = steps(diagnosis, medicine -> { });
        assertTrue(texts(review.getWindow().getDecorView()).contains("Tab. Paracetamol 500mg  x 3 Days"));
        review.findViewById(R.id.btn_submit).performClick();
        waitFor(review::isFinishing);
        JSONArray rows = AppTestSupport.store().getJSONArray("prescriptions");
        // Saving a reused prescription updates row 701 in place rather than adding one, so the
        // store still has a single row, now with the edited diagnosis.
        assertEquals(1, rows.length());
        assertEquals("701", rows.getJSONObject(0).getString("id"));
        assertEquals("Viral fever with rhinitis", rows.getJSONObject(0).getString("diagnosis"));
    }

    private Activity medicineScreen(MainPrescription prescription) {
        return start(new Intent(app, MedicineActivity.class).putExtra("MyClass", prescription));
    }

    @Test
    public void typingPartOfMedicineNameSuggestsLookupMatches() {
        Activity medicine = medicineScreen(new MainPrescription());
        medicine.findViewById(R.id.card_add_medicine).performClick();
        AutoCompleteTextView name = ShadowDialog.getLatestDialog().findViewById(R.id.et_medicine);
        name.setText("parac");
        ListAdapter suggestions = name.getAdapter();
        // Suggestions arrive after the typing, so the test waits until both matches for "parac"
        // are in, in this order.
        waitFor(() -> suggestions.getCount() == 2);
        assertEquals("Paracetamol 500mg", suggestions.getItem(0));
        assertEquals("Paracetamol 650mg", suggestions.getItem(1));
        // a lookup with no matches tells the dropdown
        boolean[] told = {false};
        // told is a one-element array because the anonymous observer can only capture an
        // effectively final local. The observer is added after the first results, so only the
        // empty lookup can set it.
        suggestions.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                told[0] = true;
            }
        });
        name.setText("zzzz");
        waitFor(() -> suggestions.getCount() == 0);
        assertTrue(told[0]);
    }

    @Test
    public void editingAndRemovingMedicineChangeOnlyThatOne() {
        MainPrescription prescription = new MainPrescription();
        prescription.array_medicine.add(new MedicineDetailsModel("1", "1", "Cetirizine 10mg", "", "1-0-1", "After meal", "Days", "5", "Tab", ""));
        prescription.array_medicine.add(new MedicineDetailsModel("1", "1", "ORS Sachet", "", "1-1-1", "After meal", "Days", "2", "Sachet", ""));
        Activity medicine = medicineScreen(prescription);
        row(medicine, 1).findViewById(R.id.btn_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog for row 1 opens filled from that medicine, with the sachet form checked from
        // its "Sachet" type.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_sachet)).isChecked());
        ((EditText) dialog.findViewById(R.id.et_noofdays)).setText("4");
        dialog.findViewById(R.id.btn_done).performClick();
        // Row 0 is deleted after the edit, so the single row left must be the edited ORS with 4
        // days, showing that neither action touched the other medicine.
        row(medicine, 0).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> rows(medicine).getAdapter().getItemCount() == 1);
        assertTrue(texts(row(medicine, 0)).contains("Sachet ORS Sachet  x 4 Days"));
    }

    @Test
    public void emptyDiagnosisIsRefusedWithScreensMessage() {
        Activity diagnosis = start(new Intent(app, DiagnosisActivity.class));
        type(diagnosis, R.id.et_description, "Cough at night");
        diagnosis.findViewById(R.id.btn_next).performClick();
        // The error is set on the diagnosis field itself, and no next screen starts even though
        // the description is filled.
        assertEquals("Please enter diagnosis", ((EditText) diagnosis.findViewById(R.id.et_diagnosis)).getError().toString());
        assertNull(shadowOf(diagnosis).getNextStartedActivity());
    }

    @Test
    public void syrupWithoutAmountIsNotAdded() {
        Activity medicine = medicineScreen(new MainPrescription());
        medicine.findViewById(R.id.card_add_medicine).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_syrp)).setChecked(true);
        ((AutoCompleteTextView) dialog.findViewById(R.id.et_medicine)).setText("Ambroxol Syrup", false);
        ((EditText) dialog.findViewById(R.id.et_noofdays)).setText("5");
        dialog.findViewById(R.id.btn_done).performClick();
        // With the syrup form checked, an empty amount field gets the error and the list stays
        // empty; the adapter exists, with zero rows.
        assertEquals("Please enter syrup amount", ((EditText) dialog.findViewById(R.id.et_typesyrp)).getError().toString());
        assertEquals(0, rows(medicine).getAdapter().getItemCount());
    }

    @Test
    public void unknownDoctorTokenShowsTheServersMessage() {
        AppTestSupport.loggedIn("999", "token-unknown");
        Activity list = Robolectric.buildActivity(PrescriptionActivity.class).setup().get();
        // The toast must show the message returned for the unknown token, and the list's adapter
        // is never set.
        waitFor(() -> "Unauthorised user access.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(rows(list).getAdapter());
    }

    @Test
    public void refusedEditKeepsReviewOpen() {
        MainPrescription other = new MainPrescription();
        // M_ID 999 marks this save as an edit of a prescription the store lacks, so it is refused
        // with that toast.
        other.M_ID = "999";
        other.str_diagnosis = "Sprain";
        Activity review = start(new Intent(app, ReviewActivity.class).putExtra("MyClass", other));
        review.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "No such prescription".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the review stays open and the close flag is not raised.
        assertFalse(review.isFinishing());
        assertFalse(FinalClass.is_close_prescription);
    }

    @Test
    public void lookupWithoutNetworkToastsOnMainThread() {
        Activity medicine = medicineScreen(new MainPrescription());
        medicine.findViewById(R.id.card_add_medicine).performClick();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is dropped after the dialog opens, so only the lookup started by typing
        // finds the device offline; the test waits for the toast it shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((AutoCompleteTextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_medicine)).setText("parac");
        waitFor(() -> "You have no internet".equals(ShadowToast.getTextOfLatestToast()));
    }
}
