/*
 * Binds the layout for the selected learn direction, whose root is a RelativeLayout, to an icon
 * image and a name text found inside it. Callers either inflate the layout through one of the two
 * inflate methods or pass an existing view to bind; both paths end in bind, which resolves icon
 * and then name, and throws on the first one that is absent.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import de.obviza.freeversion.beta.R;

public final class Sync2LearnDirectionSelectedBinding implements ViewBinding {
  @NotNull
  private final RelativeLayout rootView;

  @NotNull
  public final ImageView icon;

  @NotNull
  public final TextView name;

  private Sync2LearnDirectionSelectedBinding(@NotNull RelativeLayout rootView,
      @NotNull ImageView icon, @NotNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NotNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for an instance with no parent, whose root stays detached from any view hierarchy.
   */
  @NotNull
  public static Sync2LearnDirectionSelectedBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and the addView call does that instead, so the root
   * becomes a child of parent only when attachToParent is true; a null parent with attachToParent
   * true throws NullPointerException.
   */
  @NotNull
  public static Sync2LearnDirectionSelectedBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sync2_learn_direction_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, icon before name, and the first null ends the labeled block; the
   * instance is built only once both children are found.
   */
  @NotNull
  public static Sync2LearnDirectionSelectedBinding bind(@NotNull View rootView) {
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

      // Requires the bound view to be a RelativeLayout; a root of another class throws
      // ClassCastException here, after both lookups have already succeeded.
      return new Sync2LearnDirectionSelectedBinding((RelativeLayout) rootView, icon, name);
    }
    // Reached only through a break, with id holding whichever lookup came up empty first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
