package com.elrivia.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** What the attendance, delivery and field page tests share. */
final class FieldTestSupport {

    private FieldTestSupport() {
    }

    /** Opens the drawer entry with this label in a new MainActivity. */
    static MainActivity open(String label) {
        MainActivity main = MainActivityTest.startMain();
        MainActivityTest.clickMenu(main, label);
        return main;
    }

    static Fragment in(MainActivity main, int container) {
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    /** Lets the list lay out its rows (frames run on the paused looper's clock). */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown row whose texts hold this one. */
    static View row(RecyclerView list, String text) {
        frames();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = AppTestSupport.texts(list.getChildAt(i));
            if (texts.stream().anyMatch(t -> t.contains(text))) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in " + AppTestSupport.texts(list));
    }

    /** What a pull on the list does: the spinner shows and the screen's listener runs. */
    static void pull(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
