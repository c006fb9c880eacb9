/*
 * Binds the select_subject_game_item card: a subject image and name plus a primary and a secondary
 * flag image, all under a CardView root. inflate loads the layout and passes the root to bind,
 * which resolves the four children in order and builds the holder. Any missing child makes bind
 * throw with that child's resource name.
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

public final class SelectSubjectGameItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Both flag images are required: bind fails if either is absent from the layout.
   */
  @NonNull
  public final ImageView imvFlagPrimary;

  @NonNull
  public final ImageView imvFlagSecondary;

  @NonNull
  public final ImageView subjectImage;

  @NonNull
  public final TextView subjectName;

  private SelectSubjectGameItemBinding(@NonNull CardView rootView,
      @NonNull ImageView imvFlagPrimary, @NonNull ImageView imvFlagSecondary,
      @NonNull ImageView subjectImage, @NonNull TextView subjectName) {
    this.rootView = rootView;
    this.imvFlagPrimary = imvFlagPrimary;
    this.imvFlagSecondary = imvFlagSecondary;
    this.subjectImage = subjectImage;
    this.subjectName = subjectName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectSubjectGameItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: the card is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectSubjectGameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. The card is attached by the addView call below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.select_subject_game_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectSubjectGameItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is imvFlagPrimary, imvFlagSecondary, subjectImage, subjectName. The first
    // missing one ends the block with id set to it, and later ones are not looked up.
    missingId: {
      id = R.id.imvFlagPrimary;
      ImageView imvFlagPrimary = ViewBindings.findChildViewById(rootView, id);
      if (imvFlagPrimary == null) {
        break missingId;
      }

      id = R.id.imvFlagSecondary;
      ImageView imvFlagSecondary = ViewBindings.findChildViewById(rootView, id);
      if (imvFlagSecondary == null) {
        break missingId;
      }

      id = R.id.subjectImage;
      ImageView subjectImage = ViewBindings.findChildViewById(rootView, id);
      if (subjectImage == null) {
        break missingId;
      }

      id = R.id.subjectName;
      TextView subjectName = ViewBindings.findChildViewById(rootView, id);
      if (subjectName == null) {
        break missingId;
      }

      // The CardView cast is unchecked, so the layout's root element must be a CardView or this
      // throws ClassCastException.
      return new SelectSubjectGameItemBinding((CardView) rootView, imvFlagPrimary,
          imvFlagSecondary, subjectImage, subjectName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
