/*
 * Binds the three required views of the sync2_activity_more_about_account layout, whose root is a
 * RelativeLayout, to typed final fields. inflate creates the root and hands it to bind; bind finds
 * each child by id in a fixed order and either builds the instance or throws a
 * NullPointerException naming the first id it could not find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityMoreAboutAccountBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView aboutAccountText;

    @NonNull
    public final TextView aboutAccountTitleText;

    @NonNull
    public final Button myAccountButton;

    private Sync2ActivityMoreAboutAccountBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView aboutAccountText, @NonNull TextView aboutAccountTitleText,
            @NonNull Button myAccountButton) {
        this.rootView = rootView;
        this.aboutAccountText = aboutAccountText;
        this.aboutAccountTitleText = aboutAccountTitleText;
        this.myAccountButton = myAccountButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Sync2ActivityMoreAboutAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Sync2ActivityMoreAboutAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout's root, which
        // bind needs; parent only shapes its layout params here.
        View root = inflater.inflate(R.layout.sync2_activity_more_about_account, parent, false);
        // A true flag with a null parent throws, because addView is called directly on parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Sync2ActivityMoreAboutAccountBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be named in the exception.
        int id;
        // If aboutAccountText is found but aboutAccountTitleText is not, the break leaves id at
        // R.id.aboutAccountTitleText, the myAccountButton lookup never runs, and the message names
        // aboutAccountTitleText.
        missingId: {
            id = R.id.aboutAccountText;
            TextView aboutAccountText = ViewBindings.findChildViewById(rootView, id);
            if (aboutAccountText == null) {
                break missingId;
            }

            id = R.id.aboutAccountTitleText;
            TextView aboutAccountTitleText = ViewBindings.findChildViewById(rootView, id);
            if (aboutAccountTitleText == null) {
                break missingId;
            }

            id = R.id.myAccountButton;
            Button myAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (myAccountButton == null) {
                break missingId;
            }

            // The cast requires the root to be a RelativeLayout; any other type throws
            // ClassCastException even after all three lookups pass.
            return new Sync2ActivityMoreAboutAccountBinding((RelativeLayout) rootView,
                    aboutAccountText, aboutAccountTitleText, myAccountButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
