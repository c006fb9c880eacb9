/*
 * Binds the cards-activation recommendation dialog layout to four TextView references under a
 * LinearLayout root. Callers either inflate the layout, which then goes through bind, or pass an
 * existing root to bind directly. bind resolves limitText, lockedTextView, text_all_cards and
 * text_recommended_cards in that order and throws on the first one it cannot find, so a built
 * binding never holds a null view.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2DialogCardsActivationRecomendationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView limitText;

  @NonNull
  public final TextView lockedTextView;

  @NonNull
  public final TextView textAllCards;

  @NonNull
  public final TextView textRecommendedCards;

  private Sync2DialogCardsActivationRecomendationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView limitText, @NonNull TextView lockedTextView,
      @NonNull TextView textAllCards, @NonNull TextView textRecommendedCards) {
    this.rootView = rootView;
    this.limitText = limitText;
    this.lockedTextView = lockedTextView;
    this.textAllCards = textAllCards;
    this.textRecommendedCards = textRecommendedCards;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2DialogCardsActivationRecomendationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching. The root comes back unattached, and the caller adds it to a
    // hierarchy if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2DialogCardsActivationRecomendationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    // The resource is R.layout.sync_2_dialog_cards_activation_recomendation, so renaming that
    // layout means changing this reference. It is inflated unattached so bind sees the layout's
    // own root.
    View root = inflater.inflate(R.layout.sync_2_dialog_cards_activation_recomendation, parent, false);
    // parent must be non-null when attachToRoot is true, since addView is called on it.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2DialogCardsActivationRecomendationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // If lockedTextView and text_all_cards are both absent, limitText is found, the block breaks
    // at lockedTextView, and only that id appears in the message.
    missingId: {
      id = R.id.limitText;
      TextView limitText = ViewBindings.findChildViewById(rootView, id);
      if (limitText == null) {
        break missingId;
      }

      id = R.id.lockedTextView;
      TextView lockedTextView = ViewBindings.findChildViewById(rootView, id);
      if (lockedTextView == null) {
        break missingId;
      }

      id = R.id.text_all_cards;
      TextView textAllCards = ViewBindings.findChildViewById(rootView, id);
      if (textAllCards == null) {
        break missingId;
      }

      id = R.id.text_recommended_cards;
      TextView textRecommendedCards = ViewBindings.findChildViewById(rootView, id);
      if (textRecommendedCards == null) {
        break missingId;
      }

      // Runs only once all four TextViews were found; the root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new Sync2DialogCardsActivationRecomendationBinding((LinearLayout) rootView, limitText,
          lockedTextView, textAllCards, textRecommendedCards);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, which keeps bind's
    // NonNull result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
