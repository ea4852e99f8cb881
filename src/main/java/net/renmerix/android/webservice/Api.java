/*
 * Declares the Retrofit endpoints the app calls, each returning a Call whose JSON body is wrapped
 * in ApiResponse; the form-encoded invoice POST sends the phone number as the phone_number field,
 * and the track listing passes the collection id as the playlist_id query parameter.
 */
package net.renmerix.android.webservice;

import net.renmerix.android.model.CreateInvoiceResponse;
import net.renmerix.android.model.GetCollectionResponse;
import net.renmerix.android.model.GetPagesResponse;
import net.renmerix.android.model.TrackResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    @FormUrlEncoded
    @POST(value = "invoices/create")
    Call<ApiResponse<CreateInvoiceResponse>> createInvoice(@Field(value = "phone_number") String phoneNumber);

    @GET(value = "playlists/index")
    Call<ApiResponse<GetCollectionResponse>> getCollections();

    @GET(value = "tracks/index")
    Call<ApiResponse<TrackResponse>> getCollectionTracks(@Query(value = "playlist_id") int collectionId);

    @GET(value = "pages/index")
    Call<ApiResponse<GetPagesResponse>> getPages();
}
