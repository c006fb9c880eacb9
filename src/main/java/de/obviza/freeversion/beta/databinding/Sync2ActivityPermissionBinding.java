/*
 * Binds the sync2_activity_permission layout, a LinearLayout root with one required Button, to a
 * typed field; both inflate overloads create the root and finish in bind.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityPermissionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button appSettingsButton;

    private Sync2ActivityPermissionBinding(@NonNull LinearLayout rootView,
            @NonNull Button appSettingsButton) {
        this.rootView = rootView;
        this.appSettingsButton = appSettingsButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Sync2ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Sync2ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root; attaching by hand on
        // the next lines requires a non-null parent.
        View root = inflater.inflate(R.layout.sync2_activity_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Sync2ActivityPermissionBinding bind(@NonNull View rootView) {
        // With a single lookup no labeled block is needed: the missing-id exception is thrown
        // inline, naming the appSettingsButton resource.
        int id = R.id.appSettingsButton;
        Button appSettingsButton = ViewBindings.findChildViewById(rootView, id);
        if (appSettingsButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a LinearLayout, or this cast throws ClassCastException after the lookup
        // has already passed.
        return new Sync2ActivityPermissionBinding((LinearLayout) rootView, appSettingsButton);
    }
}
