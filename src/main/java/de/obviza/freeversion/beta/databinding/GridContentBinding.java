/*
 * Wraps the grid content layout, whose FrameLayout root holds one required GridView. inflate
 * builds the tree, and bind looks up the grid, returning a new instance or throwing if the grid is
 * absent.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class GridContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GridView grid;

  private GridContentBinding(@NonNull FrameLayout rootView, @NonNull GridView grid) {
    this.rootView = rootView;
    this.grid = grid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.grid_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single required view there is no labeled block or id variable; the lookup and the error
   * message both use the grid id directly.
   */
  @NonNull
  public static GridContentBinding bind(@NonNull View rootView) {
    GridView grid = ViewBindings.findChildViewById(rootView, R.id.grid);
    if (grid == null) {
      String missingId = rootView.getResources().getResourceName(R.id.grid);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root passed in is not a FrameLayout.
    return new GridContentBinding((FrameLayout) rootView, grid);
  }
}
