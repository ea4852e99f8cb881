package net.renmerix.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.util.Util;

import net.renmerix.android.Functions;
import net.renmerix.android.LoadImage;
import net.renmerix.android.R;
import net.renmerix.android.interfaces.OnViewChangeListener;
import net.renmerix.android.model.Track;
import net.renmerix.android.model.TrackList;
import net.renmerix.android.player.PlayerController;
import net.renmerix.android.service.AudioPlayerService;

/**
 * Full screen player showing the current track and the player controls.
 */
public class PlayerActivity extends AppCompatActivity {
    private Intent intent;
    CardView crd_Image;
    private PlayerControlView playerView;
    private TextView txt_musicTitle, txt_artist;
    private PlayerController playerController;
    private ImageView img_track, img_back;

    private int trackCurrentPosition = -1;
    private TrackList trackList = new TrackList();
    private TextView txt_responsive;
    float ratioForTrackImageResponsive = 0;

    @Override
    protected void onStart() {
        super.onStart();
        if (intent != null) isBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);


        // getting playerController instance
        playerController = PlayerController.getInstance().setContext();
        playerController.setPlayerActivity(this);
        findView();
        viewsSetOnClickListener();

        // start AudioPlayerService as a foreground service
        intent = new Intent(this, AudioPlayerService.class);
        Util.startForegroundService(PlayerActivity.this, intent);

        // show the current track and attach the player to the views
        startPlayerActivity();


        responsiveImage(crd_Image,txt_responsive);


    }

    private void responsiveImage(CardView crdImage, TextView textView) {

        ratioForTrackImageResponsive = 3.0f;
        float h = Functions.getScreenHeight() / ratioForTrackImageResponsive;
        float w = Functions.getScreenWidth() - Functions.dpToPx(82);

        if(h>Functions.getScreenWidth() - Functions.dpToPx(82)) {
            crdImage.getLayoutParams().height = (int)w;
            crdImage.getLayoutParams().width = (int)w;
        }
        else {
            Functions.responsiveViewByScreenHeight(crd_Image, ratioForTrackImageResponsive);
        }

        txt_responsive.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // grow the ratio (shrink the image) while the text has no room left
        Functions.onViewChange(txt_responsive, new OnViewChangeListener() {
            @Override
            public void onViewChange(View v) {
                if (txt_responsive.getMeasuredHeight() < 3) {
                    ratioForTrackImageResponsive = ratioForTrackImageResponsive + 0.4f;
                    Functions.responsiveViewByScreenHeight(crdImage, ratioForTrackImageResponsive);
                }
            }
        });
    }


    private void findView() {
        playerView = findViewById(R.id.player_control_view);
        txt_musicTitle = findViewById(R.id.txt_musicTitle);
        txt_artist = findViewById(R.id.txt_artist);
        img_track = findViewById(R.id.img_track);
        img_back = findViewById(R.id.img_back);
        crd_Image = findViewById(R.id.crd_Image);
        txt_responsive = findViewById(R.id.txt_responsive);
    }

    /**
     * Set views Click Listener
     */
    private void viewsSetOnClickListener() {
        // the back image closes the player
        img_back.setOnClickListener(
                v -> onBackPressed());

    }


    /**
     * Loads the track list from {@link PlayerController}, shows the current track
     * and attaches the player to the control view.
     */
    public void startPlayerActivity() {

        // reset so the current track is always shown
        trackCurrentPosition = -1;
        trackList = playerController.getTrackList() ;


        // calls the actionWhenTrackChanged() function
        actionWhenTrackChanged(playerController.getCurrentPosition());

        initializePlayer();

    }

    /**
     * set playerController player to views to show data.
     */
    public void initializePlayer() {
        if (playerController.getPlayer() != null) {
            playerView.setPlayer(playerController.getPlayer());
        }
    }

    /**
     * Connection of {@link AudioPlayerService} to activity
     */
    private boolean isBound = false;
    AudioPlayerService mService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // We've bound to AudioPlayerService, cast the IBinder
            // and get AudioPlayerService instance
            if (iBinder instanceof AudioPlayerService.LocalBinder) {
                AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) iBinder;
                mService = binder.getService();
                isBound = true;
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            isBound = false;
        }
    };

    /**
     * Updates the track views (image, title, artist) when the current track changes.
     *
     * @param currentPosition: the index of the track/window in process.
     */

    public void actionWhenTrackChanged(int currentPosition) {

        // only update the views when the position actually changed
        if (currentPosition != trackCurrentPosition) {

            // checking if there is a current track, if there is continue
            if (isValidTrackListAndIndex(currentPosition)) {

                // get Track object from the track list
                Track track = trackList.getTracks().get(currentPosition);

                // set trackCurrentPosition to current position
                trackCurrentPosition = currentPosition;

                if (track != null) {
                    setTrackUi(track);
                }
            }
        }
    }

    /**
     * Set Audio Ui with current Track
     *
     * @param track : an audio Track
     */
    private void setTrackUi(Track track) {
        String titleWithArtist = Functions.getArtistName(track.getArtists());
        Functions.motionText(txt_artist,titleWithArtist);

        Functions.motionText(txt_musicTitle,track.getTitle());
        LoadImage.loadImage(Functions.getAppContext(), track.getImage(), img_track, null);
    }

    /**
     * checks validation of arrayList of tracks.
     *
     * @param trackCurrentPosition : index of the track/window in process.
     * @return boolean : true, if the track called is valid.
     */
    private boolean isValidTrackListAndIndex(int trackCurrentPosition) {
        return trackCurrentPosition > -1 && trackList.getTracks() != null && trackCurrentPosition < trackList.getTracks().size();
    }

    /**
     * Get current track
     *
     * @return the current audio Track
     */
    private Track getCurrentTrack() {
        return playerController.getTrack();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        playerView.setPlayer(null);
        playerController.setPlayerActivity(null);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
    }
}
