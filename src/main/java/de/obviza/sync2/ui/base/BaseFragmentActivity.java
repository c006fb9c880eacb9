/*
 * Hosts one fragment whose class name arrives as an intent extra. getIntent stores the name under
 * FRG_TAG, and onCreate reads it back after setting the layout. onStart then creates the fragment
 * by reflection through its no-argument constructor and places it in the root container.
 */
package de.obviza.sync2.ui.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.obviza.freeversion.beta.R;

public class BaseFragmentActivity extends AppCompatActivity {

    private static final String FRG_TAG = "FRG_TAG";

    private String mFragmentClassName;

    public static Intent getIntent(@NonNull FragmentActivity activity, String fragmentName) {
        return new Intent(activity, BaseFragmentActivity.class).putExtra(FRG_TAG, fragmentName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sync2_base_fragment_act);

        // Needs the intent to carry extras, as intents built by getIntent do. The value must be
        // the fully qualified name of a Fragment subclass with a public no-argument constructor.
        mFragmentClassName = getIntent().getExtras().getString(FRG_TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (getSupportFragmentManager().findFragmentById(R.id.root_container) != null) {
            return;
        }

        Fragment fragment = null;

        try {

            // This runs only while the container holds no fragment, so an existing or restored
            // fragment is kept when the activity becomes visible again.
            fragment = (Fragment) Class.forName(mFragmentClassName).newInstance();

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // A class that cannot be found or created is reported only through the printed stack
            // trace.
            e.printStackTrace();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_container, fragment)
                .commit();
    }
}
