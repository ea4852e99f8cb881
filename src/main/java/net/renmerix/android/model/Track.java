/*
 * Represents a playable track with its artists and the mp3 variants Gson parses from JSON, and
 * travels between Android components as a Parcel. getAvailableTrackQuality asks getTrackQuality
 * for each of three bitrate constants and keeps the highest one present, and createTrackUrl
 * appends a type query parameter to that URL.
 */
package net.renmerix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.renmerix.android.Constant;

/**
 * Track model
 */
public class Track implements Parcelable, Cloneable {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("image_url")
    private String image;

    @SerializedName("artists")
    private ArrayList<Artist> artists;

    @SerializedName("track_mp3s")
    private ArrayList<Mp3> mp3s;

    public Track() {
    }

    public Track(int id) {
        this.id = id;
    }

    public Track(int id, String title, String image,
                 ArrayList<Artist> artists, ArrayList<Mp3> mp3s) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.artists = artists;
        this.mp3s = mp3s;
    }

    /**
     * Reads id, title and image, then the artist and mp3 lists, matching writeToParcel's order.
     */
    protected Track(Parcel in) {
        id = in.readInt();
        title = in.readString();
        image = in.readString();
        artists = in.createTypedArrayList(Artist.CREATOR);
        mp3s = in.createTypedArrayList(Mp3.CREATOR);
    }

    /**
     * With suffix x, the result is the chosen URL followed by ?type=x.
     */
    public String createTrackUrl(String appSuffix) {
        return getAvailableTrackQuality() + "?type=" + appSuffix;
    }

    /**
     * Returns the URL of the highest available bitrate (320, then 160, then 96).
     */
    public String getAvailableTrackQuality() {

        // All three lookups run first; each later non-null result overwrites the earlier one, so
        // QUALITY_320 beats QUALITY_160, which beats QUALITY_96. With mp3s only at 96 and 160,
        // result takes the 96 URL, then the 160 URL, and stays there. With no match, null is
        // returned.
        String track96 = getTrackQuality(Constant.QUALITY_96);
        String track160 = getTrackQuality(Constant.QUALITY_160);
        String track320 = getTrackQuality(Constant.QUALITY_320);

        String result = track96;

        if (track160 != null) {
            result = track160;
        }

        if (track320 != null) {
            result = track320;
        }

        return result;
    }

    /**
     * Scans the whole list without stopping, so among duplicate qualities the last URL wins; mp3s
     * must not be null, but an mp3 with a null quality is skipped.
     */
    private String getTrackQuality(String quality) {

        String result = null;

        for (Mp3 mp3 : getMp3s()) {
            if (quality.equals(mp3.getQuality()))
                result = mp3.getUrl();
        }

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeTypedList(this.artists);
        dest.writeTypedList(this.mp3s);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<Artist> getArtists() {
        return artists;
    }

    public ArrayList<Mp3> getMp3s() {
        return mp3s;
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
