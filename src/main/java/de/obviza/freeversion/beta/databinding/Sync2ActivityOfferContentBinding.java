/*
 * Binds the sync2_activity_offer_content layout, whose DrawerLayout root is exposed both by
 * getRoot and as the drawerLayout field, together with one required child found by id. inflate
 * passes the new root to bind, which throws a NullPointerException naming offer_container when
 * that child is absent.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityOfferContentBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    /**
     * Set from the root itself in bind, so it is the same object getRoot returns.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FrameLayout offerContainer;

    private Sync2ActivityOfferContentBinding(@NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout offerContainer) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.offerContainer = offerContainer;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Sync2ActivityOfferContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Sync2ActivityOfferContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's root rather than parent; a
        // true flag then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.sync2_activity_offer_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Sync2ActivityOfferContentBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be named in the exception.
        int id;
        missingId: {
            // The cast runs before the lookup, so a root that is not a DrawerLayout ends in
            // ClassCastException instead of the missing-id message.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.offer_container;
            // With only one lookup, a break here always reports offer_container, since id holds
            // nothing else.
            FrameLayout offerContainer = ViewBindings.findChildViewById(rootView, id);
            if (offerContainer == null) {
                break missingId;
            }

            return new Sync2ActivityOfferContentBinding((DrawerLayout) rootView, drawerLayout,
                    offerContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
