/*
 * Wraps the list of collections that Gson reads from the JSON key playlists, and lets Android pass
 * it as a Parcel.
 */
package net.renmerix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Get collection response model.
 */
public class GetCollectionResponse implements Parcelable {

    /**
     * The JSON key is playlists while the field is collections; getPlaylists exposes it.
     */
    @SerializedName("playlists")
    private List<Collection> collections;

    /**
     * Pairs with writeTypedList in writeToParcel; a null list written there reads back as null.
     */
    protected GetCollectionResponse(Parcel in) {
        collections = in.createTypedArrayList(Collection.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(collections);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; both methods rebuild from the parcel or size arrays.
     */
    public static final Creator<GetCollectionResponse> CREATOR = new Creator<GetCollectionResponse>() {
        @Override
        public GetCollectionResponse createFromParcel(Parcel in) {
            return new GetCollectionResponse(in);
        }

        @Override
        public GetCollectionResponse[] newArray(int size) {
            return new GetCollectionResponse[size];
        }
    };

    public List<Collection> getPlaylists() {
        return collections;
    }
}
