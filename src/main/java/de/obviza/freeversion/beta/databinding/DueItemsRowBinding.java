/*
 * Binds the due_items_row layout, a LinearLayout holding two TextViews, count and title. The
 * inflate overloads create the root and pass it to bind. bind looks up count first and then title,
 * and builds the binding only if both exist; otherwise it throws naming the first one missing.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class DueItemsRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Both TextView fields are final and assigned only in the constructor, so the references do
     * not change after bind returns.
     */
    @NonNull
    public final TextView count;

    @NonNull
    public final TextView title;

    /**
     * Private, so every instance comes from bind with both views already checked.
     */
    private DueItemsRowBinding(@NonNull LinearLayout rootView, @NonNull TextView count,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.count = count;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DueItemsRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent with a null parent fails at parent.addView; the single-argument
     * overload avoids this by passing null and false.
     */
    @NonNull
    public static DueItemsRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the inflated root is returned for binding while parent, if
        // present, only supplies its layout params.
        View root = inflater.inflate(R.layout.due_items_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DueItemsRowBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be named in the exception.
        int id;
        // If both views are missing, id still holds R.id.count when the break happens, because
        // count is checked first.
        missingId: {
            id = R.id.count;
            TextView count = ViewBindings.findChildViewById(rootView, id);
            if (count == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, after both lookups
            // succeeded.
            return new DueItemsRowBinding((LinearLayout) rootView, count, title);
        }
        // Turns the id left by the break into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
