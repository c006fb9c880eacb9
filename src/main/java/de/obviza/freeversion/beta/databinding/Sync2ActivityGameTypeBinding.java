/*
 * Holds the seven views of the sync2_activity_game_type layout under a ConstraintLayout root: a
 * toolbar, a progress bar, a button, two CardViews and two TextViews. Both static inflate
 * overloads build the view tree and then call bind. bind either returns an instance with every
 * field set or throws, naming the first view it could not find, so no field is left null.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityGameTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backToLearnCentre;

  @NonNull
  public final TextView bestScore2048;

  @NonNull
  public final TextView bestScoreTrueFalse;

  @NonNull
  public final CardView game2048;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CardView trueFalseGame;

  /**
   * Private, so instances only come from bind after every required view has been found.
   */
  private Sync2ActivityGameTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backToLearnCentre, @NonNull TextView bestScore2048,
      @NonNull TextView bestScoreTrueFalse, @NonNull CardView game2048,
      @NonNull ProgressBar progress, @NonNull Toolbar toolbar, @NonNull CardView trueFalseGame) {
    this.rootView = rootView;
    this.backToLearnCentre = backToLearnCentre;
    this.bestScore2048 = bestScore2048;
    this.bestScoreTrueFalse = bestScoreTrueFalse;
    this.game2048 = game2048;
    this.progress = progress;
    this.toolbar = toolbar;
    this.trueFalseGame = trueFalseGame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityGameTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created detached and without layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityGameTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the caller asked, so the inflater returns the layout's
    // root rather than the parent. The addView call below does the attaching instead.
    View root = inflater.inflate(R.layout.sync2_activity_game_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityGameTypeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step stores the id before its lookup so that, on a break, id names the view that was
      // missing. For example, if only toolbar is absent, the first five lookups pass and the
      // message names the toolbar id.
      id = R.id.backToLearnCentre;
      Button backToLearnCentre = ViewBindings.findChildViewById(rootView, id);
      if (backToLearnCentre == null) {
        break missingId;
      }

      id = R.id.bestScore2048;
      TextView bestScore2048 = ViewBindings.findChildViewById(rootView, id);
      if (bestScore2048 == null) {
        break missingId;
      }

      id = R.id.bestScoreTrueFalse;
      TextView bestScoreTrueFalse = ViewBindings.findChildViewById(rootView, id);
      if (bestScoreTrueFalse == null) {
        break missingId;
      }

      id = R.id.game2048;
      CardView game2048 = ViewBindings.findChildViewById(rootView, id);
      if (game2048 == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trueFalseGame;
      CardView trueFalseGame = ViewBindings.findChildViewById(rootView, id);
      if (trueFalseGame == null) {
        break missingId;
      }

      // The cast is unchecked: a root of another type raises ClassCastException instead of the
      // missing-view exception.
      return new Sync2ActivityGameTypeBinding((ConstraintLayout) rootView, backToLearnCentre,
          bestScore2048, bestScoreTrueFalse, game2048, progress, toolbar, trueFalseGame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
