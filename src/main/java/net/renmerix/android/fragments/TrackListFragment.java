/*
 * Lists the tracks of the collection passed as the "collection" argument and starts online
 * playback from a tapped track. The collection supplies the toolbar title and the id sent to
 * getCollectionTracks. The results replace the contents of the tracks list, which the adapter
 * shares. A tap hands the adapter's track list and the tapped index to PlayerFunctions.
 * setRecycler must run before getTracks so that the adapter exists when data arrives.
 */
package net.renmerix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.renmerix.android.Functions;
import net.renmerix.android.R;
import net.renmerix.android.adapters.TrackAdapter;
import net.renmerix.android.model.Collection;
import net.renmerix.android.model.Track;
import net.renmerix.android.model.TrackResponse;
import net.renmerix.android.player.PlayerFunctions;
import net.renmerix.android.webservice.ApiCallback;
import net.renmerix.android.webservice.ApiClient;
import net.renmerix.android.webservice.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

public class TrackListFragment extends Fragment {
    private View view;
    private FragmentActivity activity;

    private RecyclerView rec_trackList;

    private TrackAdapter trackAdapter;
    /**
     * This list is shared with trackAdapter and refilled in place, never reassigned.
     */
    private ArrayList<Track> tracks = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_track_list, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        findViews();
        Functions.setToolbar(activity, view, getCollection().getTitle(), true);
        setRecycler();
        getTracks();

    }


    private void findViews() {
        rec_trackList = view.findViewById(R.id.rec_trackList);
    }


    private void setRecycler() {
        trackAdapter = new TrackAdapter(tracks, activity, new TrackAdapter.OnEventItems() {

            @Override
            public void onClick(ArrayList<Track> tracks, int trackIndex) {
                // A new PlayerFunctions is built for each tap. The list and index come from the
                // adapter, so index 2 starts playback at the third track.
                new PlayerFunctions(activity).openPlayerActivityForOnlineTracks(tracks, trackIndex, true);
            }
        });
        rec_trackList.setLayoutManager(new LinearLayoutManager(activity));
        rec_trackList.setAdapter(trackAdapter);
    }


    private void getTracks() {
        Functions.centerLoading(view, true);
        // The collection id taken from the arguments selects which tracks the API returns.
        Functions.myCallRequest(ApiClient.getApi().getCollectionTracks(getCollection().getId()), new ApiCallback<ApiResponse<TrackResponse>>() {
            @Override
            protected void onSuccess(Call<ApiResponse<TrackResponse>> call, Response<ApiResponse<TrackResponse>> response) {
                super.onSuccess(call, response);
                TrackResponse resp = response.body().getResult();
                setData(resp);
                Functions.centerLoading(view, false);
            }

            @Override
            public void onErrorRespond(String message) {
                super.onErrorRespond(message);
                Functions.centerLoading(view, false);
            }
        }, activity);
    }


    private void setData(TrackResponse resp) {
        // A null tracks field keeps whatever was listed before.
        if (resp.getTracks() != null) {
            tracks.clear();
            tracks.addAll(resp.getTracks());
            trackAdapter.notifyDataSetChanged();
        }
    }


    private Collection getCollection() {
        // Returns null when there are no arguments. onViewCreated and getTracks both use the
        // result directly, so the "collection" argument set by CollectionsFragment.openCollection
        // is required.
        Collection collection = null;
        Bundle bundle = getArguments();
        if (bundle != null)
            collection = bundle.getParcelable("collection");
        return collection;
    }
}
