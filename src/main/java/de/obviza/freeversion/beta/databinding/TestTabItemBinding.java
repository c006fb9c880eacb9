/*
 * Binds the test_tab_item layout, a ConstraintLayout root holding an image, testTabImage, and a
 * title, testTabTitle. inflate builds the layout and forwards it to bind. bind requires both
 * children in that order and throws an exception naming the first missing id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class TestTabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView testTabImage;

  @NonNull
  public final TextView testTabTitle;

  private TestTabItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView testTabImage,
      @NonNull TextView testTabTitle) {
    this.rootView = rootView;
    this.testTabImage = testTabImage;
    this.testTabTitle = testTabTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only. Attaching is done by addView so that root stays the
    // ConstraintLayout. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.test_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestTabItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break carries the missing id to the message after this
    // block.
    missingId: {
      id = R.id.testTabImage;
      // Searches only below rootView. null means testTabImage is not in the tree.
      ImageView testTabImage = ViewBindings.findChildViewById(rootView, id);
      if (testTabImage == null) {
        break missingId;
      }

      id = R.id.testTabTitle;
      TextView testTabTitle = ViewBindings.findChildViewById(rootView, id);
      if (testTabTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new TestTabItemBinding((ConstraintLayout) rootView, testTabImage, testTabTitle);
    }
    // For example, if testTabImage is missing, the message names it and testTabTitle is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
