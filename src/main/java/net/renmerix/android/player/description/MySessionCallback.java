package net.renmerix.android.player.description;

import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

/**
 * Maps the media session's transport controls to the player. A play/pause media button comes in
 * as onPlay or onPause.
 */
public class MySessionCallback extends MediaSessionCompat.Callback {
    private final Player player;

    public MySessionCallback(Player player) {
        this.player = player;
    }

    @Override
    public void onPlay() {
        player.play();
    }

    @Override
    public void onPause() {
        player.pause();
    }

    @Override
    public void onSkipToNext() {
        player.seekToNext();
    }

    @Override
    public void onSkipToPrevious() {
        player.seekToPrevious();
    }

    @Override
    public void onSeekTo(long position) {
        player.seekTo(position);
    }
}
