/*
 * Collects a subject, name, phone number and description, validates them, and hands them to an
 * email app through a chooser. The recipient address comes from the "email" argument, which
 * SettingFragment fills from a contact page's text. Empty fields are reported first, then a phone
 * number that PhoneFixer.phoneFixer rejects by returning null. Only when both checks pass is the
 * mail intent built. Each getter re-reads and trims its field, so the values reflect the text at
 * the moment of the click.
 */
package net.renmerix.android.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import net.renmerix.android.Functions;
import net.renmerix.android.PhoneFixer;
import net.renmerix.android.R;

public class ContactUsFragment extends Fragment {
    private View view;
    private FragmentActivity activity;

    private EditText edt_name, edt_phone, edt_description, edt_subject;
    private TextView txt_send;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        findViews();
        Functions.setToolbar(activity, view, Functions.getTextFromStringXml(R.string.contactUs), true);
        sendMail();
    }


    private void findViews() {
        edt_name = view.findViewById(R.id.edt_name);
        edt_phone = view.findViewById(R.id.edt_phone);
        edt_description = view.findViewById(R.id.edt_description);
        txt_send = view.findViewById(R.id.txt_send);
        edt_subject = view.findViewById(R.id.edt_subject);
    }


    private void sendMail() {
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any of the four trimmed fields is empty, such as a subject made only of
                // spaces, sending is blocked with a single toast.
                if (isEmptyInputs())
                    Functions.customToast(Functions.getTextFromStringXml(R.string.setAllInputs),activity);

                else if (PhoneFixer.phoneFixer(getPhone()) == null)
                    Functions.customToast(Functions.getTextFromStringXml(R.string.invalidPhoneNumber),activity);

                else
                    intentToMail();
            }
        });
    }


    private String getEmail() {
        // Returns null when there are no arguments or no "email" key. In that case the address
        // array holds a single null entry.
        String s = null;
        Bundle bundle = getArguments();
        if (bundle != null)
            s = bundle.getString("email");
        return s;
    }


    private String getSubject() {
        return edt_subject.getText().toString().trim();
    }


    private String getPhone() {
        return edt_phone.getText().toString().trim();
    }


    private String getName() {
        return edt_name.getText().toString().trim();
    }


    private String getDescription(){
        return edt_description.getText().toString().trim();
    }


    private boolean isEmptyInputs(){
        // Short-circuits on the first empty field. All four fields are required.
        return getSubject().isEmpty() || getName().isEmpty() || getPhone().isEmpty() || getDescription().isEmpty();
    }


    private void intentToMail(){
        // EXTRA_EMAIL expects an array of addresses, so the single recipient is wrapped in one.
        final String[] addresses = {getEmail()};

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: URI combined with ACTION_SENDTO limits the matches to apps that handle
        // mailto links.
        intent.setData(Uri.parse("mailto:"));

        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
        // The body is three labeled lines joined by newlines: each line is a label, a space, then
        // the value, in the order name, phone number, description.
        intent.putExtra(Intent.EXTRA_TEXT,
                Functions.getTextFromStringXml(R.string.name)
                +" "+getName()+"\n"
                +Functions.getTextFromStringXml(R.string.phoneNumber)
                +" "+getPhone()+"\n"
                +Functions.getTextFromStringXml(R.string.description)
                +" "+getDescription());

        try {
            // If no app can handle the intent, the exception is swallowed and the screen stays as
            // it is.
            activity.startActivity(Intent.createChooser(intent, ""));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
