/*
 * Binds the practice_final_activity layout, a LinearLayout root with seventeen child views: three
 * FrameLayouts, two Buttons, two ImageViews, two CircleProgressView rings, a share RelativeLayout
 * and seven TextViews. inflate creates the tree and passes its root to bind. bind resolves every
 * child by id in a fixed order and only then calls the private constructor, so a binding exists
 * only when all seventeen are present. A missing child ends the lookup at once with a
 * NullPointerException naming that child's resource.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import de.obviza.freeversion.beta.R;

public final class PracticeFinalActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout actionView;

  @NonNull
  public final Button backToStart;

  @NonNull
  public final FrameLayout frameTotal;

  @NonNull
  public final ImageView imageAction;

  @NonNull
  public final ImageView imageStarsCount;

  @NonNull
  public final Button practiceMoreButton;

  @NonNull
  public final CircleProgressView progressCorrectAnswers;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final CircleProgressView progressTotalCards;

  @NonNull
  public final RelativeLayout shareStat;

  @NonNull
  public final TextView textAction;

  @NonNull
  public final TextView textActionMassage;

  @NonNull
  public final TextView textActionTitle;

  @NonNull
  public final TextView textUserMessage;

  @NonNull
  public final TextView textUserProgress;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView userTotalCard;

  /**
   * The constructor only stores references and performs no checks, relying on bind to have found
   * every view before it is called.
   */
  private PracticeFinalActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout actionView, @NonNull Button backToStart, @NonNull FrameLayout frameTotal,
      @NonNull ImageView imageAction, @NonNull ImageView imageStarsCount,
      @NonNull Button practiceMoreButton, @NonNull CircleProgressView progressCorrectAnswers,
      @NonNull FrameLayout progressFrame, @NonNull CircleProgressView progressTotalCards,
      @NonNull RelativeLayout shareStat, @NonNull TextView textAction,
      @NonNull TextView textActionMassage, @NonNull TextView textActionTitle,
      @NonNull TextView textUserMessage, @NonNull TextView textUserProgress,
      @NonNull TextView tvShare, @NonNull TextView userTotalCard) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.backToStart = backToStart;
    this.frameTotal = frameTotal;
    this.imageAction = imageAction;
    this.imageStarsCount = imageStarsCount;
    this.practiceMoreButton = practiceMoreButton;
    this.progressCorrectAnswers = progressCorrectAnswers;
    this.progressFrame = progressFrame;
    this.progressTotalCards = progressTotalCards;
    this.shareStat = shareStat;
    this.textAction = textAction;
    this.textActionMassage = textActionMassage;
    this.textActionTitle = textActionTitle;
    this.textUserMessage = textUserMessage;
    this.textUserProgress = textUserProgress;
    this.tvShare = tvShare;
    this.userTotalCard = userTotalCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PracticeFinalActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root receives no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PracticeFinalActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always asked not to attach, so one call serves both attach modes, and
    // attaching is done explicitly below.
    View root = inflater.inflate(R.layout.practice_final_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PracticeFinalActivityBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in field order, and the first null breaks out. If, say, frame_total and
    // tv_share are both missing, the error names frame_total, and tv_share is never searched.
    missingId: {
      id = R.id.action_view;
      FrameLayout actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.back_to_start;
      Button backToStart = ViewBindings.findChildViewById(rootView, id);
      if (backToStart == null) {
        break missingId;
      }

      id = R.id.frame_total;
      FrameLayout frameTotal = ViewBindings.findChildViewById(rootView, id);
      if (frameTotal == null) {
        break missingId;
      }

      id = R.id.image_action;
      ImageView imageAction = ViewBindings.findChildViewById(rootView, id);
      if (imageAction == null) {
        break missingId;
      }

      id = R.id.image_stars_count;
      ImageView imageStarsCount = ViewBindings.findChildViewById(rootView, id);
      if (imageStarsCount == null) {
        break missingId;
      }

      id = R.id.practiceMoreButton;
      Button practiceMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (practiceMoreButton == null) {
        break missingId;
      }

      // The lookup is typed by the assignment, so a view with this id of a different type fails
      // with a ClassCastException rather than the missing-id message.
      id = R.id.progress_correct_answers;
      CircleProgressView progressCorrectAnswers = ViewBindings.findChildViewById(rootView, id);
      if (progressCorrectAnswers == null) {
        break missingId;
      }

      id = R.id.progress_frame;
      FrameLayout progressFrame = ViewBindings.findChildViewById(rootView, id);
      if (progressFrame == null) {
        break missingId;
      }

      id = R.id.progress_total_cards;
      CircleProgressView progressTotalCards = ViewBindings.findChildViewById(rootView, id);
      if (progressTotalCards == null) {
        break missingId;
      }

      id = R.id.share_stat;
      // share_stat is taken as a RelativeLayout, so the view with that id must be one or a
      // subclass of it.
      RelativeLayout shareStat = ViewBindings.findChildViewById(rootView, id);
      if (shareStat == null) {
        break missingId;
      }

      id = R.id.text_action;
      TextView textAction = ViewBindings.findChildViewById(rootView, id);
      if (textAction == null) {
        break missingId;
      }

      id = R.id.text_action_massage;
      TextView textActionMassage = ViewBindings.findChildViewById(rootView, id);
      if (textActionMassage == null) {
        break missingId;
      }

      id = R.id.text_action_title;
      TextView textActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textActionTitle == null) {
        break missingId;
      }

      id = R.id.text_user_message;
      TextView textUserMessage = ViewBindings.findChildViewById(rootView, id);
      if (textUserMessage == null) {
        break missingId;
      }

      id = R.id.text_user_progress;
      TextView textUserProgress = ViewBindings.findChildViewById(rootView, id);
      if (textUserProgress == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.user_total_card;
      TextView userTotalCard = ViewBindings.findChildViewById(rootView, id);
      if (userTotalCard == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; if bind is given some other view that contains
      // these ids, the cast fails after all the lookups have succeeded.
      return new PracticeFinalActivityBinding((LinearLayout) rootView, actionView, backToStart,
          frameTotal, imageAction, imageStarsCount, practiceMoreButton, progressCorrectAnswers,
          progressFrame, progressTotalCards, shareStat, textAction, textActionMassage,
          textActionTitle, textUserMessage, textUserProgress, tvShare, userTotalCard);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
