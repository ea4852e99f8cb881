/*
 * Wraps the list of pages that Gson reads from the JSON key pages, and lets Android pass the list
 * as a Parcel.
 */
package net.renmerix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Get pages response model.
 */
public class GetPagesResponse implements Parcelable {

    @SerializedName("pages")
    private List<Page> pages;

    /**
     * Uses Page.CREATOR to rebuild each entry, so Page must be Parcelable; pairs with
     * writeTypedList below, where a null list reads back as null.
     */
    protected GetPagesResponse(Parcel in) {
        this.pages = in.createTypedArrayList(Page.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.pages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetPagesResponse> CREATOR = new Creator<GetPagesResponse>() {
        @Override
        public GetPagesResponse createFromParcel(Parcel in) {
            return new GetPagesResponse(in);
        }

        @Override
        public GetPagesResponse[] newArray(int size) {
            return new GetPagesResponse[size];
        }
    };

    public List<Page> getPages() {
        return pages;
    }
}
