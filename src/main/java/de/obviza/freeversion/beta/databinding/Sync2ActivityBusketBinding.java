/*
 * Binds the sync2_activity_busket layout. inflate builds the view tree, optionally adds it to a
 * parent, then hands it to bind, which looks up the one required child, basketContainer, and keeps
 * it with the LinearLayout root. If that child is missing, bind throws a NullPointerException
 * naming the absent resource, so no binding is ever returned with a null field.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityBusketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout basketContainer;

  private Sync2ActivityBusketBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout basketContainer) {
    this.rootView = rootView;
    this.basketContainer = basketContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityBusketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityBusketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so the root gets layout params from parent; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sync2_activity_busket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityBusketBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.basketContainer;
      FrameLayout basketContainer = ViewBindings.findChildViewById(rootView, id);
      if (basketContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new Sync2ActivityBusketBinding((LinearLayout) rootView, basketContainer);
    }
    // Reached only through the break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
