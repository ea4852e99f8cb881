/*
 * Shows a list of Collection items in a RecyclerView. onCreateViewHolder inflates playlist_item
 * rows, and onBindViewHolder hands each row to setCollectionData, which fills in the title and
 * image, shows the demo badge for locked collections and sizes the card. A tap on a row passes
 * that row's Collection to the OnEventItems callback given to the constructor. The adapter reads
 * the list it was given by position, so that list's size and order decide what is shown.
 */
package net.renmerix.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.renmerix.android.Functions;
import net.renmerix.android.LoadImage;
import net.renmerix.android.R;
import net.renmerix.android.model.Collection;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.PlaylistViewHolder> {

    /**
     * Held by reference: rows are read from it at bind time and getItemCount returns its size, so
     * the list must not be null.
     */
    ArrayList<Collection> collections;
    OnEventItems onEventItems;
    FragmentActivity activity;

    public interface OnEventItems {
        public void onClick(Collection item);
    }


    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title,txt_demo;
        CardView crd_playlist;
        ImageView img_playlist;
        LinearLayout ll_demo;

        public PlaylistViewHolder(View itemView) {
            super(itemView);

            crd_playlist = itemView.findViewById(R.id.crd_playlist);
            txt_title = itemView.findViewById(R.id.txt_title);
            img_playlist = itemView.findViewById(R.id.img_playlist);
            txt_demo = itemView.findViewById(R.id.txt_demo);
            ll_demo = itemView.findViewById(R.id.ll_demo);

        }
    }

    public CollectionAdapter(ArrayList<Collection> collections, FragmentActivity activity, OnEventItems onEventItems) {

        this.collections = collections;
        this.activity = activity;
        this.onEventItems = onEventItems;
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_item, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {

       setCollectionData(holder,position);
    }

    private void setCollectionData(PlaylistViewHolder holder, int position) {

        Collection collection = collections.get(position);

        holder.txt_title.setText(collection.getTitle());

        LoadImage.loadImage(activity,collection.getImage(),holder.img_playlist,null);

        boolean isCollectionLocked = Functions.isCollectionLocked(collection);

        // Both branches set visibility because holders are recycled. Without the GONE branch, a
        // row reused from a locked collection would keep showing the demo badge for an unlocked
        // one.
        if (isCollectionLocked) {
            holder.ll_demo.setVisibility(View.VISIBLE);
        }
        else {
            holder.ll_demo.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and captures this row's collection, so a recycled
        // holder reports the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventItems.onClick(collection);
            }
        });

        // set playlist card height
        Functions.setViewRelationHeight(holder.crd_playlist,32,1);
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the shared list; an empty list shows no rows.
        return collections.size();
    }


}
