/*
 * Binds the sync2_library_manager_change_unit layout, rooted at a ConstraintLayout, to a back
 * ImageView, a TextView and a ListView. inflate creates the tree and hands it to bind, which
 * requires every child and throws NullPointerException naming the first one it cannot find. The
 * backButton and textView27 IDs are also looked up by the subject binding, but each binding
 * searches only under its own root.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2LibraryManagerChangeUnitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final ListView unitList;

  private Sync2LibraryManagerChangeUnitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView textView27, @NonNull ListView unitList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.textView27 = textView27;
    this.unitList = unitList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2LibraryManagerChangeUnitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2LibraryManagerChangeUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params. With attachToParent true it must not be null,
    // because addView is called on it next.
    View root = inflater.inflate(R.layout.sync2_library_manager_change_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2LibraryManagerChangeUnitBinding bind(@NonNull View rootView) {
    int id;
    // The order is backButton, textView27, unitList. For example, if unitList is absent, the first
    // two are found and the message names unitList.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.unitList;
      ListView unitList = ViewBindings.findChildViewById(rootView, id);
      if (unitList == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the root is a ConstraintLayout.
      return new Sync2LibraryManagerChangeUnitBinding((ConstraintLayout) rootView, backButton,
          textView27, unitList);
    }
    // Reports the missing view by its full resource name instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
