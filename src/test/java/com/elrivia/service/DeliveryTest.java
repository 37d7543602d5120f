package com.elrivia.service;

import static com.elrivia.service.AppTestSupport.putStore;
import static com.elrivia.service.AppTestSupport.store;
import static com.elrivia.service.AppTestSupport.texts;
import static com.elrivia.service.AppTestSupport.waitFor;
import static com.elrivia.service.FieldTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.resetStandIn();
        AppTestSupport.loggedIn("101", "token-asha-101");
        main = FieldTestSupport.open("Delivery");
    }

    /** The open tab's list, once it holds this many rows. */
    private RecyclerView list(int rows) {
        waitFor(() -> FieldTestSupport.in(main, R.id.flContainers) != null
                && FieldTestSupport.in(main, R.id.flContainers).getView() != null);
        RecyclerView list = FieldTestSupport.in(main, R.id.flContainers).getView().findViewById(R.id.fragment_player_list_rvList);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private void tab(int position) {
        TabLayout tabs = main.findViewById(R.id.fragment_home_tlHome);
        tabs.getTabAt(position).select();
    }

    private static String status(String id) throws Exception {
        JSONArray rows = store().getJSONArray("deliveries");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("appointment_id").equals(id)) return rows.getJSONObject(i).getString("status");
        }
        return null;
    }

    @Test
    public void approveCollectAndDeliverMoveTheRequestThroughTheTabs() throws Exception {
        row(list(3), "Kamala Rao").findViewById(R.id.tvApprove).performClick();
        waitFor(() -> list(2) != null);
        assertEquals("accepted", status("D1001"));

        tab(1);
        row(list(2), "Kamala Rao").findViewById(R.id.tvDelivered).performClick();
        waitFor(() -> list(1) != null);
        assertEquals("collected", status("D1001"));

        tab(2);
        row(list(2), "Kamala Rao").findViewById(R.id.tvDelivered).performClick();
        waitFor(() -> list(1) != null);
        assertEquals("delivered", status("D1001"));

        tab(3);
        assertTrue(texts(list(2)).contains("Name : Kamala Rao"));
    }

    @Test
    public void cancelRemovesTheRequest() throws Exception {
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
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void anActionTheBackendRefusesShowsItsMessageAndKeepsTheRow() throws Exception {
        RecyclerView list = list(3);
        JSONArray rows = store().getJSONArray("deliveries");
        rows.getJSONObject(1).put("status", "rejected");   // cancelled elsewhere meanwhile
        putStore(new JSONObject().put("deliveries", rows));
        row(list, "Imran Sheikh").findViewById(R.id.tvApprove).performClick();
        waitFor(() -> "The request is rejected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
