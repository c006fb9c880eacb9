/*
 * Maps a summary screen with a ConstraintLayout root to typed fields for its toolbar, title,
 * cover, card count, flag images, three learn-direction choices, two activation choices, a start
 * button and several labels. Inflation always funnels into bind, which resolves every child by ID
 * in field order; a single absent child aborts the whole binding with an exception naming it, so a
 * returned instance never holds a null field. Fields are final and set only in the private
 * constructor, so one binding describes one inflated tree and has to be recreated if the layout is
 * inflated again.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import de.obviza.freeversion.beta.R;

public final class Sync2LearnSummaryBinding implements ViewBinding {
  @NotNull
  private final ConstraintLayout rootView;

  @NotNull
  public final TextView activationTypeTextView;

  /**
   * One of three direction groups, each a RadioButton, a RelativeLayout container and an ImageView
   * under the prefixes both, norm and opp; this class only exposes them and sets no checked state
   * or link between the buttons.
   */
  @NotNull
  public final RadioButton bothDirBtn;

  @NotNull
  public final RelativeLayout bothDirContainer;

  @NotNull
  public final TextView cardCount;

  @NotNull
  public final CardView cardView;

  @NotNull
  public final ImageView cover;

  @NotNull
  public final LinearLayout directions;

  @NotNull
  public final ImageView flagAnswer;

  @NotNull
  public final ImageView flagQuestion;

  @NotNull
  public final ImageView imgBoth;

  @NotNull
  public final ImageView imgNorm;

  @NotNull
  public final ImageView imgOpp;

  @NotNull
  public final RelativeLayout learnDirectionSelectionContainer;

  @NotNull
  public final TextView learnDirectionText;

  @NotNull
  public final TextView learnView;

  @NotNull
  public final LinearLayout modeContainer;

  /**
   * Normal and quick activation each come as a RadioButton, a container and a main and a
   * description text; like the direction buttons, they are exposed as found and not grouped here.
   */
  @NotNull
  public final TextView normActivationTextDescription;

  @NotNull
  public final TextView normActivationTextMain;

  @NotNull
  public final RadioButton normDirBtn;

  @NotNull
  public final RelativeLayout normDirContainer;

  @NotNull
  public final RadioButton normalActivation;

  @NotNull
  public final RelativeLayout normalActivationContainer;

  @NotNull
  public final TextView notSwapCard;

  @NotNull
  public final RadioButton oppDirBtn;

  @NotNull
  public final RelativeLayout oppDirContainer;

  @NotNull
  public final RadioButton quickActivation;

  @NotNull
  public final RelativeLayout quickActivationContainer;

  @NotNull
  public final TextView quickActivationDescription;

  @NotNull
  public final TextView quickActivationTextMain;

  @NotNull
  public final TextView shareTest;

  @NotNull
  public final Button startLearning;

  @NotNull
  public final TextView textView4;

  @NotNull
  public final TextView title;

  @NotNull
  public final Toolbar toolbar;

  @NotNull
  public final TextView unitList;

  /**
   * Declared as plain View, so bind accepts a view of any class under this ID; callers that need a
   * specific subtype have to cast it themselves.
   */
  @NotNull
  public final View view5;

  /**
   * Private, so instances exist only after bind has found every child; the arguments are stored
   * one to one into the fields of the same name.
   */
  private Sync2LearnSummaryBinding(@NotNull ConstraintLayout rootView,
      @NotNull TextView activationTypeTextView, @NotNull RadioButton bothDirBtn,
      @NotNull RelativeLayout bothDirContainer, @NotNull TextView cardCount,
      @NotNull CardView cardView, @NotNull ImageView cover, @NotNull LinearLayout directions,
      @NotNull ImageView flagAnswer, @NotNull ImageView flagQuestion, @NotNull ImageView imgBoth,
      @NotNull ImageView imgNorm, @NotNull ImageView imgOpp,
      @NotNull RelativeLayout learnDirectionSelectionContainer,
      @NotNull TextView learnDirectionText, @NotNull TextView learnView,
      @NotNull LinearLayout modeContainer, @NotNull TextView normActivationTextDescription,
      @NotNull TextView normActivationTextMain, @NotNull RadioButton normDirBtn,
      @NotNull RelativeLayout normDirContainer, @NotNull RadioButton normalActivation,
      @NotNull RelativeLayout normalActivationContainer, @NotNull TextView notSwapCard,
      @NotNull RadioButton oppDirBtn, @NotNull RelativeLayout oppDirContainer,
      @NotNull RadioButton quickActivation, @NotNull RelativeLayout quickActivationContainer,
      @NotNull TextView quickActivationDescription, @NotNull TextView quickActivationTextMain,
      @NotNull TextView shareTest, @NotNull Button startLearning, @NotNull TextView textView4,
      @NotNull TextView title, @NotNull Toolbar toolbar, @NotNull TextView unitList,
      @NotNull View view5) {
    this.rootView = rootView;
    this.activationTypeTextView = activationTypeTextView;
    this.bothDirBtn = bothDirBtn;
    this.bothDirContainer = bothDirContainer;
    this.cardCount = cardCount;
    this.cardView = cardView;
    this.cover = cover;
    this.directions = directions;
    this.flagAnswer = flagAnswer;
    this.flagQuestion = flagQuestion;
    this.imgBoth = imgBoth;
    this.imgNorm = imgNorm;
    this.imgOpp = imgOpp;
    this.learnDirectionSelectionContainer = learnDirectionSelectionContainer;
    this.learnDirectionText = learnDirectionText;
    this.learnView = learnView;
    this.modeContainer = modeContainer;
    this.normActivationTextDescription = normActivationTextDescription;
    this.normActivationTextMain = normActivationTextMain;
    this.normDirBtn = normDirBtn;
    this.normDirContainer = normDirContainer;
    this.normalActivation = normalActivation;
    this.normalActivationContainer = normalActivationContainer;
    this.notSwapCard = notSwapCard;
    this.oppDirBtn = oppDirBtn;
    this.oppDirContainer = oppDirContainer;
    this.quickActivation = quickActivation;
    this.quickActivationContainer = quickActivationContainer;
    this.quickActivationDescription = quickActivationDescription;
    this.quickActivationTextMain = quickActivationTextMain;
    this.shareTest = shareTest;
    this.startLearning = startLearning;
    this.textView4 = textView4;
    this.title = title;
    this.toolbar = toolbar;
    this.unitList = unitList;
    this.view5 = view5;
  }

  /**
   * Returns the view bind received, already checked by bind's cast to be a ConstraintLayout.
   */
  @Override
  @NotNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and without a parent, so the root gets no container-derived layout
   * parameters.
   */
  @NotNull
  public static Sync2LearnSummaryBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses parent only to build layout parameters during inflation and attaches through addView
   * afterwards, and only when attachToParent is true; in that case parent must not be null.
   */
  @NotNull
  public static Sync2LearnSummaryBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sync2_learn_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the IDs one after another inside the labeled block; any null result breaks out at once,
   * skipping the remaining lookups and the constructor, and falls through to the exception.
   * Because the search starts at rootView's children, the root's own ID is never matched, and a
   * child that is present but of a different class than its field throws ClassCastException
   * instead.
   */
  @NotNull
  public static Sync2LearnSummaryBinding bind(@NotNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before every lookup so the failure path below knows which one came up
      // empty.
      id = R.id.activation_type_text_view;
      TextView activationTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (activationTypeTextView == null) {
        break missingId;
      }

      id = R.id.both_dir_btn;
      RadioButton bothDirBtn = ViewBindings.findChildViewById(rootView, id);
      if (bothDirBtn == null) {
        break missingId;
      }

      id = R.id.both_dir_container;
      RelativeLayout bothDirContainer = ViewBindings.findChildViewById(rootView, id);
      if (bothDirContainer == null) {
        break missingId;
      }

      id = R.id.card_count;
      TextView cardCount = ViewBindings.findChildViewById(rootView, id);
      if (cardCount == null) {
        break missingId;
      }

      // Must be an AndroidX CardView; if the layout puts another view class under this ID, the
      // assignment throws ClassCastException rather than reporting a missing view.
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.directions;
      LinearLayout directions = ViewBindings.findChildViewById(rootView, id);
      if (directions == null) {
        break missingId;
      }

      id = R.id.flag_answer;
      ImageView flagAnswer = ViewBindings.findChildViewById(rootView, id);
      if (flagAnswer == null) {
        break missingId;
      }

      id = R.id.flag_question;
      ImageView flagQuestion = ViewBindings.findChildViewById(rootView, id);
      if (flagQuestion == null) {
        break missingId;
      }

      id = R.id.img_both;
      ImageView imgBoth = ViewBindings.findChildViewById(rootView, id);
      if (imgBoth == null) {
        break missingId;
      }

      id = R.id.img_norm;
      ImageView imgNorm = ViewBindings.findChildViewById(rootView, id);
      if (imgNorm == null) {
        break missingId;
      }

      id = R.id.img_opp;
      ImageView imgOpp = ViewBindings.findChildViewById(rootView, id);
      if (imgOpp == null) {
        break missingId;
      }

      // The search covers all descendants of rootView, not only its direct children, so nested
      // containers like this one are found wherever they sit in the tree.
      id = R.id.learn_direction_selection_container;
      RelativeLayout learnDirectionSelectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (learnDirectionSelectionContainer == null) {
        break missingId;
      }

      id = R.id.learnDirectionText;
      TextView learnDirectionText = ViewBindings.findChildViewById(rootView, id);
      if (learnDirectionText == null) {
        break missingId;
      }

      id = R.id.learnView;
      TextView learnView = ViewBindings.findChildViewById(rootView, id);
      if (learnView == null) {
        break missingId;
      }

      id = R.id.modeContainer;
      LinearLayout modeContainer = ViewBindings.findChildViewById(rootView, id);
      if (modeContainer == null) {
        break missingId;
      }

      id = R.id.norm_activation_text_description;
      TextView normActivationTextDescription = ViewBindings.findChildViewById(rootView, id);
      if (normActivationTextDescription == null) {
        break missingId;
      }

      id = R.id.norm_activation_text_main;
      TextView normActivationTextMain = ViewBindings.findChildViewById(rootView, id);
      if (normActivationTextMain == null) {
        break missingId;
      }

      id = R.id.norm_dir_btn;
      RadioButton normDirBtn = ViewBindings.findChildViewById(rootView, id);
      if (normDirBtn == null) {
        break missingId;
      }

      id = R.id.norm_dir_container;
      RelativeLayout normDirContainer = ViewBindings.findChildViewById(rootView, id);
      if (normDirContainer == null) {
        break missingId;
      }

      id = R.id.normal_activation;
      RadioButton normalActivation = ViewBindings.findChildViewById(rootView, id);
      if (normalActivation == null) {
        break missingId;
      }

      id = R.id.normal_activation_container;
      RelativeLayout normalActivationContainer = ViewBindings.findChildViewById(rootView, id);
      if (normalActivationContainer == null) {
        break missingId;
      }

      id = R.id.not_swap_card;
      TextView notSwapCard = ViewBindings.findChildViewById(rootView, id);
      if (notSwapCard == null) {
        break missingId;
      }

      id = R.id.opp_dir_btn;
      RadioButton oppDirBtn = ViewBindings.findChildViewById(rootView, id);
      if (oppDirBtn == null) {
        break missingId;
      }

      id = R.id.opp_dir_container;
      RelativeLayout oppDirContainer = ViewBindings.findChildViewById(rootView, id);
      if (oppDirContainer == null) {
        break missingId;
      }

      id = R.id.quick_activation;
      RadioButton quickActivation = ViewBindings.findChildViewById(rootView, id);
      if (quickActivation == null) {
        break missingId;
      }

      id = R.id.quick_activation_container;
      RelativeLayout quickActivationContainer = ViewBindings.findChildViewById(rootView, id);
      if (quickActivationContainer == null) {
        break missingId;
      }

      id = R.id.quick_activation_description;
      TextView quickActivationDescription = ViewBindings.findChildViewById(rootView, id);
      if (quickActivationDescription == null) {
        break missingId;
      }

      id = R.id.quick_activation_text_main;
      TextView quickActivationTextMain = ViewBindings.findChildViewById(rootView, id);
      if (quickActivationTextMain == null) {
        break missingId;
      }

      id = R.id.shareTest;
      TextView shareTest = ViewBindings.findChildViewById(rootView, id);
      if (shareTest == null) {
        break missingId;
      }

      id = R.id.start_learning;
      Button startLearning = ViewBindings.findChildViewById(rootView, id);
      if (startLearning == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // If several descendants carried this ID, the one the search reaches first would be bound
      // and the others ignored.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Typed as the AppCompat Toolbar, not the platform class; the layout must use that class for
      // this ID or the assignment throws ClassCastException.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unit_list;
      TextView unitList = ViewBindings.findChildViewById(rootView, id);
      if (unitList == null) {
        break missingId;
      }

      // Last lookup; reaching the constructor below means every earlier lookup in this block
      // returned a view.
      id = R.id.view5;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      // The cast makes the root's own class a precondition: a root that is not a ConstraintLayout
      // throws ClassCastException here, even though every child was already found.
      return new Sync2LearnSummaryBinding((ConstraintLayout) rootView, activationTypeTextView,
          bothDirBtn, bothDirContainer, cardCount, cardView, cover, directions, flagAnswer,
          flagQuestion, imgBoth, imgNorm, imgOpp, learnDirectionSelectionContainer,
          learnDirectionText, learnView, modeContainer, normActivationTextDescription,
          normActivationTextMain, normDirBtn, normDirContainer, normalActivation,
          normalActivationContainer, notSwapCard, oppDirBtn, oppDirContainer, quickActivation,
          quickActivationContainer, quickActivationDescription, quickActivationTextMain, shareTest,
          startLearning, textView4, title, toolbar, unitList, view5);
    }
    // Example: if shareTest were the first absent child, every lookup before it succeeded, id
    // holds R.id.shareTest, and the message is the fixed prefix followed by that ID's resource
    // name, of the form package:id/shareTest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
