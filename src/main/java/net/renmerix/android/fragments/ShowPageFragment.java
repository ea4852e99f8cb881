/*
 * Displays one page passed as the "page" parcelable. The page's title becomes the toolbar title,
 * and its text is rendered as HTML into txt_aboutUs. getPage reads the arguments again on each
 * call: once for the title and once for the body.
 */
package net.renmerix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import net.renmerix.android.Functions;
import net.renmerix.android.R;
import net.renmerix.android.model.Page;

public class ShowPageFragment extends Fragment {
    private View view;
    private FragmentActivity activity;

    private TextView txt_aboutUs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_show_page, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        findViews();
        Functions.setToolbar(activity, view, getPage().getTitle(), true);
        setData();
    }


    private void findViews() {
        txt_aboutUs = view.findViewById(R.id.txt_aboutUs);
    }


    private Page getPage() {
        // Returns null when there are no arguments. Both callers use the result directly, so this
        // fragment must be created with a "page" argument.
        Page page = null;
        Bundle bundle = getArguments();
        if (bundle != null)
            page = bundle.getParcelable("page");
        return page;
    }


    private void setData() {
        Functions.setHtmlText(txt_aboutUs, getPage().getText());
    }
}
