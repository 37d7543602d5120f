package com.elrivia.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its Android host would: the manifest's launcher activity, the main looper
 * run for the app's timers and replies, and each screen it moves on to. Prints which screen is
 * showing and its texts. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        AppTestSupport.startFirebase();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = AppTestSupport.start(launch);
        for (int step = 0; screen != null && step < 10; step++) {
            show(screen);
            Activity current = screen;
            long end = System.currentTimeMillis() + 15000;
            Activity next = null;
            while (next == null && !current.isFinishing() && System.currentTimeMillis() < end
                    && ShadowDialog.getLatestDialog() == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                next = AppTestSupport.follow(current);
            }
            if (next == null) next = AppTestSupport.follow(current);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog: " + AppTestSupport.texts(dialog.getWindow().getDecorView()));
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            screen = next;
        }
    }

    private static void show(Activity screen) {
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("  texts: " + AppTestSupport.texts(screen.getWindow().getDecorView()));
    }
}
