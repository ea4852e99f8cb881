/*
 * Shows a vertical list of collections fetched from the API and sends each tap either to the
 * payment flow or to a track list for the tapped collection. onViewCreated binds the views, builds
 * the adapter over the shared collections list, then starts the request. The response replaces
 * that list's contents in place, so the adapter, which holds the same list, only needs a refresh.
 * setRecycler must run before getCollections, because setData calls notifyDataSetChanged on the
 * adapter. The settings icon pushes SettingFragment into frm_container.
 */
package net.renmerix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.renmerix.android.Functions;
import net.renmerix.android.R;
import net.renmerix.android.adapters.CollectionAdapter;
import net.renmerix.android.model.Collection;
import net.renmerix.android.model.GetCollectionResponse;
import net.renmerix.android.webservice.ApiCallback;
import net.renmerix.android.webservice.ApiClient;
import net.renmerix.android.webservice.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

public class CollectionsFragment extends Fragment {
    /**
     * The inflated root is kept so that findViews and the loading helpers can reach child views
     * after onCreateView returns.
     */
    private View view;
    private FragmentActivity activity;

    private RecyclerView rec_playlists;
    private ImageView img_setting;

    private CollectionAdapter collectionAdapter;
    /**
     * The list is created once and only cleared and refilled, never reassigned, because the
     * adapter keeps a reference to this same instance.
     */
    private ArrayList<Collection> collections = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_collections,container,false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is captured once the view exists. It is used for the adapter, the API
        // callback and fragment transactions.
        activity = getActivity();
        findViews();
        setRecycler();
        getCollections();

        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPageListFragment();
            }
        });
    }


    private void findViews() {
        rec_playlists = view.findViewById(R.id.rec_playlists);
        img_setting = view.findViewById(R.id.img_setting);
    }


    private void setRecycler() {
        collectionAdapter = new CollectionAdapter(collections, activity, new CollectionAdapter.OnEventItems() {
            @Override
            public void onClick(Collection collection) {
                // A locked collection is sent to the payment flow. Only unlocked collections open
                // their tracks.
                if (Functions.isCollectionLocked(collection))
                    Functions.openPaymentFragment(activity);
                else
                    openCollection(collection);
            }
        });
        rec_playlists.setLayoutManager(new LinearLayoutManager(activity));
        rec_playlists.setAdapter(collectionAdapter);
    }


    private void getCollections() {
        // The loading indicator is shown before the call and hidden again in both the success
        // callback and the error-response callback.
        Functions.centerLoading(view, true);
        Functions.myCallRequest(ApiClient.getApi().getCollections(), new ApiCallback<ApiResponse<GetCollectionResponse>>() {

            @Override
            protected void onSuccess(Call<ApiResponse<GetCollectionResponse>> call, Response<ApiResponse<GetCollectionResponse>> response) {
                super.onSuccess(call, response);
                // setData runs before the indicator is hidden, so the list is already filled when
                // the indicator disappears.
                GetCollectionResponse resp = response.body().getResult();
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


    private void setData(GetCollectionResponse resp) {
        // A null playlist field leaves the current list untouched, while an empty one clears it.
        if (resp.getPlaylists() != null) {
            collections.clear();
            collections.addAll(resp.getPlaylists());
            collectionAdapter.notifyDataSetChanged();
        }
    }


    private void openCollection(Collection collection) {
        Bundle b = new Bundle();
        TrackListFragment fragment = new TrackListFragment();
        // TrackListFragment reads the collection back under this same "collection" key, so the two
        // keys must match.
        b.putParcelable("collection", collection);
        fragment.setArguments(b);
        Functions.addFragment(R.id.frm_container, b, fragment, activity.getSupportFragmentManager(), true);
    }


    private void openPageListFragment() {
        SettingFragment fragment = new SettingFragment();
        // The settings screen takes no arguments, so null is passed in place of a bundle.
        Functions.addFragment(R.id.frm_container, null, fragment, activity.getSupportFragmentManager(), true);
    }
}
