/*
 * Acts as a media-session queue navigator that advertises transport actions but leaves every
 * navigation callback empty. Only getSupportedQueueNavigatorActions depends on its input: no
 * player or an empty timeline yields no actions.
 */
package net.renmerix.android.player.description;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;

public class MediaSessionDescription implements MediaSessionConnector.QueueNavigator {
    private Context context;

    public MediaSessionDescription(Context context) {
        this.context = context;
    }

    @Override
    public long getSupportedQueueNavigatorActions(Player player) {
        // Returning 0 tells the connector that no queue actions are available, so nothing is
        // advertised until the player has media.
        if (player == null || player.getCurrentTimeline().isEmpty()) {
            return 0;
        }
        // Otherwise the same five flags are returned, whatever the current position in the
        // timeline.
        return PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                PlaybackStateCompat.ACTION_PLAY_PAUSE;
    }

    @Override
    public void onTimelineChanged(Player player) {

    }

    @Override
    public long getActiveQueueItemId(Player player) {
        return 0;
    }

    @Override
    public void onSkipToPrevious(Player player) {

    }

    @Override
    public void onSkipToQueueItem(Player player, long id) {

    }

    @Override
    public void onSkipToNext(Player player) {

    }

    @Override
    public boolean onCommand(Player player, String command, Bundle extras, ResultReceiver cb) {
        // Returning false reports every custom command as not handled.
        return false;
    }
}
