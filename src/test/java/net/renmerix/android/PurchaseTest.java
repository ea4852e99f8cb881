/*
 * Walks the paths around buying premium: the phone number that gets an invoice link, the success
 * and fail links that come back into the app, the contact form's checks and the email it builds,
 * and the toolbar back buttons. The intents the app starts are not run. The tests read them from
 * the shadow activity and check their action, data and extras. Premium is read through
 * Functions.isUserPremium and stays false until the success link is handled.
 */
package net.renmerix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import net.renmerix.android.activities.MainActivity;
import net.renmerix.android.activities.PlayerActivity;
import net.renmerix.android.fragments.CollectionsFragment;
import net.renmerix.android.fragments.ContactUsFragment;
import net.renmerix.android.fragments.PaymentFragment;
import net.renmerix.android.fragments.PhoneNumberFragment;
import net.renmerix.android.fragments.SettingFragment;
import net.renmerix.android.fragments.ShowPageFragment;
import net.renmerix.android.fragments.TrackListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 2, 10, 11 and 12: the purchase, the payment result link, the contact form and going back. */
public class PurchaseTest extends AppTest {

    /**
     * Sets the field's text directly, without key events, before the click that reads it.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        // The message is read from the txt_title view inside the toast's own view, not from the
        // toast's plain text.
        return text(ShadowToast.getLatestToast().getView(), R.id.txt_title);
    }

    @Test
    public void aGoodPhoneNumberGetsAnInvoiceWhoseUrlIsOpened() throws Exception {
        MainActivity main = openMain();
        // Row 3 is a locked collection, so the tap leads to the phone number screen.
        item(list(main), 3).performClick();
        waitFor("phone number screen", () -> top(main) instanceof PhoneNumberFragment);
        View phone = top(main).getView();
        // With the field empty, the screen shows the insert-number error instead of moving on.
        phone.findViewById(R.id.txt_next).performClick();
        assertEquals(main.getString(R.string.insertPhoneNumber), text(phone, R.id.txt_error));
        // This number has ten digits and no 9 after the 0, so PhoneFixer returns null and the
        // invalid-number error shows.
        type(phone, R.id.edt_phone, "0212345678");
        phone.findViewById(R.id.txt_next).performClick();
        assertEquals(main.getString(R.string.invalidPhoneNumber), text(phone, R.id.txt_error));
        // The same mobile number in Persian digits is accepted and leads to the invoice screen.
        type(phone, R.id.edt_phone, "۰۹۱۲۳۴۵۶۷۸۹");
        phone.findViewById(R.id.txt_next).performClick();
        waitFor("invoice screen", () -> top(main) instanceof PaymentFragment);

        top(main).getView().findViewById(R.id.txt_payment).performClick();
        // The payment button starts a view intent only after the invoice answer comes back, so the
        // test waits for it.
        waitFor("invoice link", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().startsWith(server.apiUrl().replace("api/", "invoices/")));
        // Opening the invoice link does not by itself save premium.
        assertFalse(Functions.isUserPremium());
    }

    @Test
    public void theSuccessLinkSavesPremiumAndTheFailLinkClosesTheSplash() throws Exception {
        // The link is resolved through the manifest like any other intent. After the splash delay,
        // the activity that handles it finishes without starting the main screen and leaves
        // premium unset.
        Activity failed = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("lofify.app.fail:")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(failed.isFinishing());
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertFalse(Functions.isUserPremium());

        // The success link saves premium and then starts MainActivity, which the test builds from
        // the recorded intent.
        Activity paid = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("lofify.app.success:")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(Functions.isUserPremium());
        assertTrue(paid.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(paid).getNextStartedActivity()).setup().get();
        waitFor("collections", () -> list(main).getAdapter().getItemCount() == 4);
        // Once premium, row 3 hides its demo mark, and tapping it opens its tracks instead of the
        // phone number screen.
        assertEquals(View.GONE, item(list(main), 3).findViewById(R.id.ll_demo).getVisibility());
        item(list(main), 3).performClick();
        waitFor("tracks of a demo collection", () -> top(main) instanceof TrackListFragment);
        // Back returns to the collections, where the settings button is.
        main.onBackPressed();
        openSettings(main);
        assertEquals(View.VISIBLE, top(main).getView().findViewById(R.id.ll_premium).getVisibility());
        assertEquals(View.GONE, top(main).getView().findViewById(R.id.ll_notPremium).getVisibility());
    }

    @Test
    public void theContactFormChecksItsFieldsThenOpensAnEmailChooser() throws Exception {
        MainActivity main = openMain();
        openSettings(main);
        item(list(main), 2).performClick();
        waitFor("contact form", () -> top(main) instanceof ContactUsFragment);
        View form = top(main).getView();
        type(form, R.id.edt_subject, "Playback");
        type(form, R.id.edt_name, "Sara");
        type(form, R.id.edt_description, "The music stops.");
        // With the phone field empty, the form shows the fill-every-field toast and sends nothing.
        form.findViewById(R.id.txt_send).performClick();
        assertEquals(main.getString(R.string.setAllInputs), toast());
        type(form, R.id.edt_phone, "12345");
        // "12345" is not a mobile number, so the invalid-number toast shows.
        form.findViewById(R.id.txt_send).performClick();
        assertEquals(main.getString(R.string.invalidPhoneNumber), toast());
        type(form, R.id.edt_phone, "+989123456789");
        form.findViewById(R.id.txt_send).performClick();

        // A +98 number passes, and the form starts a chooser for the email intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the email intent in EXTRA_INTENT. Its mailto: data carries no address,
        // so the recipient comes from EXTRA_EMAIL.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@renmerix.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Playback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body holds the phone number as typed, not the 09 form that PhoneFixer returns.
        assertEquals("Name: Sara\nPhone number: +989123456789\nDescription: The music stops.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eachToolbarBackButtonReturnsToTheScreenBelowAndThePlayerBackClosesIt() throws Exception {
        MainActivity main = openMain();
        openSettings(main);
        item(list(main), 1).performClick();
        waitFor("page", () -> top(main) instanceof ShowPageFragment);
        // img_back on a page returns to settings, and on settings it returns to the collections.
        top(main).getView().findViewById(R.id.img_back).performClick();
        waitFor("settings", () -> top(main) instanceof SettingFragment);
        top(main).getView().findViewById(R.id.img_back).performClick();
        waitFor("collections", () -> top(main) instanceof CollectionsFragment);

        // The player screen is built with no intent and no track started, and its back button must
        // still finish it.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        player.findViewById(R.id.img_back).performClick();
        assertTrue(player.isFinishing());
    }
}
