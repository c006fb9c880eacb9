/*
 * Binds the views of the sync2_activity_market layout, whose root is a DrawerLayout, to typed
 * final fields. Both inflate overloads end in bind, which casts the root first and then looks up
 * six required children in a fixed order. The first missing id stops the lookups and is reported
 * by name in a NullPointerException, and only a complete set of views produces an instance, since
 * the constructor is private.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityMarketBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    /**
     * Not looked up by id: bind fills it with the root itself, so this field and getRoot return
     * the same object.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final LinearLayout filtersButtons;

    @NonNull
    public final TextView languageFilter;

    @NonNull
    public final TextView locationFilter;

    @NonNull
    public final FrameLayout marketContainer;

    /**
     * Held as a plain View, so the layout may use any view type for market_hint without a class
     * check failing here.
     */
    @NonNull
    public final View marketHint;

    @NonNull
    public final TextView publisherFilter;

    @NonNull
    public final RelativeLayout skipContentButton;

    private Sync2ActivityMarketBinding(@NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout filtersButtons,
            @NonNull TextView languageFilter, @NonNull TextView locationFilter,
            @NonNull FrameLayout marketContainer, @NonNull View marketHint,
            @NonNull TextView publisherFilter, @NonNull RelativeLayout skipContentButton) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.filtersButtons = filtersButtons;
        this.languageFilter = languageFilter;
        this.locationFilter = locationFilter;
        this.marketContainer = marketContainer;
        this.marketHint = marketHint;
        this.publisherFilter = publisherFilter;
        this.skipContentButton = skipContentButton;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Sync2ActivityMarketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Sync2ActivityMarketBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's root rather than parent;
        // attaching, when asked, happens on the next lines and needs a non-null parent.
        View root = inflater.inflate(R.layout.sync2_activity_market, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Sync2ActivityMarketBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be named in the exception.
        int id;
        // Any break jumps past the return to the throw, where id names the lookup that failed. If
        // filters_buttons and language_filter exist but location_filter does not, the message
        // names location_filter and the remaining lookups are skipped.
        missingId: {
            // Cast before any lookup, so a root that is not a DrawerLayout fails with
            // ClassCastException and no missing-id message is ever built.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.filters_buttons;
            // The generic result is cast at the assignment, so a view of the wrong type under this
            // id throws ClassCastException rather than being treated as missing.
            LinearLayout filtersButtons = ViewBindings.findChildViewById(rootView, id);
            if (filtersButtons == null) {
                break missingId;
            }

            id = R.id.language_filter;
            TextView languageFilter = ViewBindings.findChildViewById(rootView, id);
            if (languageFilter == null) {
                break missingId;
            }

            id = R.id.location_filter;
            TextView locationFilter = ViewBindings.findChildViewById(rootView, id);
            if (locationFilter == null) {
                break missingId;
            }

            id = R.id.market_container;
            FrameLayout marketContainer = ViewBindings.findChildViewById(rootView, id);
            if (marketContainer == null) {
                break missingId;
            }

            id = R.id.market_hint;
            View marketHint = ViewBindings.findChildViewById(rootView, id);
            if (marketHint == null) {
                break missingId;
            }

            id = R.id.publisher_filter;
            TextView publisherFilter = ViewBindings.findChildViewById(rootView, id);
            if (publisherFilter == null) {
                break missingId;
            }

            id = R.id.skip_content_button;
            RelativeLayout skipContentButton = ViewBindings.findChildViewById(rootView, id);
            if (skipContentButton == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as drawerLayout, which is why
            // both refer to one object.
            return new Sync2ActivityMarketBinding((DrawerLayout) rootView, drawerLayout,
                    filtersButtons, languageFilter, locationFilter, marketContainer, marketHint,
                    publisherFilter, skipContentButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
