/*
 * Wraps the list of tracks that Gson reads from the JSON key tracks, and lets Android pass the
 * list as a Parcel.
 */
package net.renmerix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Track response model.
 */
public class TrackResponse implements Parcelable, Cloneable {

    @SerializedName("tracks")
    private List<Track> tracks;

    /**
     * Rebuilds each entry with Track.CREATOR and pairs with writeTypedList below, where a null
     * list reads back as null.
     */
    protected TrackResponse(Parcel in) {
        tracks = in.createTypedArrayList(Track.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TrackResponse> CREATOR = new Parcelable.Creator<TrackResponse>() {
        @Override
        public TrackResponse createFromParcel(Parcel in) {
            return new TrackResponse(in);
        }

        @Override
        public TrackResponse[] newArray(int size) {
            return new TrackResponse[size];
        }
    };

    public List<Track> getTracks() {
        return tracks;
    }
}
