/*
 * Plays the first collection's tracks through the real player screen and playback service under
 * Robolectric. tapTrack keeps one MainActivity and one service controller for each test and starts
 * the activity and service that a tap asks for. Each test then reads the shared ExoPlayer from
 * PlayerController. The tests check the player screen, the play queue, the shuffle order, the
 * notification with its actions and artwork, and the media session queue.
 */
package net.renmerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import net.renmerix.android.activities.MainActivity;
import net.renmerix.android.activities.PlayerActivity;
import net.renmerix.android.fragments.TrackListFragment;
import net.renmerix.android.model.Track;
import net.renmerix.android.player.PlayerController;
import net.renmerix.android.player.PlayerFunctions;
import net.renmerix.android.service.AudioPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/** Jobs 5, 6 and 7: the player screen, the playback service, its notification and media session. */
public class PlaybackTest extends AppTest {
    private MainActivity main;
    private ServiceController<AudioPlayerService> service;

    /** Opens the first collection and taps a track; the system starts the player screen and service. */
    private PlayerActivity tapTrack(int position) throws Exception {
        // JUnit makes a new test object for each test, so main and service start null in every
        // test. The first tap builds them, and later taps reuse them.
        if (main == null) {
            main = openMain();
            item(list(main), 0).performClick();
            waitFor("tracks", () -> top(main) instanceof TrackListFragment && list(main).getAdapter().getItemCount() == 3);
        }
        item(list(main), position).performClick();
        // Robolectric records the started activity without running it, so the player screen is
        // built from the intent that the tap recorded.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) {
            // The service is created only once. Later taps just send it another start command
            // carrying their own intent.
            service = Robolectric.buildService(AudioPlayerService.class, start).create();
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(main, AudioPlayerService.class);
            ActivityManager manager = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
            // Lists the service as running, so getRunningServices on the ActivityManager returns
            // it.
            shadowOf(manager).setServices(Collections.singletonList(running));
        }
        // Delivers the start intent with flags 0 and start id 1.
        service.withIntent(start).startCommand(0, 1);
        return player;
    }

    private static ExoPlayer exo() {
        return PlayerController.getInstance().getPlayer();
    }

    /** Under Robolectric the audio plays as fast as it is written: the list plays to its end. */
    private static void waitForTheEnd() {
        // The list holds three tracks, so index 2 is the last one. Play-when-ready being off there
        // means playback has ended on that track.
        waitFor("end of the list", () -> exo().getCurrentMediaItemIndex() == 2 && !exo().getPlayWhenReady());
    }

    @Test
    public void aTappedTrackPlaysFromTheListAndTheScreenShowsIt() throws Exception {
        PlayerActivity player = tapTrack(1);
        View screen = player.getWindow().getDecorView();
        assertEquals("Warm Cup", text(screen, R.id.txt_musicTitle));
        assertEquals("Lena Hart, Oak Trio", text(screen, R.id.txt_artist));
        assertEquals(1, exo().getCurrentMediaItemIndex());
        assertTrue(exo().getPlayWhenReady());
        MediaItem tapped = exo().getMediaItemAt(1);
        // The expected URL is the API base with api/ swapped for the tapped track's audio path and
        // stream query.
        assertEquals(server.apiUrl().replace("api/", "audio/102/160.wav?type=stream"), tapped.localConfiguration.uri.toString());
        waitFor("track image", () -> ((ImageView) screen.findViewById(R.id.img_track)).getDrawable() != null);
        waitForTheEnd();

        tapTrack(0);
        // Tapping another track of the same list keeps the same MediaItem objects in the player
        // and only moves the current index.
        assertSame(tapped, exo().getMediaItemAt(1));
        assertEquals(0, exo().getCurrentMediaItemIndex());
        assertTrue(exo().getPlayWhenReady());

        // a list that first comes with no valid position is installed when it comes with one
        ArrayList<Track> reversed = new ArrayList<>(PlayerController.getInstance().getTrackList().getTracks());
        Collections.reverse(reversed);
        // Position -1 names no track, so only the second call, with position 0, is expected to
        // install the reversed list. Its first track is the old last one.
        new PlayerFunctions(main).openPlayerActivityForOnlineTracks(reversed, -1, true);
        new PlayerFunctions(main).openPlayerActivityForOnlineTracks(reversed, 0, true);
        assertEquals("Window Rain", PlayerController.getInstance().getTrack().getTitle());
    }

    @Test
    public void theScreenFollowsTheTrackAndTheLastTrackEndsPausedAtItsStart() throws Exception {
        PlayerActivity player = tapTrack(0);
        waitForTheEnd();
        assertEquals("Window Rain", text(player.getWindow().getDecorView(), R.id.txt_musicTitle));
        // At the end the player holds the last track at position 0.
        assertEquals(0, exo().getCurrentPosition());

        // With shuffle on, the order is read by walking the timeline from its shuffled first
        // window until INDEX_UNSET. Because REPEAT_MODE_OFF is used, the walk stops after the last
        // window instead of wrapping.
        exo().setShuffleModeEnabled(true);
        waitFor("shuffle", () -> exo().getShuffleModeEnabled());
        List<Integer> order = new ArrayList<>();
        for (int i = exo().getCurrentTimeline().getFirstWindowIndex(true); i != C.INDEX_UNSET;
             i = exo().getCurrentTimeline().getNextWindowIndex(i, Player.REPEAT_MODE_OFF, true))
            order.add(i);
        // The current item, index 2, must come first in the shuffled order. Sorting the order then
        // shows that each of the three items appears exactly once.
        assertEquals(2, (int) order.get(0));
        Collections.sort(order);
        assertEquals(List.of(0, 1, 2), order);
    }

    @Test
    public void theNotificationAndMediaSessionDescribeTheTrackAndDismissingClosesThePlayer() throws Exception {
        PlayerActivity player = tapTrack(0);
        waitForTheEnd();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The supplier yields null until notification 1 is posted, so waitFor can keep polling it.
        Supplier<String> title = () -> shadowOf(manager).getNotification(1) == null ? null
                : String.valueOf(shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE));
        waitFor("notification", () -> "Window Rain".equals(title.get()));
        // Seeking to item 1 at 0 ms must update both the notification's title and its text.
        exo().seekTo(1, 0);
        waitFor("notification of the track sought", () -> "Warm Cup".equals(title.get()));
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Lena Hart, Oak Trio", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        List<String> actions = new ArrayList<>();
        for (Notification.Action action : notification.actions)
            actions.add(shadowOf(action.actionIntent).getSavedIntent().getAction());
        // The actions are matched by the intent action strings of ExoPlayer's notification, in the
        // order previous, play, next.
        assertEquals(List.of("com.google.android.exoplayer.prev", "com.google.android.exoplayer.play", "com.google.android.exoplayer.next"), actions);
        // Tapping the notification body opens the player screen.
        assertEquals(new ComponentName(main, PlayerActivity.class), shadowOf(notification.contentIntent).getSavedIntent().getComponent());

        waitFor("artwork", () -> shadowOf(manager).getNotification(1).getLargeIcon() != null);

        // Robolectric passes no session state to controllers: the queue is read where the session keeps it
        Field session = AudioPlayerService.class.getDeclaredField("mediaSession");
        session.setAccessible(true);
        Field impl = MediaSessionCompat.class.getDeclaredField("mImpl");
        impl.setAccessible(true);
        Field queue = Class.forName("android.support.v4.media.session.MediaSessionCompat$MediaSessionImplApi21").getDeclaredField("mQueue");
        queue.setAccessible(true);
        List<String> described = new ArrayList<>();
        // Follows the service's mediaSession field, then the session's mImpl, then that object's
        // mQueue. Each queue item's description is read as title and subtitle.
        for (Object item : (List<?>) queue.get(impl.get(session.get(service.get())))) {
            MediaDescriptionCompat description = ((MediaSessionCompat.QueueItem) item).getDescription();
            described.add(description.getTitle() + " / " + description.getSubtitle());
        }
        assertEquals(List.of("First Light / Lena Hart", "Warm Cup / Lena Hart, Oak Trio", "Window Rain / Milo Grey"), described);

        // Action 2 is next, so sending it moves playback from item 1 to item 2.
        notification.actions[2].actionIntent.send();
        waitFor("next track", () -> exo().getCurrentMediaItemIndex() == 2);
        // The system sends the delete intent when the notification is dismissed. Here it must
        // finish the player screen and empty the controller's track list.
        notification.deleteIntent.send();
        waitFor("player closed", player::isFinishing);
        assertTrue(PlayerController.getInstance().getTrackList().getTracks().isEmpty());
    }
}
