/*
 * Non-cancelable dialog with no title bar and a custom background; it closes only through its
 * back-to-learn-centre button.
 */
package de.obviza.sync2.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;

public class ClassInfoDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sync2_gialog_class_info_page, container, false);
        setCancelable(false);

        // Requesting no title has to happen before the dialog's content is shown, which is why it
        // is done while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view.findViewById(R.id.backToLearnCentre).setOnClickListener(v -> dismiss());

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.background_rate_dialog);
        return view;
    }

}
