/*
 * Describes one downloadable mp3 variant: its id, URL and bitrate label, filled by Gson from JSON
 * and carried between components as a Parcel.
 */
package net.renmerix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Quality and URL of mp3s
 */
public class Mp3 implements Parcelable, Cloneable {

    @SerializedName("id")
    private int id;

    @SerializedName("mp3_url")
    private String url;

    /**
     * The JSON key bitrate lands in quality as text; Track compares it with its quality constants
     * to choose a URL.
     */
    @SerializedName("bitrate")
    private String quality;

    /**
     * Reads id, url and quality in the same order writeToParcel writes them.
     */
    protected Mp3(Parcel in) {
        id = in.readInt();
        url = in.readString();
        quality = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getQuality() {
        return quality;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(quality);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Mp3> CREATOR = new Creator<Mp3>() {
        @Override
        public Mp3 createFromParcel(Parcel in) {
            return new Mp3(in);
        }

        @Override
        public Mp3[] newArray(int size) {
            return new Mp3[size];
        }
    };
}
