/*
 * Takes a phone number for a subscription purchase, validates it, and opens PaymentFragment with
 * the trimmed number. Tapping txt_next runs initPayment. initPayment first attaches a text watcher
 * that clears the error and restores the cursor when the text changes, then validates the input.
 * Empty input, or input that PhoneFixer.phoneFixer rejects, shows an inline message in txt_error
 * rather than a toast.
 */
package net.renmerix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.renmerix.android.EditTextListener;
import net.renmerix.android.Functions;
import net.renmerix.android.PhoneFixer;
import net.renmerix.android.R;

public class PhoneNumberFragment extends Fragment {
    private View view;
    private FragmentActivity activity;

    private TextView txt_next, txt_error;
    private EditText edt_phone;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_phone_number, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        findViews();
        Functions.setToolbar(activity, view, Functions.getTextFromStringXml(R.string.buySubscription), true);
        payment();
    }


    private void findViews() {
        txt_next = view.findViewById(R.id.txt_next);
        txt_error = view.findViewById(R.id.txt_error);
        edt_phone = view.findViewById(R.id.edt_phone);
    }


    private void payment() {
        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPayment();
            }
        });
    }


    private void initPayment() {
        // This is registered on each tap rather than once in onViewCreated. Editing after an error
        // clears the message and turns the cursor back on.
        Functions.editTextChangeListener(edt_phone, new EditTextListener() {
            @Override
            public void onChangeEditable(String currentText) {
                edt_phone.setCursorVisible(true);
                txt_error.setText("");
            }
        });

        if (getPhone().isEmpty())
            showError(Functions.getTextFromStringXml(R.string.insertPhoneNumber));

        else if (PhoneFixer.phoneFixer(getPhone()) == null)
            showError(Functions.getTextFromStringXml(R.string.invalidPhoneNumber));

        else {
            openFinalPaymentFragment();
            // The cursor stays hidden until the next edit fires the listener registered above.
            edt_phone.setCursorVisible(false);
            Functions.hideKeyboard(activity);
        }
    }


    private void showError(String text) {
        txt_error.setText(text);
    }


    private String getPhone() {
        return edt_phone.getText().toString().trim();
    }


    private void openFinalPaymentFragment() {
        Bundle b = new Bundle();
        PaymentFragment fragment = new PaymentFragment();
        // The raw trimmed input is passed, not PhoneFixer's result. PaymentFragment reads it under
        // this key.
        b.putString("phoneNumber", getPhone());
        fragment.setArguments(b);
        Functions.addFragment(R.id.frm_container, b, fragment, activity.getSupportFragmentManager(), true);
    }

}
