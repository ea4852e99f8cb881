package net.renmerix.android.player;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.renmerix.android.Functions;
import net.renmerix.android.activities.PlayerActivity;
import net.renmerix.android.model.Track;
import net.renmerix.android.model.TrackList;
import net.renmerix.android.service.AudioPlayerService;

/**
 * Decides whether a request rebuilds the player's track list or only moves to another position in
 * it.
 */
public class PlayerFunctions {

    //region Declaration

    private final PlayerController playerController;
    private final FragmentActivity activity;

    //endregion

    //region Get Instance

    public PlayerFunctions(FragmentActivity activity) {
        this.activity = activity;
        playerController = PlayerController.getInstance();
    }

    //endregion

    //region Open PlayerActivity
    public void loadPlayer() {
        if ( this.activity != null ) {
            if ( !this.activity.isDestroyed() ) {
                Intent intent = new Intent(activity, PlayerActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Open PlayerActivity for OnlineTracks
     * @param list online list
     */
    public void openPlayerActivityForOnlineTracks(ArrayList<Track> list, int position, boolean playWhenReady) {
        // Builds new Track objects so the caller's instances are not shared with the controller.
        @SuppressWarnings("unchecked")
        ArrayList<Track> trackList = (ArrayList<Track>) list.clone();

        List<Track> copiedTrackList = new ArrayList<>();
        for ( Track item : trackList ) {
            copiedTrackList.add(new Track(
                    item.getId(),
                    item.getTitle(),
                    item.getImage(),
                    item.getArtists(),
                    item.getMp3s()
            ));
        }

        if ( isStartPlayer( copiedTrackList ) ) {
            setPlayerControllerData(copiedTrackList, position, playWhenReady);

        } else {
            jumpTrackTo(position);
        }

    }

    /**
     * Check is time to start player
     * @param tracks tracks list
     * @return State of start player
     */
    private boolean isStartPlayer(List<Track> tracks) {
        // Rebuilds when the list content changed, when the service is not running, or when the
        // player is idle. Otherwise the request only jumps to the position.
        return isChangeTrackList(tracks) || isServiceNotRunningOrAppJustStarted() || isPlayerInIdleState();
    }

    /**
     * Check is changed tracks list.
     * if changed create new MediaItems
     */
    private boolean isChangeTrackList(List<Track> tracks) {
        String oldTracksMd5 = playerController.getOldTrackListMd5();

        return !getTracksMd5(tracks).equals(oldTracksMd5);
    }

    /**
     * Hashes the Gson JSON, so any field change or reordering counts as a new list.
     */
    private String getTracksMd5(List<Track> tracks) {
        return Functions.md5(new Gson().toJson(tracks));
    }

    /**
     * Stores the position and resumes playback. The stored position is applied by the seek in
     * startPlayer.
     */
    private void jumpTrackTo(int position) {
        playerController.setPosition(position);
        if ( playerController.getPlayer() != null ) {
            playerController.playAndPause(true);
        }

        loadPlayer();
    }

    /**
     * Check whether the audio player service is not running
     * @return State of Service
     */
    private boolean isServiceNotRunningOrAppJustStarted() {
        return !playerController.checkServiceRunning(AudioPlayerService.class);
    }

    private boolean isPlayerInIdleState() {
        return (playerController.getPlayer() != null && playerController.getPlayer().getPlaybackState() == Player.STATE_IDLE);
    }

    /**
     * @param list          Current Track list
     * @param position      Position of track to be play
     * @param whenReadyState    If performance autoplay
     */
    private void setPlayerControllerData(List<Track> list, int position, boolean whenReadyState) {
        // Rejects -1 and positions past the end. In that case nothing changes and the player
        // screen is not opened.
        if ( position != -1 && list.size() > position ) {

            List<Track> newTrackList = new ArrayList<>();
            for ( Track item : list ) {
                newTrackList.add(new Track(
                        item.getId(),
                        item.getTitle(),
                        item.getImage(),
                        item.getArtists(),
                        item.getMp3s()
                ));
            }

            TrackList trackList = new TrackList();
            trackList.setTracks(newTrackList);

            // The old list is emptied in place, so anyone still holding it sees it empty.
            if( playerController.getTrackList()!=null && playerController.getTrackList().getTracks() != null) {
                playerController.getTrackList().getTracks().clear();
            }

            playerController.setTrackList(trackList)
                    .setPosition(position)
                    .setWhenReadyState(whenReadyState);
            // The hash is stored with the list it stands for, so a rejected list is not taken
            // for the installed one.
            playerController.setOldTrackListMd5( getTracksMd5( list ));

            // Makes the next startPlayer rebuild the media items from the new list.
            playerController.setRecreateMediaItems(true);
            loadPlayer();
        }
    }

    //endregion

}
