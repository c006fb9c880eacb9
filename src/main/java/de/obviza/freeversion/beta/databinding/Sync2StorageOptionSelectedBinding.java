/*
 * Binds a small LinearLayout layout whose single required child is the TextView location, exposed
 * as a public final field. inflate creates the view and calls bind, which finds location by id or
 * throws naming it.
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

/**
 * A view binding helper class for the {@link R.layout.sync2_storage_option_selected} xml file.
 */
public final class Sync2StorageOptionSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView location;

  /**
   * Private, so every instance comes from bind with location already found.
   */
  private Sync2StorageOptionSelectedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView location) {
    this.rootView = rootView;
    this.location = location;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2StorageOptionSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2StorageOptionSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so that the returned root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.sync2_storage_option_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2StorageOptionSelectedBinding bind(@NonNull View rootView) {
    // With one lookup, id can only hold R.id.location when the block is left, so that is always
    // the name in the exception.
    int id = R.id.location;
    // Leaving this block means the view with the current id is missing.
    missingId: {
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after location was
      // found.
      return new Sync2StorageOptionSelectedBinding((LinearLayout) rootView, location);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
