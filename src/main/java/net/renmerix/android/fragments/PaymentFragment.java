/*
 * Asks the API to create an invoice for the phone number passed in the "phoneNumber" argument,
 * then opens the returned URL. The request starts only when txt_payment is tapped, not when the
 * screen is created. An overlay loading indicator stays up from the request until one of three
 * outcomes: success, an error response or a failed response. Each of those callbacks hides the
 * overlay. PhoneNumberFragment writes the phone argument under the same key.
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
import net.renmerix.android.model.CreateInvoiceResponse;
import net.renmerix.android.webservice.ApiCallback;
import net.renmerix.android.webservice.ApiClient;
import net.renmerix.android.webservice.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentFragment extends Fragment {
    private View view;
    private FragmentActivity activity;

    private TextView txt_payment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        findViews();
        Functions.setToolbar(activity, view, Functions.getTextFromStringXml(R.string.invoice), true);
        payment();
    }


    private void findViews() {
        txt_payment = view.findViewById(R.id.txt_payment);
    }


    private void payment() {
        txt_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              createInvoice();
            }
        });
    }



    private void createInvoice() {
        // The overlay is shown before the request, and each of the three callbacks below hides it
        // again.
        Functions.centerAlphaLoading(view, true);
        Functions.myCallRequest(ApiClient.getApi().createInvoice(getPhone()), new ApiCallback<ApiResponse<CreateInvoiceResponse>>() {
            @Override
            protected void onSuccess(Call<ApiResponse<CreateInvoiceResponse>> call, Response<ApiResponse<CreateInvoiceResponse>> response) {
                super.onSuccess(call, response);
                // The invoice URL is handed to Functions.intentToUrl together with the activity
                // before the overlay is hidden.
                String url = response.body().getResult().getUrl();
                Functions.intentToUrl(url, activity);
                Functions.centerAlphaLoading(view, false);
            }

            @Override
            public void onErrorRespond(String message) {
                super.onErrorRespond(message);
                Functions.centerAlphaLoading(view, false);
            }

            @Override
            protected void onError(Call<ApiResponse<CreateInvoiceResponse>> call, Response<ApiResponse<CreateInvoiceResponse>> response) {
                super.onError(call, response);
                Functions.centerAlphaLoading(view, false);
            }
        }, activity);
    }

    private String getPhone() {
        // Returns null when there are no arguments or no "phoneNumber" entry, and that null is
        // then what createInvoice receives.
        String s = null;
        Bundle bundle = getArguments();
        if (bundle != null)
            s = bundle.getString("phoneNumber");

        return s;
    }
}
