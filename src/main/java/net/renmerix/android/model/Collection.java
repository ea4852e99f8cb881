/*
 * Gson fills a collection record from JSON, and the same fields can be written to and read back
 * from a Parcel. The JSON keys come from the SerializedName annotations. The parcel layout comes
 * from writeToParcel and the Parcel constructor, which must keep the same fields in the same
 * order.
 */
package net.renmerix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Collection (playlist) model.
 */
public class Collection implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    /**
     * The JSON key image_url fills the field named image, and getImage returns that field.
     */
    @SerializedName("image_url")
    private String image;

    /**
     * A demo collection is locked for users who are not premium.
     */
    @SerializedName("is_demo")
    private boolean isDemo;

    /**
     * Read order must match writeToParcel: id, title, image, demo flag.
     */
    protected Collection(Parcel in) {
        id = in.readInt();
        title = in.readString();
        image = in.readString();
        isDemo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(image);
        // The flag goes into the parcel as a single byte, 1 or 0. The constructor reads any
        // nonzero byte back as true.
        dest.writeByte((byte) (isDemo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public boolean isDemo() {
        return isDemo;
    }
}
