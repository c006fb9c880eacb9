/*
 * Binds the test_overivew_item layout, a CardView root holding an image, cover, and a text view,
 * taskName. inflate creates the card and hands it to bind. bind requires both children, looked up
 * in that order, and throws an exception naming the first missing id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class TestOverivewItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView taskName;

  private TestOverivewItemBinding(@NonNull CardView rootView, @NonNull ImageView cover,
      @NonNull TextView taskName) {
    this.rootView = rootView;
    this.cover = cover;
    this.taskName = taskName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TestOverivewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestOverivewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent for layout params only. Attaching is done by addView so that root
    // stays the card. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.test_overivew_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestOverivewItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves the id that was not found.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.taskName;
      // Reached only after cover was found.
      TextView taskName = ViewBindings.findChildViewById(rootView, id);
      if (taskName == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new TestOverivewItemBinding((CardView) rootView, cover, taskName);
    }
    // For example, if cover is absent, the message names cover and taskName is never checked. If
    // only taskName is absent, it names taskName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
