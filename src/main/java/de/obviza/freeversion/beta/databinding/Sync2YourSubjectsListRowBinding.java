/*
 * Holds typed references to the views of one sync2_your_subjects_list_row layout, whose root is a
 * CardView. inflate creates the row and hands it to bind. bind can also be called on a row view
 * that already exists. bind checks seven child ids in a fixed order and builds the object only
 * when every one is present. Otherwise it throws an exception naming the first id it could not
 * find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2YourSubjectsListRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView cardCounters;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView defaultActionName;

  @NonNull
  public final FrameLayout expirationContainer;

  @NonNull
  public final TextView expirationLabel;

  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance passes through the checks in bind.
   */
  private Sync2YourSubjectsListRowBinding(@NonNull CardView rootView,
      @NonNull TextView cardCounters, @NonNull ImageView cover,
      @NonNull TextView defaultActionName, @NonNull FrameLayout expirationContainer,
      @NonNull TextView expirationLabel, @NonNull ImageView imageArrow, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardCounters = cardCounters;
    this.cover = cover;
    this.defaultActionName = defaultActionName;
    this.expirationContainer = expirationContainer;
    this.expirationLabel = expirationLabel;
    this.imageArrow = imageArrow;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the CardView that bind was given.
    return rootView;
  }

  @NonNull
  public static Sync2YourSubjectsListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2YourSubjectsListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. Attaching is done by addView so that root
    // stays the card rather than the parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.sync2_your_subjects_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2YourSubjectsListRowBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search so that a break leaves the failing id in it for the error
    // message after this block.
    missingId: {
      id = R.id.card_counters;
      // Only descendants of rootView are searched. A null result means the id is not in the row's
      // tree.
      TextView cardCounters = ViewBindings.findChildViewById(rootView, id);
      if (cardCounters == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.default_action_name;
      TextView defaultActionName = ViewBindings.findChildViewById(rootView, id);
      if (defaultActionName == null) {
        break missingId;
      }

      id = R.id.expiration_container;
      FrameLayout expirationContainer = ViewBindings.findChildViewById(rootView, id);
      if (expirationContainer == null) {
        break missingId;
      }

      id = R.id.expiration_label;
      TextView expirationLabel = ViewBindings.findChildViewById(rootView, id);
      if (expirationLabel == null) {
        break missingId;
      }

      id = R.id.image_arrow;
      ImageView imageArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a CardView, even when all seven
      // children exist.
      return new Sync2YourSubjectsListRowBinding((CardView) rootView, cardCounters, cover,
          defaultActionName, expirationContainer, expirationLabel, imageArrow, title);
    }
    // Reached only through a break. For example, if cover is missing, card_counters has already
    // passed, id is R.id.cover, and the message ends with a name of the form package:id/cover. The
    // five later ids are not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
