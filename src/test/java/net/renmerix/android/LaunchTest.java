/*
 * Launches the app through the manifest's launcher entry and checks the splash's version text. It
 * then opens the main screen and prints each collection's title, marking the locked ones.
 */
package net.renmerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.renmerix.android.activities.MainActivity;
import net.renmerix.android.fragments.CollectionsFragment;

import org.junit.Test;

import java.time.Duration;

/**
 * Job 1, and the README's start: launches the app against the server stand-in and prints what the
 * screens show.
 */
public class LaunchTest extends AppTest {

    @Test
    public void splashShowsTheVersionThenTheMainScreenShowsTheCollections() throws Exception {
        Activity splash = launch(null);
        assertEquals("1.0", text(splash.getWindow().getDecorView(), R.id.txt_appVersion));
        System.out.println("splash: version " + text(splash.getWindow().getDecorView(), R.id.txt_appVersion));
        // After 1400 ms the splash has not yet started another activity. openMain later idles 1500
        // ms for that step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        MainActivity main = openMain();
        assertTrue(top(main) instanceof CollectionsFragment);
        RecyclerView list = list(main);
        assertEquals(4, list.getAdapter().getItemCount());
        System.out.println("main screen, collections:");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = item(list, i);
            // A row counts as locked when its ll_demo view is visible. Of the four rows, the last
            // is expected to be locked.
            boolean locked = item.findViewById(R.id.ll_demo).getVisibility() == View.VISIBLE;
            System.out.println("  " + text(item, R.id.txt_title) + (locked ? "  [" + text(item, R.id.txt_demo) + ": locked]" : ""));
        }
        assertEquals("Morning Coffee", text(item(list, 0), R.id.txt_title));
        assertEquals(View.VISIBLE, item(list, 3).findViewById(R.id.ll_demo).getVisibility());
    }
}
