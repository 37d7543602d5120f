/*
 * Builds the drawer as a list of entries and sends both drawer taps and incoming intents through
 * open(). A leaf entry either shows a fragment, starts an activity or runs an action, while a row
 * with neither a screen nor an action heads an expandable group. addMenuEntries fills that shared
 * list before MenuAdapter and the click listeners read it by position. Home is added first, so
 * position 0 is also the start screen and the pendingList target. Intent extras are handled on a
 * fresh creation and on each new intent.
 */
package com.elrivia.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elrivia.service.firebase.ChatRoomActivity;
import com.elrivia.service.fragment.AddFamilyFragment;
import com.elrivia.service.fragment.AttendanceFragment;
import com.elrivia.service.fragment.BestPracticeFragment;
import com.elrivia.service.fragment.CommunicationFragment;
import com.elrivia.service.fragment.DeliveryFragment;
import com.elrivia.service.fragment.DoctorProfileFragment;
import com.elrivia.service.fragment.FamilyListFragment;
import com.elrivia.service.fragment.FamilyListPendingReportFragment;
import com.elrivia.service.fragment.FamilyListUploadedReportFragment;
import com.elrivia.service.fragment.HomeFragment;
import com.elrivia.service.fragment.PrescriptionFragment;
import com.elrivia.service.fragment.PaymentFragment;
import com.elrivia.service.fragment.RatingFragment;
import com.elrivia.service.fragment.RecentFragment;
import com.elrivia.service.fragment.RecentOrderFragment;
import com.elrivia.service.fragment.SummaryFragment;
import com.elrivia.service.support.SupportActivity;
import com.elrivia.service.ui.home.PrescriptionActivity;
import com.elrivia.service.ui.login.SplashScreenActivity;
import com.elrivia.service.ui.setting.ContactUsActivity;
import com.elrivia.service.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The main screen: a header (menu button and the open screen's title), the open screen in
 * fContainer (a tab host puts its pages into flContainers) and the drawer listing the screens.
 * Extras: isCall "pendingList" opens Home on its pending tab, "chatScreen" with consultation_id
 * opens that consultation's chat.
 */
public class MainActivity extends SupportActivity {

    ImageView img_menu;
    TextView txt_hometitle;
    private DrawerLayout drawer_layout;
    private ExpandableListView list_slidermenu;
    /** The drawer's rows in order; a row with children is an expandable group. */
    private final List<MenuEntry> menu = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer_layout = findViewById(R.id.drawer_layout);
        img_menu = findViewById(R.id.img_menu);
        txt_hometitle = findViewById(R.id.txt_hometitle);
        list_slidermenu = findViewById(R.id.list_slidermenu);
        // Must run before the adapter and click listeners are attached, since both read menu by
        // position; open(menu.get(0)) below also expects Home at index 0.
        addMenuEntries();
        list_slidermenu.setAdapter(new MenuAdapter());
        ClickTabListener();
        // Only on a fresh start: after recreation the fragment manager restores the shown fragment
        // itself, and skipping this keeps it from being replaced and keeps the launching chat
        // intent from being handled twice.
        if (savedInstanceState == null) {
            // Home, on its pending tab: also the screen isCall "pendingList" asks for.
            open(menu.get(0));
            openChat(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the launching one.
        setIntent(intent);
        // Any other isCall value leaves the current screen as it is; a chatScreen intent then only
        // starts the chat on top of it.
        if ("pendingList".equals(intent.getStringExtra("isCall"))) {
            open(menu.get(0));
        }
        openChat(intent);
    }

    /**
     * The drawer's entries, in the drawer's order, one line per screen; the first is the screen
     * the app opens on. A group name other than "" puts the entry under that expandable row.
     */
    private void addMenuEntries() {
        screen("", getString(R.string.menu_home), HomeFragment::new);

        screen("", "Sample reports", PrescriptionFragment::new);

        screen("Families", "Add family", AddFamilyFragment::new);
        screen("Families", "Family list", FamilyListFragment::new);
        screen("Families", "Pending reports", FamilyListPendingReportFragment::new);
        screen("Families", "Uploaded reports", FamilyListUploadedReportFragment::new);

        activity("", "Test reports", TestReportActivity.class);

        screen("", "Attendance", AttendanceFragment::new);

        screen("", "Delivery", DeliveryFragment::new);

        screen("", "Communication", CommunicationFragment::new);

        screen("", "Summary", SummaryFragment::new);

        screen("", getString(R.string.patients), RecentFragment::new);

        screen("", getString(R.string.previous_order), RecentOrderFragment::new);

        // A new fragment is built each time the entry is opened, like the other suppliers, but
        // through newInstance with its arguments attached.
        screen("", getString(R.string.menu_profiles), () -> {
            DoctorProfileFragment profile = DoctorProfileFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("pageNo", 4);
            profile.setArguments(bundle);
            return profile;
        });

        activity("", getString(R.string.menu_prescription), PrescriptionActivity.class);

        screen("", getString(R.string.menu_payments), PaymentFragment::new);

        screen("", getString(R.string.menu_ratting), RatingFragment::new);

        screen("", getString(R.string.menu_prectices), BestPracticeFragment::new);

        activity("", getString(R.string.menu_contactus), ContactUsActivity.class);

        // A plain action, so open() runs it without touching the fragments or the header title.
        action("", getString(R.string.menu_logout), this::logout);
    }

    @Override
    public void ClickTabListener() {
        img_menu.setOnClickListener(v -> drawer_layout.openDrawer(GravityCompat.START));
        list_slidermenu.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            MenuEntry entry = menu.get(groupPosition);
            // Returning false lets ExpandableListView expand or collapse the group itself, so
            // header rows never reach open(), which needs a screen or an action; a leaf row is
            // opened and the click is consumed.
            if (!entry.children.isEmpty()) return false;
            open(entry);
            return true;
        });
        list_slidermenu.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Child positions index the same children list MenuAdapter renders, so the tapped row
            // and the opened entry match.
            open(menu.get(groupPosition).children.get(childPosition));
            return true;
        });
    }

    /** isCall "chatScreen" opens the chat of the consultation_id it brings. */
    private void openChat(Intent intent) {
        if ("chatScreen".equals(intent.getStringExtra("isCall"))) {
            startActivity(new Intent(this, ChatRoomActivity.class).putExtra("consultation_id", intent.getStringExtra("consultation_id")));
        }
    }

    /** Shows the entry's screen under its title, starts its activity or runs its action. */
    private void open(MenuEntry entry) {
        // The drawer closes for every entry, including activities and the logout action.
        drawer_layout.closeDrawer(GravityCompat.START);
        if (entry.action != null) {
            entry.action.run();
            return;
        }
        // Action entries have returned above, so from here entry.screen is set.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace() only clears fContainer; a tab page the previous screen put into flContainers
        // is removed here so it does not stay attached under the new screen.
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.flContainers);
        if (page != null) {
            transaction.remove(page);
        }
        // The title doubles as the fragment tag. commit() is asynchronous, so the new fragment
        // appears after this method returns while the header text changes at once.
        transaction.replace(R.id.fContainer, entry.screen.get(), entry.title);
        transaction.commit();
        txt_hometitle.setText(entry.title);
    }

    /**
     * Sets DELIVERY_LOGIN_STATE to "no" and restarts at the splash screen with the task cleared,
     * as RecentFragment's logout does.
     */
    private void logout() {
        new AppSettings(this).saveString("DELIVERY_LOGIN_STATE", "no");
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so Back from the splash
        // screen cannot return here; finish() ends this one as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /******************************* Drawer entries ***************************************************/

    private void screen(String group, String title, Supplier<Fragment> screen) {
        add(group, new MenuEntry(title, screen, null));
    }

    private void activity(String group, String title, Class<?> activity) {
        // The Intent is built inside the lambda, so each tap starts a fresh one for the stored
        // class.
        add(group, new MenuEntry(title, null, () -> startActivity(new Intent(this, activity))));
    }

    private void action(String group, String title, Runnable action) {
        add(group, new MenuEntry(title, null, action));
    }

    private void add(String group, MenuEntry entry) {
        // An empty group name puts the entry at the top level, in call order.
        if (group.isEmpty()) {
            menu.add(entry);
            return;
        }
        for (MenuEntry row : menu) {
            // Only a header row can take children, so a top-level screen titled like a group is
            // never used as one.
            if (row.title.equals(group) && row.screen == null && row.action == null) {
                row.children.add(entry);
                return;
            }
        }
        // A group's first entry creates its header at the end of menu, so the group sits where
        // that entry was added: Families, added after Home and Sample reports, becomes row 2 with
        // four children.
        MenuEntry row = new MenuEntry(group, null, null);
        row.children.add(entry);
        menu.add(row);
    }

    /**
     * Exactly one role per entry: screen set for a fragment, action set for an activity or action,
     * and both null for a group header whose children add() fills.
     */
    private static final class MenuEntry {
        final String title;
        final Supplier<Fragment> screen;
        final Runnable action;
        final List<MenuEntry> children = new ArrayList<>();

        MenuEntry(String title, Supplier<Fragment> screen, Runnable action) {
            this.title = title;
            this.screen = screen;
            this.action = action;
        }
    }

    private final class MenuAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return menu.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return menu.get(groupPosition).children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return menu.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return menu.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, which matches hasStableIds returning false; child ids repeat
            // across groups.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.list_group, parent, false);
            }
            MenuEntry entry = menu.get(groupPosition);
            ((TextView) convertView.findViewById(R.id.listTitle)).setText(entry.title);
            View arrow = convertView.findViewById(R.id.listTitleArrow);
            // INVISIBLE keeps the arrow's space in the row. Visibility and rotation are both set
            // on every bind because convertView may come from another row.
            arrow.setVisibility(entry.children.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            arrow.setRotation(isExpanded ? 90 : 0);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.expandedListItem)).setText(menu.get(groupPosition).children.get(childPosition).title);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows enabled, so their taps reach the child click
            // listener.
            return true;
        }
    }
}
