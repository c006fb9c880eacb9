/*
 * Inflates or wraps the toolbar_new layout, whose root is an AppBarLayout containing a Toolbar,
 * and keeps typed references to both. The inflate overloads lead into bind. bind casts the root,
 * finds the Toolbar by id and either builds the binding or throws naming the missing id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import de.obviza.freeversion.beta.R;

public final class ToolbarNewBinding implements ViewBinding {
    @NonNull
    private final AppBarLayout rootView;

    /**
     * Holds the same object as rootView; the root of this layout is the app bar.
     */
    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final Toolbar toolbar;

    private ToolbarNewBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBarLayout,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent's layout params are used, then adds the view
        // itself only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.toolbar_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarNewBinding bind(@NonNull View rootView) {
        // The app bar is the root, which the descendant search would not match, so it is cast
        // directly. A root of any other type throws ClassCastException here, before the Toolbar
        // lookup.
        AppBarLayout appBarLayout = (AppBarLayout) rootView;

        // A missing required view breaks out with its id and ends in an exception.
        int id;
        missingId: {
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
            if (toolbar == null) {
                id = R.id.toolbar;
                break missingId;
            }

            return new ToolbarNewBinding((AppBarLayout) rootView, appBarLayout, toolbar);
        }
        // A missing Toolbar produces "Missing required view with ID: <package>:id/toolbar" via the
        // full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
