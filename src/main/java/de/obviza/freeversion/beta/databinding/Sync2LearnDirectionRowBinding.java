/*
 * Holds typed references to a row layout's LinearLayout root, its icon image and its name text, so
 * callers reach them without repeated ID lookups. Either inflate overload builds the view tree and
 * hands it to bind, which finds each child by ID and either returns a filled instance or throws an
 * exception naming the first child it could not find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import de.obviza.freeversion.beta.R;

public final class Sync2LearnDirectionRowBinding implements ViewBinding {
  @NotNull
  private final LinearLayout rootView;

  @NotNull
  public final ImageView icon;

  @NotNull
  public final TextView name;

  private Sync2LearnDirectionRowBinding(@NotNull LinearLayout rootView, @NotNull ImageView icon,
      @NotNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NotNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters from the layout file are not resolved
   * against any container and the root is left unattached.
   */
  @NotNull
  public static Sync2LearnDirectionRowBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater so the root's layout parameters are built for that container,
   * but always with attach off; attaching happens below only on request, so parent must be
   * non-null whenever attachToParent is true.
   */
  @NotNull
  public static Sync2LearnDirectionRowBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sync2_learn_direction_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each lookup, so when a lookup returns null and breaks out of the labeled
   * block, id still names the missing child; rootView must itself be a LinearLayout or the cast
   * below throws ClassCastException.
   */
  @NotNull
  public static Sync2LearnDirectionRowBinding bind(@NotNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new Sync2LearnDirectionRowBinding((LinearLayout) rootView, icon, name);
    }
    // Turns the numeric ID into its resource name; for example, a missing icon gives a message
    // ending in a name of the form package:id/icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
