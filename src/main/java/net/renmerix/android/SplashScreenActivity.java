package net.renmerix.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.renmerix.android.activities.MainActivity;

/**
 * <p>
 * When you enabled ur app , Splash screen activity will be start
 * </p>
 * <p>
 * Uses activity_splash_screen.xml layout
 * </p>
 */
public class SplashScreenActivity extends AppCompatActivity {


    private SplashScreenActivity splashScreenActivity;
    private TextView txt_appVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        splashScreenActivity = SplashScreenActivity.this;
        findViews();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                urlCallbackHandler();
            }
        }, 1500);
    }


    /**
     * <p>
     * Get View by Id in this xml file(activity_splash_screen.xml)
     * </p>
     */
    private void findViews() {
        txt_appVersion = findViewById(R.id.txt_appVersion);
        txt_appVersion.setText(Functions.getAppVersion(this));
    }


    /**
     * <p>
     * after checking urlCallback we go through here
     * </p>
     * <p>
     * urlCallback identifies based on fixed callback text
     * </p>
     */
    private void urlCallbackHandler() {
        String urlCallback = getUrlCallback();

        if (urlCallback != null) {
            switch (urlCallback) {
                case "lofify.app.success:":
                    Functions.saveIsUserPremium(true);

                    finishAffinitySplashScreen();
                    openMainActivity();

                    break;
                case "lofify.app.fail:":
                    if (Functions.isValidActivity(splashScreenActivity)) {
                        splashScreenActivity.finish();
                    }

                    break;
                default:
                    openMainActivity();
                    break;
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * <p>
     * clear(finish) this activity and all activities below it in the task
     * </p>
     */
    private void finishAffinitySplashScreen() {
        if (!splashScreenActivity.isDestroyed()) {
            splashScreenActivity.finishAffinity();
        }
    }

    /**
     * <p>
     * By opening this function activity the user will be brought to the main activity
     * </p>
     */
    private void openMainActivity() {
        if (Functions.isValidActivity(splashScreenActivity)) {
            Intent i = new Intent(splashScreenActivity, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * <p>
     * use this function to get urlCallback
     * </p>
     *
     * @return the intent data as text, or null if there is none
     */
    private String getUrlCallback() {
        String result = null;
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            result = intent.getData().toString();
        }
        return result;
    }

}
