/*
 * Drives the screens that load from the server through taps and back presses, as a user would, and
 * checks what each screen shows. Each test starts from openMain and then waits on whichever
 * fragment is on top of frm_container. The last test puts its own handler on the track-list route
 * and counts how often the app asks it.
 */
package net.renmerix.android;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;


import com.sun.net.httpserver.HttpServer;

import net.renmerix.android.activities.MainActivity;
import net.renmerix.android.fragments.PhoneNumberFragment;
import net.renmerix.android.fragments.SettingFragment;
import net.renmerix.android.fragments.ShowPageFragment;
import net.renmerix.android.fragments.TrackListFragment;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 3, 4, 8, 9 and 13: the screens that load from the server. */
public class BrowseTest extends AppTest {

    @Test
    public void collectionsShowTheirImages() throws Exception {
        MainActivity main = openMain();
        // The image loads off the main thread, so the test waits until the row's ImageView has a
        // drawable instead of checking at once.
        ImageView image = item(list(main), 0).findViewById(R.id.img_playlist);
        waitFor("collection image", () -> image.getDrawable() != null);
    }

    @Test
    public void aCollectionOpensItsTracksAndALockedOneThePhoneNumberScreen() throws Exception {
        MainActivity main = openMain();
        // The tap on an open collection leads to a track list of two items. The later tap on row 2
        // is expected to lead to the phone number screen instead.
        item(list(main), 1).performClick();
        waitFor("track list", () -> top(main) instanceof TrackListFragment && list(main).getAdapter().getItemCount() == 2);
        View track = item(list(main), 0);
        // The first row, at position 0, is expected to show 1 as its number.
        assertEquals("1", text(track, R.id.txt_trackCount));
        assertEquals("کوچه باغ", text(track, R.id.txt_title));
        assertEquals("سارا نیک، آرش", text(track, R.id.txt_artists));
        assertEquals("شب‌های تهران", text(top(main).getView(), R.id.txt_toolbar));
        waitFor("track image", () -> ((ImageView) track.findViewById(R.id.img_track)).getDrawable() != null);

        // Back pops the track list. The wait lasts until another fragment is on top, so the next
        // tap lands on the collections list.
        main.onBackPressed();
        waitFor("collections again", () -> !(top(main) instanceof TrackListFragment));
        item(list(main), 2).performClick();
        waitFor("phone number screen", () -> top(main) instanceof PhoneNumberFragment);
    }

    @Test
    public void settingsListThePagesAndAPageShowsItsHtml() throws Exception {
        MainActivity main = openMain();
        openSettings(main);
        View settings = top(main).getView();
        // With no premium flag saved, settings hide the premium block, show the buy offer, and
        // hide the loader once the pages have arrived.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_premium).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_notPremium).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.frm_loading).getVisibility());
        // The page at position 2 is the contact page.
        assertEquals("Contact us", text(item(list(main), 2), R.id.txt_title));

        item(list(main), 0).performClick();
        waitFor("page", () -> top(main) instanceof ShowPageFragment);
        View page = top(main).getView();
        assertEquals("About us", text(page, R.id.txt_toolbar));
        assertEquals("We play calm music for work and rest.\n\nMade in Tehran.", text(page, R.id.txt_aboutUs));

        main.onBackPressed();
        waitFor("settings again", () -> top(main) instanceof SettingFragment);
        // The buy offer leads to the same phone number screen as a locked collection.
        settings.findViewById(R.id.ll_notPremium).performClick();
        waitFor("phone number screen", () -> top(main) instanceof PhoneNumberFragment);
    }

    @Test
    public void theLoaderHidesOnAnErrorAnswerAndA400IsAskedThreeTimesMore() throws Exception {
        MainActivity main = openMain();
        // The server is static and shared by every test in the process. Adding /api/tracks/index
        // here makes this handler answer the track list request, and the finally block removes it
        // so later tests get the usual answer again.
        HttpServer http = server.httpServer();
        AtomicInteger answer = new AtomicInteger();
        AtomicInteger asked = new AtomicInteger();
        http.createContext("/api/tracks/index", exchange -> {
            asked.incrementAndGet();
            // A response length of -1 sends the status with no body.
            exchange.sendResponseHeaders(answer.get(), -1);
            exchange.close();
        });
        try {
            // Each pair is a status and the number of requests expected for it. A 404 is asked
            // once, and a 400 is asked four times: the first try and three more.
            for (int[] codeAndAsked : new int[][]{{404, 1}, {400, 4}}) {
                answer.set(codeAndAsked[0]);
                asked.set(0);
                item(list(main), 0).performClick();
                waitFor("track list", () -> top(main) instanceof TrackListFragment);
                View tracks = top(main).getView();
                waitFor("loader hidden", () -> tracks.findViewById(R.id.frm_loading).getVisibility() == View.GONE);
                // The count is read only after the loader has hidden, so the app has made every
                // request it is going to make.
                assertEquals(codeAndAsked[1], asked.get());
                // An error answer leaves the track list empty.
                assertEquals(0, list(main).getAdapter().getItemCount());
                main.onBackPressed();
                waitFor("collections again", () -> !(top(main) instanceof TrackListFragment));
            }
        } finally {
            http.removeContext("/api/tracks/index");
        }
    }
}
