/*
 * Static helpers shared across the app for fragment transactions, toolbar setup, screen-relative
 * view sizing, queuing Retrofit calls, text utilities (artist names, script detection, MD5, HTML),
 * loading overlays, toasts and a premium flag kept in SharedPreferences. Most helpers reach
 * resources and display metrics through getAppContext, which reads the instance MyApplication sets
 * in onCreate, so they must not run before the application is created. The premium flag written by
 * saveIsUserPremium is read back by isUserPremium and decides isCollectionLocked.
 */
package net.renmerix.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import net.renmerix.android.fragments.PhoneNumberFragment;
import net.renmerix.android.interfaces.OnViewChangeListener;
import net.renmerix.android.model.Artist;
import net.renmerix.android.model.Collection;
import net.renmerix.android.webservice.ApiCallback;

import retrofit2.Call;

public class Functions {

    /**
     * Every fragment added here gets the same tag "tag". commitAllowingStateLoss lets the commit
     * go through after the host has saved its state instead of throwing, at the cost of the
     * transaction possibly being lost on restore.
     */
    public static void addFragment(int resId, Bundle bundle, Fragment fragment, FragmentManager fm, boolean isAddToBack) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(resId, fragment, "tag");
        if (isAddToBack)
            ft.addToBackStack(null);
        // Arguments are attached before commit, while the fragment is not yet attached, which
        // setArguments requires.
        if (bundle != null)
            fragment.setArguments(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * @param activity    requires the activity
     * @param v           view of a fragment if you set toolbar to it from a fragment otherwise pass null
     * @param toolbarName set toolbar name if you dont pass toolbar name it will not set the toolbar name
     */
    public static void setToolbar(Activity activity, View v, String toolbarName, boolean hasBackButton) {
        TextView txt_toolbar;
        ImageView img_back;
        // A fragment passes its own root view because its toolbar views may not be reachable from
        // the activity yet; with a null view the lookup falls back to the activity.
        if (v != null) {
            txt_toolbar = v.findViewById(R.id.txt_toolbar);
            img_back = v.findViewById(R.id.img_back);
        } else {
            txt_toolbar = activity.findViewById(R.id.txt_toolbar);
            img_back = activity.findViewById(R.id.img_back);
        }

        if (hasBackButton) {
            img_back.setVisibility(View.VISIBLE);
            img_back.setOnClickListener(backButton -> {
                // The keyboard is hidden before navigating back so it does not stay open over the
                // previous screen.
                hideKeyboard(activity);
                activity.onBackPressed();
            });
        } else img_back.setVisibility(View.GONE);

        // A null name leaves the current toolbar text untouched; a blank name does the same inside
        // motionText.
        if (toolbarName != null)
            motionText(txt_toolbar, toolbarName);
    }

    public static void motionText(TextView textView, String toolbarName) {
        if (textView != null) {
            // Selecting the view lets a marquee ellipsize, if the layout sets one, scroll text
            // that is too long for its single line.
            textView.setSelected(true);
            if (isStringValid(toolbarName))
                textView.setText(toolbarName);

            textView.setSingleLine(true);
        }
    }

    public static boolean isStringValid(String string) {
        // Whitespace-only strings count as invalid, so "  " returns false just like null or "".
        return string != null && string.trim().length() != 0;
    }

    public static String getTextFromStringXml(int stringId) {
        return getAppContext().getString(stringId);
    }

    public static boolean isErrorFrom400(int errorCode) {
        // The numeric code is compared as its decimal string against the API's 400 error constant.
        return String.valueOf(errorCode).equals(ApiCallback.ERROR_400);

    }

    public static String getAppVersion(Context context) {
        // Stays null and is returned as null when the package lookup fails.
        String version = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean isValidActivity(FragmentActivity fragmentActivity) {
        // A destroyed activity must not receive UI work such as Glide loads, which is why
        // LoadImage checks this.
        return fragmentActivity != null && !fragmentActivity.isDestroyed();
    }

    /**
     * will make view height base on ratio you set by recieveing view and ratio
     */
    public static void setViewRelationHeight(View view, int paddingDp, float ratio) {
        // Example: a 1080 px wide screen, 16 dp padding at density 3 (48 px) and ratio 2 give a
        // height of (1080 - 48) / 2 = 516 px.
        int screenWidth = getDisplayMetric().widthPixels;
        int px = dpToPx(paddingDp);
        int finalWidth = screenWidth - px;
        double height = finalWidth / ratio;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only the height is changed; the width comes from the layout.
        layoutParams.height = (int) height;
    }

    public static DisplayMetrics getDisplayMetric() {
        return getAppContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        Resources resources = getAppContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The result is truncated, not rounded: 3 dp at density 1.5 gives 4.5 and returns 4.
        float px = dp * metrics.density;
        return (int) px;
    }

    public static float pxToDp(float px) {
        Resources resources = getAppContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor, so at 480 dpi 96 px becomes 32 dp.
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * this function will make anyView responsive and square to your set
     */
    public static void responsiveSquareItem(View view, float ratio) {
        // Both sides use the screen width, so the view becomes a square; a 1080 px screen with
        // ratio 3 gives 360 × 360 px.
        view.getLayoutParams().height = (int) (getScreenWidth() / ratio);
        view.getLayoutParams().width = (int) (getScreenWidth() / ratio);
    }

    public static int getScreenHeight() {
        return getDisplayMetric().heightPixels;
    }

    public static int getScreenWidth() {
        return getDisplayMetric().widthPixels;
    }

    /**
     * hands the activity to the callback and enqueues the call
     */
    public static void myCallRequest(Call call, ApiCallback apiCallback, FragmentActivity activity) {
        // With a null call or callback nothing is sent and nothing is reported.
        if (call != null && apiCallback != null) {
            // The activity is handed over before enqueue, so the callback already has it when the
            // asynchronous response arrives.
            apiCallback.setFragmentActivity(activity);
            call.enqueue(apiCallback);
        }
    }

    //joins artist names with a comma, or an Arabic comma for Persian or Arabic text
    public static String getArtistName(List<Artist> artists) {
        // A null or empty list returns "".
        String artist = "";
        if (artists != null)
            for (int i = 0; i < artists.size(); i++) {
                String artistName = artists.get(i).getName();
                if (i == 0)
                    artist = artistName;
                else if (i > 0) {
                    String delimiter = ", ";
                    // The check covers the names joined so far plus the next one, so once any
                    // earlier name is Persian or Arabic every later delimiter is the Arabic comma;
                    // for names X (Persian), Y, Z the result is "X، Y، Z".
                    if (textContainsPersian(artist + artistName) || textContainsArabic(artist + artistName)) {
                        delimiter = "،" + " ";
                    }
                    artist = artist + delimiter + artistName;
                }
            }
        return artist;
    }

    public static boolean textContainsArabic(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }

        //to store text as character string
        char[] chars = text.toCharArray();

        //Lopping through character string
        for (char ch : chars) {

            // Now, we will check each
            // character using Unicode Block
            // for Arabic and return
            // true if found
            // Unicode values for the Arabic language text ranges between 600 - 6FF.
            if (Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.ARABIC) {
                return true;
            }
        }
        return false;
    }

    public static boolean textContainsPersian(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); ++i) {
            // Any code point in the 0x0600–0x06FF block or equal to 0xfb8a makes the method return
            // true at once.
            int c = s.codePointAt(i);

            // persian characters range
            if ((c >= 0x0600 && c <= 0x06FF) || c == 0xfb8a || c == 0x067e ||
                    c == 0x0686 || c == 0x06af)
                return true;
        }
        return false;
    }

    public static Context getAppContext() {
        // Returns null until MyApplication.onCreate has stored the application context.
        return MyApplication.getInstance().getAppContext();
    }

    public static void responsiveViewByScreenHeight(View v, float ratio) {
        // Like responsiveSquareItem but based on screen height; both sides get height / ratio, so
        // the view is square.
        v.getLayoutParams().height = (int) (getScreenHeight() / ratio);
        v.getLayoutParams().width = (int) (getScreenHeight() / ratio);
    }

    public static void onViewChange(View view, OnViewChangeListener onViewChangeListener) {
        //get view info after it draw on the screen.this listener is enough to make view responsive to
        //what we need.

        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view.getViewTreeObserver().isAlive()) {
                    // Removing the listener on its first call makes the callback fire only once;
                    // if the observer is no longer alive the callback is skipped.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    onViewChangeListener.onViewChange(view);
                }

                // Returning true lets the current frame draw as normal.
                return true;
            }
        });
    }

    public static String getTrackUrl(String trackUrl) {
        // Anything URLUtil does not accept as a URL, including null, comes back as null.
        return URLUtil.isValidUrl(trackUrl) ? trackUrl : null;
    }

    public static PendingIntent getPendingIntentWithFlagUpdateCurrent(Intent intent, Context context) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, and
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Request code 0 is fixed, so calls with intents that match each other share one
        // PendingIntent, whose extras are updated each time.
        return PendingIntent.getActivity(context, 0, intent, flag);
    }

    public static boolean isSdk33Greater() {
        // Inclusive: true on API level 33 itself.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static void centerLoading(View view, boolean isOpen) {
        // A null view or a layout without the loading frame is ignored silently.
        if (view != null) {
            FrameLayout frameLoading = view.findViewById(R.id.frm_loading);
            if (frameLoading != null) {
                if (isOpen)
                    frameLoading.setVisibility(View.VISIBLE);
                else
                    frameLoading.setVisibility(View.GONE);
            }
        }
    }

    public static void centerAlphaLoading(View view, boolean isOpen) {
        if (view != null) {
            FrameLayout frameLoading = view.findViewById(R.id.frm_alphaLoading);
            if (frameLoading != null) {
                if (isOpen)
                    frameLoading.setVisibility(View.VISIBLE);
                else
                    frameLoading.setVisibility(View.GONE);
            }
        }
    }


    public static void intentToUrl(String url, Context context) {
        // Null context or blank URL does nothing; any failure to start the activity, such as no
        // app handling the URL, is swallowed.
        if (context != null && isStringValid(url))
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception ignore) {
            }
    }

    public static String md5(String s) {
        if (s != null)
            try {

                // Create MD5 Hash
                MessageDigest digest = java.security.MessageDigest
                        .getInstance("MD5");
                // getBytes uses the platform default charset, so the hash depends on that encoding
                // for non-ASCII input.
                digest.update(s.getBytes());
                byte[] messageDigest = digest.digest();

                // Create Hex String
                StringBuilder hexString = new StringBuilder();
                for (byte aMessageDigest : messageDigest) {
                    // Masking with 0xFF avoids sign extension: byte -1 would otherwise become
                    // "ffffffff" instead of "ff".
                    String h = Integer.toHexString(0xFF & aMessageDigest);
                    // Pads single-digit bytes, so 0x0A gives "0a" and the result is always 32
                    // lowercase hex characters.
                    while (h.length() < 2) {
                        h = "0" + h;
                    }
                    hexString.append(h);
                }

                return hexString.toString();

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        // Returned for null input and when MD5 is unavailable.
        return "";
    }

    public static void editTextChangeListener(EditText editText, EditTextListener editTextListener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the one that empties the field, and before
                // isEmpty is called.
                editTextListener.onChangeEditable(s.toString());
                if (s.toString().length() == 0)
                    editTextListener.isEmpty();
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }


    public static void saveIsUserPremium(boolean isUserPremium) {
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences(Constant.USER, Context.MODE_PRIVATE).edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isUserPremium sees the new value right away.
        editor.putBoolean(Constant.IS_USER_PREMIUM, isUserPremium);
        editor.apply();
    }

    public static boolean isUserPremium() {
        SharedPreferences preferences = getAppContext().getSharedPreferences(Constant.USER, Context.MODE_PRIVATE);
        // Defaults to false when nothing has been saved.
        return preferences.getBoolean(Constant.IS_USER_PREMIUM, false);
    }

    public static boolean isCollectionLocked(Collection collection) {
        // A collection is locked only when the user is not premium and the collection reports
        // isDemo() as true; for premium users the collection is not touched.
        return !isUserPremium() && collection.isDemo();
    }

    public static void setHtmlText(TextView textView, String htmlText) {
        // Blank or null HTML leaves the TextView's current text in place.
        if (isStringValid(htmlText)) {
            // Html.fromHtml can leave trailing newlines from block tags, which are trimmed here.
            textView.setText(trimTrailingWhitespace(Html.fromHtml(htmlText)), TextView.BufferType.SPANNABLE);
            // LinkMovementMethod makes links in the HTML clickable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static CharSequence trimTrailingWhitespace(CharSequence source) {
        if (source == null) return "";
        int i = source.length();
        // loop back to the first non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }
        return source.subSequence(0, i + 1);
    }

    public static void openPaymentFragment(FragmentActivity activity) {
        // Added, not replaced, on top of frm_container and put on the back stack, so Back returns
        // to the previous screen.
        Functions.addFragment(R.id.frm_container, null, new PhoneNumberFragment(), activity.getSupportFragmentManager(), true);
    }

    public static void customToast(String title, Activity activity) {
        //to show toast information
        View layout = LayoutInflater.from(activity).inflate(R.layout.custom_toast, activity.findViewById(R.id.li_root));

        TextView textView = layout.findViewById(R.id.txt_title);
        textView.setText(title);
        Toast toast = new Toast(activity);
        // The toast fills the width, is centred vertically and is moved 160 px down.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 160);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);

        toast.show();
    }
}
