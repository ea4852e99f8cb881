/*
 * Holds one batch of tracks together with the end flag that the server sends, both filled by Gson
 * and passable between Android components as a Parcel.
 */
package net.renmerix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tracks model
 */
public class TrackList implements Parcelable {
    @SerializedName("tracks")
    private List<Track> tracks;

    @SerializedName("end")
    private boolean end;

    public TrackList() {
    }

    /**
     * Reads the track list first and the end byte second, matching writeToParcel; a nonzero byte
     * means true.
     */
    protected TrackList(Parcel in) {
        tracks = in.createTypedArrayList(Track.CREATOR);
        end = in.readByte() != 0;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    /**
     * The list goes out through writeTypedList, so a null list is restored as null, and the end
     * boolean follows as a 1 or 0 byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tracks);
        dest.writeByte((byte) (end ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrackList> CREATOR = new Creator<TrackList>() {
        @Override
        public TrackList createFromParcel(Parcel in) {
            return new TrackList(in);
        }

        @Override
        public TrackList[] newArray(int size) {
            return new TrackList[size];
        }
    };
}
