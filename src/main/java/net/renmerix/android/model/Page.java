/*
 * Gson fills the three strings of a page from their JSON keys. writeToParcel and the Parcel
 * constructor move them in the order title, type, text, so a field added to one must go into the
 * other at the same place.
 */
package net.renmerix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Page model. The text is HTML, except for the "contact" type, whose text is the contact address.
 */
public class Page implements Parcelable {

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @SerializedName("text")
    private String text;

    /**
     * Read order must match writeToParcel: title, type, text.
     */
    protected Page(Parcel in) {
        title = in.readString();
        type = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so a page whose JSON lacks a key still parcels and
        // comes back with that field null.
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
