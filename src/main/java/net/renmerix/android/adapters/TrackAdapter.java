/*
 * Shows tracks in a RecyclerView using track_item rows. On bind, setTrackData fills each row with
 * the title, a 1-based number, the artist names and the image, then sizes the card through
 * Functions.responsiveSquareItem. A tap sends the whole track list plus the row's position to the
 * OnEventItems callback, so the receiver gets both the list and which entry was chosen.
 */
package net.renmerix.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.renmerix.android.Functions;
import net.renmerix.android.LoadImage;
import net.renmerix.android.R;
import net.renmerix.android.model.Track;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder> {

    /**
     * Held by reference; the same list is both the source of rows and what the click callback
     * hands on.
     */
    ArrayList<Track> tracks;
    OnEventItems onEventItems;
    FragmentActivity activity;

    public interface OnEventItems {
        /**
         * Receives the full list and an index into it rather than a single Track.
         */
        public void onClick(ArrayList<Track> tracks, int position);
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        CardView crd_track;
        ImageView img_track;
        TextView txt_artists;
        TextView txt_trackCount;

        public TrackViewHolder(View itemView) {
            super(itemView);

            txt_title = itemView.findViewById(R.id.txt_title);
            crd_track = itemView.findViewById(R.id.crd_track);
            img_track = itemView.findViewById(R.id.img_track);
            txt_artists = itemView.findViewById(R.id.txt_artists);
            txt_trackCount = itemView.findViewById(R.id.txt_trackCount);
        }
    }

    public TrackAdapter(ArrayList<Track> tracks, FragmentActivity activity, OnEventItems onEventItems) {

        this.tracks = tracks;
        this.activity = activity;
        this.onEventItems = onEventItems;
    }

    @NonNull
    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.track_item, parent, false);
        return new TrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrackViewHolder holder, int position) {

        setTrackData(holder,position);
    }

    private void setTrackData(TrackViewHolder holder, int position) {

        Track track = tracks.get(position);

        holder.txt_title.setText(track.getTitle());
        // Positions start at 0, so adding one numbers the rows from 1: position 0 shows "1".
        // String.valueOf matters because setText with a bare int would treat it as a resource id.
        holder.txt_trackCount.setText(String.valueOf(position + 1));
        holder.txt_artists.setText(Functions.getArtistName(track.getArtists()));

        LoadImage.loadImage(activity,track.getImage(),holder.img_track,null);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at this bind. Because the listener is reset on
                // every bind, a recycled holder reports the row it now shows.
                onEventItems.onClick(tracks, position);
            }
        });

        Functions.responsiveSquareItem(holder.crd_track,4.5f);
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows.
        return tracks.size();
    }


}
