/*
 * Supplies the player notification with its title, artist text, tap intent and large icon. Each
 * value is looked up in the PlayerController singleton's track list at the player's current item
 * index, and isValidSizeAndIndex guards each lookup, so an index outside the list yields an empty
 * string or no icon. The large icon is cached per track id. A new id starts a background Glide
 * load that hands the image to the notification through the callback and then records imgBitmap
 * and oldTrackId, which later calls for the same track return directly.
 */
package net.renmerix.android.player.description;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import java.util.concurrent.ExecutionException;

import net.renmerix.android.Functions;
import net.renmerix.android.activities.PlayerActivity;
import net.renmerix.android.model.Track;
import net.renmerix.android.model.TrackList;
import net.renmerix.android.player.PlayerController;

public class NotificationDescription implements PlayerNotificationManager.MediaDescriptionAdapter {
    private Context context;
    private PlayerController playerController;
    private Bitmap imgBitmap;
    /**
     * Id of the track whose image is held in imgBitmap; the loader thread writes it only after a
     * successful load.
     */
    private int oldTrackId = 0;
    String TAG = "Notification";

    public NotificationDescription(Context context) {
        this.context = context;
        playerController = PlayerController.getInstance();
    }

    @Override
    public String getCurrentContentTitle(Player player) {
        String songName = "";
        int index = player.getCurrentWindowIndex();
        TrackList trackList = playerController.getTrackList();
        if(isValidSizeAndIndex(trackList,index) && (trackList.getTracks().get(index) != null)){
            songName = trackList.getTracks().get(index).getTitle();
        }
        return songName;
    }

    /**
     * Accepts an index only inside a non-null, non-empty list. With three tracks, 0 to 2 pass
     * while -1 or 3 fail, so the get calls that follow cannot go out of range.
     */
    private boolean isValidSizeAndIndex(TrackList trackList, int index){
        if(index > -1 && trackList != null &&
                trackList.getTracks() != null && !trackList.getTracks().isEmpty() &&
                index < trackList.getTracks().size()){
            return true;
        }
        return false;
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        return Functions.getPendingIntentWithFlagUpdateCurrent(new Intent(context, PlayerActivity.class), context);
    }

    @Override
    public String getCurrentContentText(Player player) {
        String artistName = "";
        int index = player.getCurrentMediaItemIndex();
        TrackList trackList = playerController.getTrackList();
        if(isValidSizeAndIndex(trackList,index) && (trackList.getTracks().get(index) != null)){
            artistName = Functions.getArtistName(trackList.getTracks().get(index).getArtists());
        }
        return artistName;
    }

    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        int index = player.getCurrentMediaItemIndex();
        TrackList trackList = playerController.getTrackList();
        if(isValidSizeAndIndex(trackList,index) && (trackList.getTracks().get(index) )!= null){
            Track track =trackList.getTracks().get(index);
            int trackId = track.getId();
            // A different id means the cached image belongs to another track, so a new load
            // starts; the same id reuses imgBitmap without reloading.
            if(trackId != oldTrackId) {
                return loadBitmap(trackList.getTracks().get(index).getImage() , callback , trackId);
            } else {
                return imgBitmap;
            }
        }
        return null;
    }

    private Bitmap loadBitmap(String url, PlayerNotificationManager.BitmapCallback callback , int trackId) {
        Bitmap[] bitmap = new Bitmap[1];
        // Glide's blocking get must not run on the main thread, so the load happens on its own
        // thread and the image reaches the notification through callback.onBitmap.
        new Thread(() -> {
            if(url != null) {
                try {
                    Uri uri = Uri.parse(url);
                    bitmap[0] = Glide.with(context).asBitmap().load(uri).submit().get();
                    callback.onBitmap(bitmap[0]);
                    // The cache is updated only after success. After an exception the id stays
                    // unchanged, so the next call for this track starts another load.
                    imgBitmap = bitmap[0];
                    oldTrackId = trackId;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return bitmap[0];
    }
}
