/*
 * Shows the stars_dialog_fragment layout as a dialog without a title, opened from the star counter
 * in GameTypeActivity's toolbar; only its button closes it.
 */
package de.obviza.sync2.ui.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;

public class StarsDialogFragment extends DialogFragment {

    private Button gotItButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog gets its content, so it comes
        // ahead of inflation here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.stars_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Turning off cancel stops back presses and outside taps from closing the dialog, leaving
        // the got-it button as the only way out.
        setCancelable(false);
        gotItButton = view.findViewById(R.id.gotItButton);
        gotItButton.setOnClickListener(view1 -> dismiss());
    }
}
