/*
 * Shows a settings screen with a list of pages loaded from the API and a premium or non-premium
 * banner. A page whose type is "contact" opens ContactUsFragment, using the page text as the
 * recipient address. Every other page opens ShowPageFragment with the whole page passed as a
 * parcelable. The pages list is shared with the adapter and refilled in place when the response
 * arrives. The banner state is read once from Functions.isUserPremium when the view is created.
 */
package net.renmerix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.renmerix.android.Functions;
import net.renmerix.android.R;
import net.renmerix.android.adapters.PageAdapter;
import net.renmerix.android.model.GetPagesResponse;
import net.renmerix.android.model.Page;
import net.renmerix.android.webservice.ApiCallback;
import net.renmerix.android.webservice.ApiClient;
import net.renmerix.android.webservice.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

public class SettingFragment extends Fragment {
    private View view;
    private FragmentActivity activity;

    private RecyclerView rec_page;
    private LinearLayout ll_notPremium, ll_premium;

    private PageAdapter pageAdapter;
    /**
     * This is the same list instance the adapter holds, so it is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<Page> pages = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        findViews();
        Functions.setToolbar(activity, view, Functions.getTextFromStringXml(R.string.setting), true);
        // setRecycler must run before getPages, because setData notifies pageAdapter.
        setRecycler();
        getPages();
        premiumHandler();
    }


    private void findViews() {
        rec_page = view.findViewById(R.id.rec_page);
        ll_notPremium = view.findViewById(R.id.ll_notPremium);
        ll_premium = view.findViewById(R.id.ll_premium);
    }


    private void setRecycler() {
        pageAdapter = new PageAdapter(pages, activity, new PageAdapter.OnEventItems() {
            @Override
            public void onClick(Page page) {
                // Only the exact, case-sensitive type "contact" selects the contact form. Any
                // other type, for example "about", is shown as a text page.
                if (page.getType().equals("contact")) {
                    // For contact pages, the text field carries the recipient address, which
                    // ContactUsFragment reads back under "email".
                    openContactUsFragment(page.getText());
                } else {
                    openShowPageFragment(page);
                }
            }
        });
        rec_page.setLayoutManager(new LinearLayoutManager(activity));
        rec_page.setAdapter(pageAdapter);
    }


    private void getPages() {
        // The indicator is hidden in both callbacks, and on success only after the list has been
        // filled.
        Functions.centerLoading(view, true);
        Functions.myCallRequest(ApiClient.getApi().getPages(), new ApiCallback<ApiResponse<GetPagesResponse>>() {

            @Override
            protected void onSuccess(Call<ApiResponse<GetPagesResponse>> call, Response<ApiResponse<GetPagesResponse>> response) {
                super.onSuccess(call, response);
                GetPagesResponse resp = response.body().getResult();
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


    private void setData(GetPagesResponse resp) {
        // A null pages field leaves any previously shown pages in place.
        if (resp.getPages() != null) {
            pages.clear();
            pages.addAll(resp.getPages());
            pageAdapter.notifyDataSetChanged();
        }
    }


    private void openShowPageFragment(Page page) {
        Bundle b = new Bundle();
        ShowPageFragment fragment = new ShowPageFragment();
        // ShowPageFragment reads the page under the "page" key and uses it for both its toolbar
        // title and its HTML body.
        b.putParcelable("page", page);
        fragment.setArguments(b);
        Functions.addFragment(R.id.frm_container, b, fragment, activity.getSupportFragmentManager(), true);
    }


    private void openContactUsFragment(String email) {
        Bundle b = new Bundle();
        ContactUsFragment fragment = new ContactUsFragment();
        b.putString("email", email);
        fragment.setArguments(b);
        Functions.addFragment(R.id.frm_container, b, fragment, activity.getSupportFragmentManager(), true);
    }


    private void premiumHandler(){
        // Each branch sets both layouts explicitly, so exactly one banner is visible whatever
        // defaults the layout declares.
        if (Functions.isUserPremium()){
            ll_premium.setVisibility(View.VISIBLE);
            ll_notPremium.setVisibility(View.GONE);
        }else {
            ll_premium.setVisibility(View.GONE);
            ll_notPremium.setVisibility(View.VISIBLE);
            // Only the non-premium banner gets a click listener, and it starts the payment flow.
            ll_notPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Functions.openPaymentFragment(activity);
                }
            });
        }
    }

}
