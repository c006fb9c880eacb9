/*
 * Wraps a RelativeLayout holding a filter text view, a logo image and a title text, and exposes
 * each as a typed public field. Either inflate overload resolves R.layout.toolbar_dictionary and
 * passes the root to bind. bind looks up the three children in a fixed order and returns a binding
 * only when all three are found; otherwise it throws naming the first one missing.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class ToolbarDictionaryBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as TextView although used as a filter control, so only TextView methods are available
     * on it without a cast.
     */
    @NonNull
    public final TextView btnFilter;

    @NonNull
    public final ImageView imagePublisherLogo;

    @NonNull
    public final TextView tvTitle;

    private ToolbarDictionaryBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView btnFilter, @NonNull ImageView imagePublisherLogo,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnFilter = btnFilter;
        this.imagePublisherLogo = imagePublisherLogo;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarDictionaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarDictionaryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent so its layout params apply, but attaches only when asked. A
        // null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.toolbar_dictionary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarDictionaryBinding bind(@NonNull View rootView) {
        // A missing required view breaks out with its id and ends in an exception.
        int id;
        missingId: {
            // Lookups run in the order btn_filter, image_publisher_logo, tv_title, and the first
            // absent one is reported. With both the logo and the title missing, only
            // image_publisher_logo appears in the message.
            TextView btnFilter = ViewBindings.findChildViewById(rootView, R.id.btn_filter);
            if (btnFilter == null) {
                id = R.id.btn_filter;
                break missingId;
            }

            ImageView imagePublisherLogo = ViewBindings.findChildViewById(rootView, R.id.image_publisher_logo);
            if (imagePublisherLogo == null) {
                id = R.id.image_publisher_logo;
                break missingId;
            }

            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
            if (tvTitle == null) {
                id = R.id.tv_title;
                break missingId;
            }

            // The root is cast only after every child is found, so a root that is not a
            // RelativeLayout fails here with ClassCastException rather than in a lookup.
            return new ToolbarDictionaryBinding((RelativeLayout) rootView, btnFilter,
                    imagePublisherLogo, tvTitle);
        }
        // For a missing title, getResourceName yields the full name, for example
        // "<package>:id/tv_title", and that is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
