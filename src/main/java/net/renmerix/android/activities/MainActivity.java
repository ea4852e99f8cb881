package net.renmerix.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.renmerix.android.Functions;
import net.renmerix.android.R;
import net.renmerix.android.fragments.CollectionsFragment;

/**
 * Main screen. It holds the collections, and every other screen is added over them in
 * frm_container.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On a restore the fragment manager brings the fragments back by itself.
        if (savedInstanceState == null)
            Functions.addFragment(R.id.frm_container, null, new CollectionsFragment(), getSupportFragmentManager(), false);
    }
}
