package net.renmerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.renmerix.android.activities.MainActivity;
import net.renmerix.android.fragments.SettingFragment;
import net.renmerix.android.player.PlayerController;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServerStandIn;

/**
 * The host's part, as Android plays it: the server stand-in on a free local port that the app is
 * pointed at, a fresh process for each test, the launcher activity found through the manifest, and
 * a main looper that runs until what a test waits for is on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static AppServerStandIn server;

    @Before
    public void newProcess() throws Exception {
        if (server == null) {
            server = AppServerStandIn.start(0, Paths.get("stubs/catalogue.json"));
            System.setProperty("api.base.url", server.apiUrl());
            // as on a device, where Retrofit answers on the main thread
            System.setProperty("java.vm.name", "Dalvik");
        }
        // A new process: the application that Robolectric created, and no player from a test before.
        MyApplication.instance = (MyApplication) RuntimeEnvironment.getApplication();
        Field controller = PlayerController.class.getDeclaredField("playerController");
        controller.setAccessible(true);
        controller.set(null, null);
    }

    /** Runs the main looper, as time passes, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the activity that the manifest gives for the intent, as Android does; with no intent,
     * the launcher's MAIN/LAUNCHER one.
     */
    protected static Activity launch(Intent intent) throws ClassNotFoundException {
        if (intent == null)
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(intent.toString(), 1, found.size());
        Class<? extends Activity> activity = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Launches the app and waits through the splash for the collections on the main screen. */
    protected static MainActivity openMain() throws ClassNotFoundException {
        Activity splash = launch(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        waitFor("collections", () -> list(main).getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps the settings button of the collections and waits for the server's pages. */
    protected static void openSettings(MainActivity main) {
        main.findViewById(R.id.img_setting).performClick();
        waitFor("pages", () -> top(main) instanceof SettingFragment && list(main).getAdapter().getItemCount() == 3);
    }

    protected static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frm_container);
    }

    /** The list of the screen on top. */
    protected static RecyclerView list(FragmentActivity activity) {
        return (RecyclerView) find(top(activity).getView(), RecyclerView.class);
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Scrolls the list to an item, as a user would, and returns its view. */
    protected static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
