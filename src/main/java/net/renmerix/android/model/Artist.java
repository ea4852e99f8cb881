/*
 * Holds one artist's profile, counts and related collection, with Gson filling each field from the
 * JSON key in its annotation and Android's Parcel mechanism carrying it between components. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances through that constructor. Setters let callers change some fields after
 * parsing, such as the local selection flag.
 */
package net.renmerix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Artist model.
 */
public class Artist implements Parcelable, Cloneable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    @SerializedName("image_large")
    private String imageLarge;

    /**
     * Held as text, like playCount, whereas tracksCount and score are ints.
     */
    @SerializedName("followers_count")
    private String followersCount;

    @SerializedName("tracks_count")
    private int tracksCount;

    @SerializedName("play_count")
    private String playCount;

    @SerializedName("instagram_page")
    private String instagramPage;

    @SerializedName("score")
    private int score;

    @SerializedName("has_related_collection")
    private boolean hasRelatedCollection;

    @SerializedName("related_collection")
    private Collection relatedCollection;

    @SerializedName("background_color")
    private String backgroundColor;

    /**
     * Has no SerializedName, so Gson matches it by the field name itself; it is also parcelled, so
     * a selection survives a trip through a Parcel.
     */
    private boolean isSelected;

    /**
     * Leaves every field at its default until a parser or the setters fill it.
     */
    public Artist() {
    }

    /**
     * Must read the same types in the same order that writeToParcel writes, which differs from the
     * field declaration order; any mismatch shifts every later value.
     */
    protected Artist(Parcel in) {
        id = in.readInt();
        image = in.readString();
        imageLarge = in.readString();
        name = in.readString();
        tracksCount = in.readInt();
        followersCount = in.readString();
        playCount = in.readString();
        instagramPage = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        hasRelatedCollection = in.readByte() != 0;
        // The Collection class loader lets the parcel rebuild the nested object; a null written
        // out reads back as null.
        relatedCollection = in.readParcelable(Collection.class.getClassLoader());
        score = in.readInt();
        backgroundColor = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.image);
        dest.writeString(this.imageLarge);
        dest.writeString(this.name);
        dest.writeInt(this.tracksCount);
        dest.writeString(this.followersCount);
        dest.writeString(this.playCount);
        dest.writeString(this.instagramPage);
        dest.writeByte((byte) (hasRelatedCollection ? 1 : 0));
        // Collection must be Parcelable for this call, and the flags pass through unchanged to its
        // own writeToParcel.
        dest.writeParcelable(relatedCollection, flags);
        dest.writeInt(score);
        dest.writeString(backgroundColor);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getPlayCount() {
        return playCount;
    }

    public String getInstagramPage() {
        return instagramPage;
    }

    public int getScore() {
        return score;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the parcel constructor
     * and newArray sizes arrays of Artist.
     */
    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    public String getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(String followers) {
        this.followersCount = followers;
    }

    public int getTracksCount() {
        return tracksCount;
    }

    public void setTracksCount(int tracksCount) {
        this.tracksCount = tracksCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    /**
     * This flag and relatedCollection are stored independently, so neither setter updates the
     * other.
     */
    public boolean isHasRelatedCollection() {
        return hasRelatedCollection;
    }

    public void setHasRelatedCollection(boolean hasRelatedCollection) {
        this.hasRelatedCollection = hasRelatedCollection;
    }

    public Collection getRelatedCollection() {
        return relatedCollection;
    }

    public void setRelatedCollection(Collection relatedCollection) {
        this.relatedCollection = relatedCollection;
    }

    public String getImage() {
        return image;
    }

    public String getImageLarge() {
        return imageLarge;
    }
}
