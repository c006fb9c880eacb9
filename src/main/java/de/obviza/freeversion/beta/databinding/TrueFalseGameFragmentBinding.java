/*
 * Binds a ConstraintLayout layout that holds a RecyclerView, a circular progress view, two nested
 * ConstraintLayouts, true and false buttons, timer and score texts, an audio image and three
 * question images. Either inflate overload resolves R.layout.true_false_game_fragment and passes
 * the root to bind. bind finds all fifteen children in a fixed order and builds the binding only
 * if none is absent. Callers then reach every view through the public final fields instead of
 * searching again.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import de.obviza.freeversion.beta.R;

public final class TrueFalseGameFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A RecyclerView; the binding neither sets an adapter nor a layout manager on it.
   */
  @NonNull
  public final RecyclerView cardsList;

  /**
   * A CircleProgressView from the at.grabner.circleprogress library, held by reference only.
   */
  @NonNull
  public final CircleProgressView circleProgressView;

  /**
   * Nested ConstraintLayout found by id among the root's descendants, separate from rootView.
   */
  @NonNull
  public final ConstraintLayout constraintLayout4;

  @NonNull
  public final TextView currentScore;

  @NonNull
  public final Button falseButton;

  @NonNull
  public final TextView gameTimerText;

  /**
   * Another nested ConstraintLayout located by id, not the root; rootView is a separate field.
   */
  @NonNull
  public final ConstraintLayout gameView;

  @NonNull
  public final TextView getReadyTextView;

  @NonNull
  public final TextView nextPointsText;

  @NonNull
  public final ImageView playAudioButton;

  @NonNull
  public final TextView preparationTimerText;

  /**
   * question1, question2 and question3 are three separate ImageViews with their own ids, not an
   * array, so code indexing them must pick the field by hand.
   */
  @NonNull
  public final ImageView question1;

  @NonNull
  public final ImageView question2;

  @NonNull
  public final ImageView question3;

  @NonNull
  public final Button trueButton;

  private TrueFalseGameFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView cardsList, @NonNull CircleProgressView circleProgressView,
      @NonNull ConstraintLayout constraintLayout4, @NonNull TextView currentScore,
      @NonNull Button falseButton, @NonNull TextView gameTimerText,
      @NonNull ConstraintLayout gameView, @NonNull TextView getReadyTextView,
      @NonNull TextView nextPointsText, @NonNull ImageView playAudioButton,
      @NonNull TextView preparationTimerText, @NonNull ImageView question1,
      @NonNull ImageView question2, @NonNull ImageView question3, @NonNull Button trueButton) {
    this.rootView = rootView;
    this.cardsList = cardsList;
    this.circleProgressView = circleProgressView;
    this.constraintLayout4 = constraintLayout4;
    this.currentScore = currentScore;
    this.falseButton = falseButton;
    this.gameTimerText = gameTimerText;
    this.gameView = gameView;
    this.getReadyTextView = getReadyTextView;
    this.nextPointsText = nextPointsText;
    this.playAudioButton = playAudioButton;
    this.preparationTimerText = preparationTimerText;
    this.question1 = question1;
    this.question2 = question2;
    this.question3 = question3;
    this.trueButton = trueButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrueFalseGameFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrueFalseGameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching, then adds the root only
    // when attachToParent is true. That case requires a non-null parent.
    View root = inflater.inflate(R.layout.true_false_game_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrueFalseGameFragmentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id and ends in an exception.
    int id;
    missingId: {
      // Fifteen lookups follow field order, from cardsList to trueButton, each walking the root's
      // descendants. The first missing id stops the search, so later absences go unreported until
      // the earlier one is resolved.
      RecyclerView cardsList = ViewBindings.findChildViewById(rootView, R.id.cardsList);
      if (cardsList == null) {
        id = R.id.cardsList;
        break missingId;
      }

      CircleProgressView circleProgressView = ViewBindings.findChildViewById(rootView, R.id.circleProgressView);
      if (circleProgressView == null) {
        id = R.id.circleProgressView;
        break missingId;
      }

      ConstraintLayout constraintLayout4 = ViewBindings.findChildViewById(rootView, R.id.constraintLayout4);
      if (constraintLayout4 == null) {
        id = R.id.constraintLayout4;
        break missingId;
      }

      TextView currentScore = ViewBindings.findChildViewById(rootView, R.id.currentScore);
      if (currentScore == null) {
        id = R.id.currentScore;
        break missingId;
      }

      Button falseButton = ViewBindings.findChildViewById(rootView, R.id.falseButton);
      if (falseButton == null) {
        id = R.id.falseButton;
        break missingId;
      }

      TextView gameTimerText = ViewBindings.findChildViewById(rootView, R.id.gameTimerText);
      if (gameTimerText == null) {
        id = R.id.gameTimerText;
        break missingId;
      }

      ConstraintLayout gameView = ViewBindings.findChildViewById(rootView, R.id.gameView);
      if (gameView == null) {
        id = R.id.gameView;
        break missingId;
      }

      TextView getReadyTextView = ViewBindings.findChildViewById(rootView, R.id.getReadyTextView);
      if (getReadyTextView == null) {
        id = R.id.getReadyTextView;
        break missingId;
      }

      TextView nextPointsText = ViewBindings.findChildViewById(rootView, R.id.nextPointsText);
      if (nextPointsText == null) {
        id = R.id.nextPointsText;
        break missingId;
      }

      ImageView playAudioButton = ViewBindings.findChildViewById(rootView, R.id.playAudioButton);
      if (playAudioButton == null) {
        id = R.id.playAudioButton;
        break missingId;
      }

      TextView preparationTimerText = ViewBindings.findChildViewById(rootView, R.id.preparationTimerText);
      if (preparationTimerText == null) {
        id = R.id.preparationTimerText;
        break missingId;
      }

      // If question2 and question3 are both missing, bind stops here at question2. The message
      // reads "Missing required view with ID: <package>:id/question2".
      ImageView question1 = ViewBindings.findChildViewById(rootView, R.id.question1);
      if (question1 == null) {
        id = R.id.question1;
        break missingId;
      }

      ImageView question2 = ViewBindings.findChildViewById(rootView, R.id.question2);
      if (question2 == null) {
        id = R.id.question2;
        break missingId;
      }

      ImageView question3 = ViewBindings.findChildViewById(rootView, R.id.question3);
      if (question3 == null) {
        id = R.id.question3;
        break missingId;
      }

      Button trueButton = ViewBindings.findChildViewById(rootView, R.id.trueButton);
      if (trueButton == null) {
        id = R.id.trueButton;
        break missingId;
      }

      // The root cast happens only after every child is found, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new TrueFalseGameFragmentBinding((ConstraintLayout) rootView, cardsList,
          circleProgressView, constraintLayout4, currentScore, falseButton, gameTimerText,
          gameView, getReadyTextView, nextPointsText, playAudioButton, preparationTimerText,
          question1, question2, question3, trueButton);
    }
    // getResourceName turns the numeric id into its "package:id/name" form, which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
