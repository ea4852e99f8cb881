/*
 * Keeps one shared ExoPlayer together with the playlist state it plays: the track list, the
 * current index and a hash of the last installed list. createExoPlayer builds the player over a
 * chain of progressive source, cache, resolver and HTTP source, with custom buffer sizes and a
 * retry policy. startPlayer makes the player once, rebuilds media items when isRecreateMediaItems
 * is set, applies shuffle and the stored position, and attaches PlayerEventListener. That listener
 * writes the playing index back into position and tells PlayerActivity when the track id changes.
 * setContext must run before anything that builds the player or queries services, because those
 * read the context field.
 */
package net.renmerix.android.player;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ShuffleOrder;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.ResolvingDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.renmerix.android.Constant;
import net.renmerix.android.Functions;
import net.renmerix.android.MyApplication;
import net.renmerix.android.activities.PlayerActivity;
import net.renmerix.android.model.Track;
import net.renmerix.android.model.TrackList;
import net.renmerix.android.service.AudioPlayerService;

/**
 * Holds state shared by every caller of getInstance, so a setter called from one place changes
 * what startPlayer and the listener see everywhere.
 */
public class PlayerController {

    /**
     * All four are milliseconds passed to DefaultLoadControl in buildLoadControl. That class
     * requires both start thresholds to be no larger than the minimum and the minimum no larger
     * than the maximum. 5000 and 15000 against 30000 and 60000 meet this, so keep the order when
     * changing them.
     */
    public static final int MIN_BUFFER_DURATION = 30000; // Minimum duration to load Music.
    public static final int MAX_BUFFER_DURATION = 60000; // Maximum duration to load Music.
    public static final int BUFFER_FOR_PLAYBACK_DURATION = 5000; // Minimum duration to start playing music.
    public static final int BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_DURATION = 15000; // Minimum duration to start playing music after buffering(seek to)

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PlayerController playerController;
    public InitPlayerAndNotificationProcessListener initPlayerAndNotificationProcessListener;
    public ExoPlayer player;
    private Context context;
    private PlayerNotificationManager playerNotificationManager;
    /**
     * When true, the next startPlayer replaces the player's whole playlist with items built from
     * trackList, then clears the flag.
     */
    private boolean isRecreateMediaItems;

    private PlayerActivity playerActivity;

    public static PlayerController getInstance() {
        if (playerController == null) {
            playerController = new PlayerController();
        }

        return playerController;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Takes the context from Functions.getAppContext rather than from a caller. createExoPlayer,
     * checkServiceRunning and killService all read the stored context, so this must run first.
     */
    public PlayerController setContext() {
        this.context = Functions.getAppContext();
        return this;
    }

    public void setInitPlayerAndNotificationProcessListener(InitPlayerAndNotificationProcessListener initPlayerAndNotificationProcessListener) {
        this.initPlayerAndNotificationProcessListener = initPlayerAndNotificationProcessListener;
    }

    public PlayerNotificationManager getPlayerNotificationManager() {
        return playerNotificationManager;
    }

    public void setPlayerNotificationManager(PlayerNotificationManager playerNotificationManager) {
        this.playerNotificationManager = playerNotificationManager;
    }

    public boolean isRecreateMediaItems() {
        return isRecreateMediaItems;
    }

    public void setRecreateMediaItems(boolean recreateMediaItems) {
        this.isRecreateMediaItems = recreateMediaItems;
    }

    public PlayerActivity getPlayerActivity() {
        return playerActivity;
    }

    public void setPlayerActivity(PlayerActivity playerActivity) {
        this.playerActivity = playerActivity;
    }

    private TrackList trackList = new TrackList();

    public TrackList getTrackList() {
        return trackList;
    }

    public PlayerController setTrackList(TrackList trackList) {
        this.trackList = trackList;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public PlayerController setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Index into both trackList and the player's media items. seekToPosition skips the seek when
     * it is -1, and onMediaItemTransition overwrites it with the index actually playing.
     */
    private int position;
    /**
     * Compared by callers with the hash of an incoming list to decide whether media items must be
     * rebuilt.
     */
    private String oldTrackListMd5 = "";

    public String getOldTrackListMd5() {
        return oldTrackListMd5;
    }

    public void setOldTrackListMd5(String oldTrackListMd5) {
        this.oldTrackListMd5 = oldTrackListMd5;
    }

    private boolean whenReadyState = false;

    public boolean isWhenReadyState() {
        return whenReadyState;
    }

    public PlayerController setWhenReadyState(boolean whenReadyState) {
        this.whenReadyState = whenReadyState;
        return this;
    }

    public ExoPlayer getPlayer() {
        if ( this.player != null ) {
            return this.player;
        }

        return null;
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }

    /**
     * Returns null instead of throwing when position is outside the list or the list is null or
     * empty.
     */
    public Track getTrack() {
        if ( isValidTracksAndIndex(position) ) {
            return this.trackList.getTracks().get(position);
        }

        return null;
    }

    /**
     * Reads the index from the player rather than the position field, and returns -1 when no
     * player exists.
     */
    public int getCurrentPosition() {
        if ( this.player != null ) {
            return this.player.getCurrentMediaItemIndex();
        }

        return -1;
    }

    /**
     * Accepts only 0 through size-1. With three tracks, 2 is valid but 3 and -1 are not.
     */
    public boolean isValidTracksAndIndex(int position) {
        return (position > -1 && trackList.getTracks() != null && !trackList.getTracks().isEmpty() && position < trackList.getTracks().size());
    }

    /**
     * Returns an unprepared player; createExoplayer calls prepare. Audio channel count is not
     * limited to what the device supports. Passing true with the audio attributes lets the player
     * manage audio focus itself, and the noisy handling pauses playback when output becomes noisy.
     * WAKE_MODE_NETWORK keeps CPU and Wi-Fi locks while playing.
     */
    public ExoPlayer createExoPlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector( this.getContext() );
        trackSelector.setParameters(
                trackSelector.buildUponParameters()
                        .setConstrainAudioChannelCountToDeviceCapabilities(false)
                        .build()
        );

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context)
                .forceEnableMediaCodecAsynchronousQueueing();

        return new ExoPlayer.Builder(context, renderersFactory)
                .setMediaSourceFactory(this.getMediaSourceFactory())
                .setLoadControl(buildLoadControl())
                .setHandleAudioBecomingNoisy(true)
                .setWakeMode(C.WAKE_MODE_NETWORK)
                .setTrackSelector(trackSelector)
                .setAudioAttributes(this.managingAudioFocus(), true)
                .build();

    }

    /**
     * Each item's bytes flow from the HTTP source through the default source, the resolver and the
     * cache into a progressive source. Load errors there follow CustomPolicy.
     */
    private MediaSource.Factory getMediaSourceFactory() {
        return new ProgressiveMediaSource.Factory(this.getCacheDataSourceFactory())
                .setLoadErrorHandlingPolicy(new CustomPolicy());
    }

    private CacheDataSource.Factory getCacheDataSourceFactory() {
        // The resolver returns every DataSpec unchanged, so requests reach upstream exactly as
        // built.
        ResolvingDataSource.Factory resolvingDataSourceFactory = new ResolvingDataSource.Factory(
                this.getDefaultDataSourceFactory(),
                spec -> {
                    return spec;
                }
        );

        // Relies on MyApplication having created simpleCache. With FLAG_IGNORE_CACHE_ON_ERROR, a
        // cache error makes the rest of that request bypass the cache and read from upstream.
        return new CacheDataSource.Factory()
                .setCache(MyApplication.getInstance().simpleCache)
                .setUpstreamDataSourceFactory(resolvingDataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /**
     * URIs with an http or https scheme go to the HTTP factory below; other schemes such as file
     * or content are read locally.
     */
    private DefaultDataSourceFactory getDefaultDataSourceFactory() {
        return new DefaultDataSourceFactory(
                this.context,
                this.getHttpDataSourceFactory()
        );
    }

    private DefaultHttpDataSource.Factory getHttpDataSourceFactory() {
        // Cross-protocol redirects let a request follow a redirect between http and https.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setUserAgent( MyApplication.getInstance().userAgent )
                .setTransferListener( new TransferListener() {
                    @Override
                    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {

                    }

                    @Override
                    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {

                    }

                    @Override
                    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {

                    }

                    @Override
                    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {

                    }
                });

        // getHeaders builds a new empty map, so no extra request headers are sent.
        httpDataSourceFactory.setDefaultRequestProperties( getHeaders() );
        return httpDataSourceFactory;
    }

    private HashMap<String, String> getHeaders() {
        return new HashMap<>();
    }

    /**
     * Every load error waits 5000 ms before retrying, including ones the default policy would
     * treat as final. With a minimum retry count of Integer.MAX_VALUE, the player effectively
     * keeps retrying instead of reporting the error.
     */
    public static class CustomPolicy extends DefaultLoadErrorHandlingPolicy {

        @Override
        public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
            return 5000;
        }

        @Override
        public int getMinimumLoadableRetryCount(int dataType) {
            return Integer.MAX_VALUE;
        }

    }

    /**
     * Loading always continues below 30 s buffered and stops at 60 s. Playback starts once 5 s are
     * buffered, or 15 s after a rebuffer. Prioritizing time lets those durations win even after
     * the byte target is reached. The allocator's true flag trims its memory when the load control
     * is reset.
     */
    public DefaultLoadControl buildLoadControl() {
        return new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(PlayerController.MIN_BUFFER_DURATION, PlayerController.MAX_BUFFER_DURATION,
                        BUFFER_FOR_PLAYBACK_DURATION, BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_DURATION)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
    }

    /**
     * Media usage with music content; createExoPlayer passes these with focus handling on, so the
     * player requests focus under these attributes.
     */
    public AudioAttributes managingAudioFocus() {
        return new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build();
    }

    /**
     * Sets playWhenReady only; nothing happens when no player exists.
     */
    public void playAndPause(boolean isPlay) {
        if (this.player != null) {
            this.player.setPlayWhenReady(isPlay);
        }
    }

    /**
     * Jumps to the media item at index; with no player, the call is ignored.
     */
    public void seekTo(int index) {
        if (this.player != null) {
            this.player.seekTo(index, -1L);
        }
    }

    /**
     * Requires an existing player. When shuffle turns on, PlayerEventListener installs the order
     * from getShuffleIndexes.
     */
    public void shuffle(boolean isEnabled) {
        player.setShuffleModeEnabled(isEnabled);
    }

    /**
     * After the last item ends, this moves back to the start of that item and pauses, so the
     * player stays on the final track instead of remaining ended.
     */
    public void actionWhenLastTrackPlayingEnded(ExoPlayer player) {
        if ( isLastTrack(player) ) {
            player.seekTo(trackList.getTracks().size() - 1, 0);
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Compares the player's index with the last trackList index, so it depends on media items
     * matching trackList one to one.
     */
    private boolean isLastTrack(ExoPlayer player) {
        return player.getCurrentWindowIndex() == trackList.getTracks().size() - 1;
    }

    //region Init process
    /**
     * Init player and set listener for PlayerActivity
     */
    public void initPlayerProcess() {
        // Does nothing while the track list is null, so no player is created without tracks.
        if ( getTrackList().getTracks() != null ) {
            startPlayer();
        }
    }

    /**
     * The order matters. The player exists before items are added, items exist before the shuffle
     * order and seek use their count, and the listener is attached only after items are rebuilt.
     */
    public void startPlayer() {
        createExoplayer();
        setMediaItemsIfNeeded();

        if ( getPlayer() != null ) {
            // A new playlist or position invalidates the previous shuffle order, so it is rebuilt
            // to start at position.
            if (getPlayer().getShuffleModeEnabled()) {
                setPlayerShuffleOrder();
            }

            seekToPosition();

            // setMediaItemsIfNeeded removes the listener before rebuilding. This keeps the clear
            // and add events from reaching onMediaItemTransition and rewriting position before
            // seekToPosition reads it; the listener is attached again here.
            if ( playerEventListener == null ) {
                playerEventListener = new PlayerEventListener();
                getPlayer().addListener(playerEventListener);

                if ( isEnableShuffleMode ) {
                    getPlayer().setShuffleModeEnabled(true);
                }
            }

            if ( getPlayerActivity() != null ) {
                getPlayerActivity().startPlayerActivity();
            }
        }
    }

    /**
     * Builds and prepares only when no player exists, so repeated startPlayer calls reuse it.
     * releasePlayer clears the field, and the next call builds a fresh one.
     */
    private void createExoplayer() {
        if ( player == null ) {
            this.player = this.createExoPlayer();
            this.player.prepare();
        }
    }

    private void setMediaItemsIfNeeded() {
        if ( isRecreateMediaItems() ) {
            removePlayerEventListener();
            createMediaItems(getTrackList().getTracks());
            setRecreateMediaItems(false);
        }
    }

    /**
     * Setting the field to null is what lets startPlayer attach a new listener later.
     */
    public void removePlayerEventListener() {
        if ( getPlayer() != null && playerEventListener != null ) {
            getPlayer().removeListener(playerEventListener);
            playerEventListener = null;
        }
    }

    /**
     * Builds one item per track, in list order, so item index equals track index. Without a
     * player, the built items are discarded.
     */
    public void createMediaItems(List<Track> trackList) {
        List<MediaItem> mediaItems = new ArrayList<>();

        for (Track track : trackList) {
            mediaItems.add(getMediaItem(Uri.parse(track.createTrackUrl(Constant.STREAM_TRACK_URL_TYPE)), String.valueOf(track.getId())));
        }

        if ( player != null ) {
            player.clearMediaItems();
            player.addMediaItems(mediaItems);
        }
    }

    /**
     * The tag carries the track id as a string.
     */
    public MediaItem getMediaItem(Uri uri, String tag) {
        return new MediaItem.Builder()
                .setUri(uri)
                .setTag(tag)
                .setMimeType(MimeTypes.APPLICATION_M3U8)
                .build();
    }

    /**
     * DefaultShuffleOrder plays the given indices in exactly this order. They must cover every
     * index of the player's items once, as getShuffleIndexes does for the current list size.
     */
    public void setPlayerShuffleOrder() {
        int[] shuffledIndices = convertIntegers( getShuffleIndexes() );
        player.setShuffleOrder(new ShuffleOrder.DefaultShuffleOrder(shuffledIndices, trackList.getTracks().size()));
    }

    /**
     * Example: with size 4 and position 2, the result is 2 followed by a random order of 0, 1 and
     * 3, such as [2, 3, 0, 1].
     */
    private List<Integer> getShuffleIndexes() {
        List<Integer> shuffledIndices = new ArrayList<>();
        List<Integer> unshuffledIndices = new ArrayList<>();

        int size = trackList.getTracks().size();

        // The current track always comes first in the shuffle order
        shuffledIndices.add(0, position);

        for (int i = 0; i < size; i++) {
            if (i != position) {
                unshuffledIndices.add(i);
            }
        }

        List<Integer> shuffledPart = new ArrayList<>(unshuffledIndices);
        Collections.shuffle(shuffledPart);

        shuffledIndices.addAll(shuffledPart);

        return shuffledIndices;
    }

    /**
     * Unboxes in iteration order; a null element would throw NullPointerException.
     */
    public int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        Iterator<Integer> iterator = integers.iterator();

        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next();
        }
        return ret;
    }

    /**
     * -1 leaves the player at whatever item it is already on.
     */
    private void seekToPosition() {
        if ( position != -1 ) {
            getPlayer().seekTo(position, -1L);
        }
    }

    public interface InitPlayerAndNotificationProcessListener {
        void initProcess();
    }

    //region Player listener
    private PlayerEventListener playerEventListener = null;

    public class PlayerEventListener implements Player.Listener {

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            // Each time shuffle is switched on, the order is rebuilt from the current position
            // field.
            Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            if (shuffleModeEnabled) {
                setPlayerShuffleOrder();
            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            Player.Listener.super.onPlaybackStateChanged(playbackState);

            // Only STATE_ENDED is acted on; other states pass through unchanged.
            switch (playbackState) {
                case Player.STATE_ENDED : {
                    actionWhenLastTrackPlayingEnded( getPlayer() );
                    break;
                }
            }

        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Player.Listener.super.onPlayerError(error);
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            Player.Listener.super.onMediaItemTransition(mediaItem, reason);

            // Copies the player's index into position and looks up the track only while the index
            // is inside trackList.
            int index = getPlayer().getCurrentMediaItemIndex();

            if ( getPlayer() != null && index < getTrackList().getTracks().size() ) {
                PlayerController.this.setPosition(index);
                final Track track = getTrackList().getTracks().get(index);

                // Only a change of track id reaches the activity. A transition that lands on the
                // same id as the last one is ignored.
                if (isAllowedToRunFunctions(track)) {
                    setActionWhenTrackChanged( track, index );
                }
            }
        }

    }
    //endregion

    //region Track changed act

    private int oldTrackId = 0;
    private String oldTrackPath = null;

    /**
     * Records the id as seen when it differs, so a given id passes once until another id comes
     * between.
     */
    private boolean isAllowedToRunFunctions(Track currentTrack) {
        if (currentTrack.getId() != oldTrackId) {
            oldTrackId = currentTrack.getId();
            return true;
        }
        return false;
    }

    /**
     * Only the index is forwarded, and only when an activity is registered.
     */
    public void setActionWhenTrackChanged(final Track track, final int index) {
        if ( getPlayerActivity() != null ) {
            getPlayerActivity().actionWhenTrackChanged( index );
        }

    }

    //endregion
    //endregion

    //region Notification Process
    private boolean isEnableShuffleMode = false;

    /**
     * Empties the shared list in place, so anyone holding this TrackList sees it empty. Then the
     * service is stopped and the activity closed.
     */
    public void closeNotification() {
        trackList.getTracks().clear();
        killService();
        closePlayerActivity();
    }

    /**
     * Matches by class name among the services ActivityManager reports; Integer.MAX_VALUE places
     * no cap on how many are listed.
     */
    public boolean checkServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    /**
     * Stops the service only when it is reported running. Any exception from the check or the stop
     * is discarded, so closeNotification still goes on to close the activity.
     */
    public void killService() {
        Intent intent = new Intent(Functions.getAppContext(), AudioPlayerService.class);

        try {
            if ( checkServiceRunning(AudioPlayerService.class) ) {
                context.stopService(intent);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Closes through onBackPressed, so the activity's own back handling runs.
     */
    public void closePlayerActivity() {
        if ( playerActivity != null ) {
            playerActivity.onBackPressed();
        }
    }

    /**
     * Play/pause, next and previous controls, including their compact-view entries, are shown or
     * hidden together. Nothing happens without a notification manager.
     */
    public void setNotificationButtonsVisibility(boolean isVisible) {
        if ( playerNotificationManager != null ) {
            playerNotificationManager.setUsePlayPauseActions(isVisible);
            playerNotificationManager.setUseNextAction(isVisible);
            playerNotificationManager.setUseNextActionInCompactView(isVisible);
            playerNotificationManager.setUsePreviousAction(isVisible);
            playerNotificationManager.setUsePreviousActionInCompactView(isVisible);
        }
    }
    //endregion

    //region Release Player process
    public void releasePlayer() {
        // Pauses before releasing, then clears the field so that createExoplayer will build a new
        // player on the next start.
        if ( getPlayer() != null ) {
            getPlayer().setPlayWhenReady(false);
            getPlayer().release();
            setPlayer(null);
        }
    }
    //endregion

}
