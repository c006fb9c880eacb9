/*
 * Binds one learn-center subject card, whose root is a CardView, and gives typed access to its
 * seven child views. inflate builds the view tree and calls bind, which resolves each child by ID
 * in a fixed order. bind either returns a binding with every field set or throws
 * NullPointerException with the resource name of the first absent ID.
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

/**
 * The constructor is private, so every instance has passed the lookups in bind.
 */
public final class LearnCenterSubjectItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView cardsCount;

  @NonNull
  public final FrameLayout expirationContainer;

  @NonNull
  public final TextView expirationLabel;

  @NonNull
  public final ImageView subjectCover;

  @NonNull
  public final TextView subjectTitle;

  private LearnCenterSubjectItemBinding(@NonNull CardView rootView, @NonNull TextView action,
      @NonNull ImageView arrowImage, @NonNull TextView cardsCount,
      @NonNull FrameLayout expirationContainer, @NonNull TextView expirationLabel,
      @NonNull ImageView subjectCover, @NonNull TextView subjectTitle) {
    this.rootView = rootView;
    this.action = action;
    this.arrowImage = arrowImage;
    this.cardsCount = cardsCount;
    this.expirationContainer = expirationContainer;
    this.expirationLabel = expirationLabel;
    this.subjectCover = subjectCover;
    this.subjectTitle = subjectTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LearnCenterSubjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and must be
    // attached by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearnCenterSubjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root handed to bind is always the card itself. A null
    // parent is allowed only when attachToParent is false, since addView below dereferences it.
    View root = inflater.inflate(R.layout.learn_center_subject_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CardView for the final cast. Because the child lookups run first, a wrong
   * root type is only detected after all seven children have been found.
   */
  @NonNull
  public static LearnCenterSubjectItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id set to that view's ID, which the code after the block turns into a
    // readable name.
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.arrowImage;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.cardsCount;
      TextView cardsCount = ViewBindings.findChildViewById(rootView, id);
      if (cardsCount == null) {
        break missingId;
      }

      id = R.id.expirationContainer;
      FrameLayout expirationContainer = ViewBindings.findChildViewById(rootView, id);
      if (expirationContainer == null) {
        break missingId;
      }

      id = R.id.expirationLabel;
      TextView expirationLabel = ViewBindings.findChildViewById(rootView, id);
      if (expirationLabel == null) {
        break missingId;
      }

      id = R.id.subjectCover;
      ImageView subjectCover = ViewBindings.findChildViewById(rootView, id);
      if (subjectCover == null) {
        break missingId;
      }

      id = R.id.subjectTitle;
      TextView subjectTitle = ViewBindings.findChildViewById(rootView, id);
      if (subjectTitle == null) {
        break missingId;
      }

      // The CardView cast happens here and throws ClassCastException if the root is another type.
      return new LearnCenterSubjectItemBinding((CardView) rootView, action, arrowImage, cardsCount,
          expirationContainer, expirationLabel, subjectCover, subjectTitle);
    }
    // For example, if action, arrowImage and cardsCount are found but expirationContainer is not,
    // the message names expirationContainer and the remaining lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
