/*
 * Runs audio playback as a foreground service whose notification and media session are built
 * around the player held by the PlayerController singleton. On Android O and later, onCreate posts
 * a placeholder running notification; it also creates a media session and registers a listener
 * through which the controller can call initPlayerAndNotification, which onStartCommand calls as
 * well. That method asks the controller to set up its player. When a player exists, it builds a
 * PlayerNotificationManager once, stores it on the controller, and wires the media session to the
 * player with a timeline-based queue navigator. The notification listener moves the service into
 * and out of the foreground, and onDestroy detaches everything from the controller, which outlives
 * the service.
 */
package net.renmerix.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import net.renmerix.android.Functions;
import net.renmerix.android.R;
import net.renmerix.android.activities.MainActivity;
import net.renmerix.android.model.Track;
import net.renmerix.android.player.PlayerController;
import net.renmerix.android.player.description.MediaSessionDescription;
import net.renmerix.android.player.description.MySessionCallback;
import net.renmerix.android.player.description.NotificationDescription;

public class AudioPlayerService extends Service {

    private MediaSessionCompat mediaSession;
    private MediaSessionConnector mediaSessionConnector;
    private Context context;
    private PlayerNotificationManager playerNotificationManager;
    PlayerController playerController = PlayerController.getInstance();

    private final IBinder mBinder = new LocalBinder();
    /**
     * Set true once initMediaSession has activated the session, and false again when the session
     * is released.
     */
    boolean isActiveMediaSession = false;

    /**
     * Records whether startForeground has been called for the player notification, so an ongoing
     * post promotes the service only once until the notification is cancelled.
     */
    private boolean isForegroundService = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        createAppRunningNotification();
        // A session is created here so releaseMediaSession has a session to release even if
        // initMediaSession never ran.
        if(!isActiveMediaSession) {
            mediaSession = new MediaSessionCompat(this, this.getPackageName());
            mediaSessionConnector = new MediaSessionConnector(mediaSession);
        }
        // The controller keeps this listener and calls initProcess when it needs the player and
        // notification set up; onDestroy clears it again.
        playerController.setInitPlayerAndNotificationProcessListener(new PlayerController.InitPlayerAndNotificationProcessListener(){
            @Override
            public void initProcess() {
                initPlayerAndNotification();
            }
        });
    }

    private void createAppRunningNotification(){
        // Channels and this placeholder are created only on Android O and later, where a service
        // started with startForegroundService must call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent pendingIntent = Functions.getPendingIntentWithFlagUpdateCurrent(new Intent(Functions.getAppContext() , MainActivity.class) , context);
            NotificationChannel channel = new NotificationChannel("my_channel_01",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null,null);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, "my_channel_01")
                    .setContentTitle("melody is running")
                    .setContentText("tap for more information")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendingIntent)
                    .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                    .build();

            // Id 1 is also the id given to the PlayerNotificationManager builder, so the player
            // notification, once posted, takes the place of this placeholder.
            startForeground(1, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initPlayerAndNotification();
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again with a null intent, which this method does not read.
        return START_STICKY;
    }

    /**
     * Called both from onStartCommand and through the controller's listener, so it may run several
     * times. The check in createNotificationManager keeps repeated calls from building a second
     * notification manager.
     */
    public void initPlayerAndNotification(){
        playerController.initPlayerProcess();
        if (playerController.getPlayer() != null) {
            createNotificationManager();
        }
    }

    private void createNotificationManager(){
        // Every call reapplies the controller's stored play-when-ready state. The notification
        // manager is built only while the controller has none, and releaseNotification clears it
        // so a later service instance builds a fresh one.
        playerController.getPlayer().setPlayWhenReady(playerController.isWhenReadyState());
        if (playerController.getPlayerNotificationManager() == null) {
            foregroundNotification();
        }
    }

    private void foregroundNotification() {
        // Channels do not exist below Android O, so the empty id is ignored there.
        String channelId = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createChannel();
        }

        playerNotificationManager = new PlayerNotificationManager
                .Builder(this, 1, channelId)
                .setChannelNameResourceId(R.string.app_name)
                .setChannelImportance(NotificationManager.IMPORTANCE_HIGH)
                .setMediaDescriptionAdapter(new NotificationDescription(context))
                .setNotificationListener(new PlayerNotificationManager.NotificationListener(){
                    @Override
                    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                        PlayerNotificationManager.NotificationListener.super.onNotificationCancelled(notificationId, dismissedByUser);
                        // On newer SDKs a user swipe only closes the notification through the
                        // controller, while any other cancellation ends the foreground state and
                        // stops the service. Either way the flag is reset, so the next ongoing
                        // post can promote the service again.
                        if(dismissedByUser){
                            if(Functions.isSdk33Greater()){
                                closeIconOnClick();
                            }
                        } else {
                            stopForeground(true);
                            stopSelf();
                        }
                        isForegroundService = false;
                    }

                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                        PlayerNotificationManager.NotificationListener.super.onNotificationPosted(notificationId, notification, ongoing);
                        // Only an ongoing notification moves the service into the foreground, and
                        // only once until the next cancellation.
                        if (ongoing && !isForegroundService) {
                            startForeground(notificationId, notification);
                            isForegroundService = true;
                        }
                    }
                })
                .build();

        playerController.setPlayerNotificationManager(playerNotificationManager);
        playerNotificationManager.setUseStopAction(false);
        playerNotificationManager.setUseRewindAction(false);
        playerNotificationManager.setUseFastForwardAction(false);

        playerController.setNotificationButtonsVisibility(true);
        playerNotificationManager.setSmallIcon(R.drawable.ic_notification);
        playerNotificationManager.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        playerNotificationManager.setColorized(true);

        // Attaching the player makes the manager start posting notifications. The media session is
        // set up next so that its token can be passed to the manager.
        playerNotificationManager.setPlayer(playerController.getPlayer());
        initMediaSession();
    }

    /**
     * Creates the playback channel with low importance and returns its id. When the notification
     * manager is missing, the service is stopped, but the id is still returned.
     */
    private synchronized String createChannel() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel("play back channel", "play back ", importance);

        if (mNotificationManager != null)
            mNotificationManager.createNotificationChannel(mChannel);
        else stopSelf();
        return "play back channel";
    }

    private void initMediaSession() {
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        // This connector replaces the one created in onCreate, so releaseMediaSession detaches the
        // player given below.
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setQueueNavigator(new MediaSessionDescription(context));

        // This state advertises play, pause, skip and seek before the connector has a player
        // attached.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_SEEK_TO |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE);
        mediaSession.setPlaybackState(stateBuilder.build());

        mediaSession.setCallback(new MySessionCallback(playerController.getPlayer()));
        // This navigator replaces the MediaSessionDescription set above. It builds the session
        // queue from the player's timeline and asks for each window's description.
        mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                return updateMediaSessionMetaDataDescription(windowIndex);
            }
        });

        // Passing the token links the notification's media controls to this session.
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
        mediaSessionConnector.setPlayer(playerController.getPlayer());
        isActiveMediaSession = true;
        mediaSession.setActive(true);
    }

    /**
     * Maps a timeline window to a track in the controller's list. An index past the end falls back
     * to the controller's position: with three tracks and window 5, the track at getPosition() is
     * used. A missing or empty list, or a null entry, gives an empty description.
     */
    private MediaDescriptionCompat updateMediaSessionMetaDataDescription(int windowIndex) {
        Track currTrack = null;
        if (playerController.getTrackList().getTracks() != null &&
                playerController.getTrackList().getTracks().size() != 0) {
            if(windowIndex >= playerController.getTrackList().getTracks().size()){
                currTrack = playerController.getTrackList().getTracks().get(playerController.getPosition());
            } else {
                currTrack = playerController.getTrackList().getTracks().get(windowIndex);
            }
        }
        if (currTrack == null) {
            return new MediaDescriptionCompat.Builder().build();
        }
        return new MediaDescriptionCompat.Builder()
                .setTitle(currTrack.getTitle())
                .setSubtitle(Functions.getArtistName(currTrack.getArtists()))
                .setIconBitmap(getBitmapFromUrl(currTrack.getImage()))
                .setExtras(getTrackExtra(currTrack.getTitle(), Functions.getArtistName(currTrack.getArtists())))
                .build();
    }

    /**
     * Glide delivers the image to onResourceReady when the load finishes; the method returns
     * whatever the slot holds at the moment into() returns.
     */
    private Bitmap getBitmapFromUrl(String url) {
        final Bitmap[] imageBitmap = new Bitmap[1];
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        imageBitmap[0] = resource;
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
        return imageBitmap[0];
    }

    /**
     * The extras repeat title and artist under the standard metadata keys, so session clients can
     * read them from the description.
     */
    private Bundle getTrackExtra(String title, String artist) {
        Bundle bundle = new Bundle();
        bundle.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        bundle.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
        return bundle;
    }

    @Override
    public void onDestroy() {
        // The controller outlives this service, so it must not keep driving this instance.
        playerController.setInitPlayerAndNotificationProcessListener(null);
        // The player is released first. The notification manager is then detached and cleared from
        // the controller, and the session is deactivated and released last.
        playerController.releasePlayer();

        releaseNotification();
        releaseMediaSession();
        super.onDestroy();
    }

    private void releaseNotification() {
        if (playerController.getPlayerNotificationManager() != null) {
            // Detaching the player stops further notification updates, and clearing the
            // controller's reference lets createNotificationManager build a new manager later.
            playerController.getPlayerNotificationManager().setPlayer(null);
            playerController.setPlayerNotificationManager(null);
        }
    }

    private void releaseMediaSession() {
        mediaSession.setActive(false);
        isActiveMediaSession = false;
        mediaSession.release();
        mediaSessionConnector.setPlayer(null);
    }

    /**
     * Gives clients bound in the same process direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task from recents stops the service, which leads to onDestroy and its
        // release steps.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    private void closeIconOnClick(){
        try{
            // Any exception from closing the notification is ignored, so the cancel callback still
            // resets isForegroundService.
            playerController.closeNotification();
        } catch (Exception e){

        }
    }
}
