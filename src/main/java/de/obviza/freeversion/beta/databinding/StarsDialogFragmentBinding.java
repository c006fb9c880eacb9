/*
 * Binds the stars_dialog_fragment layout to fields for a description text, a button, a second text
 * view and cardView3. bind looks up three children by id in order and throws a
 * NullPointerException naming the first one absent. cardView3 needs no lookup because it is the
 * root CardView itself, so cardView3 and getRoot() return the same object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class StarsDialogFragmentBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it typed as CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView aboutStarsDescription;

  @NonNull
  public final CardView cardView3;

  @NonNull
  public final Button gotItButton;

  @NonNull
  public final TextView textView12;

  private StarsDialogFragmentBinding(@NonNull CardView rootView,
      @NonNull TextView aboutStarsDescription, @NonNull CardView cardView3,
      @NonNull Button gotItButton, @NonNull TextView textView12) {
    this.rootView = rootView;
    this.aboutStarsDescription = aboutStarsDescription;
    this.cardView3 = cardView3;
    this.gotItButton = gotItButton;
    this.textView12 = textView12;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StarsDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarsDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the inflated root, not the parent, comes back. A true
    // attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.stars_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarsDialogFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.about_stars_description;
      TextView aboutStarsDescription = ViewBindings.findChildViewById(rootView, id);
      if (aboutStarsDescription == null) {
        break missingId;
      }

      // This step has no id and cannot leave the block. A root that is not a CardView throws a
      // ClassCastException here, before gotItButton and textView12 are looked up.
      CardView cardView3 = (CardView) rootView;

      // Reached only when the description was found, so an id reported from here on belongs to the
      // button or the text below it.
      id = R.id.gotItButton;
      Button gotItButton = ViewBindings.findChildViewById(rootView, id);
      if (gotItButton == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      return new StarsDialogFragmentBinding((CardView) rootView, aboutStarsDescription, cardView3,
          gotItButton, textView12);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the three looked-up ids can end up in this message, never the root's own.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
