/*
 * Looks up a fixed set of child views by resource id in the practice-settings layout and holds
 * them as typed, non-null public fields, with the layout's LinearLayout root kept privately.
 * Callers start with one of the two inflate overloads, or with bind if the view hierarchy already
 * exists. Every path ends in bind, which resolves each id in a fixed order and then calls the
 * private constructor. If any id is not found, no object is built and bind throws instead. The
 * returned object only holds references and has no state beyond them.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Stays tied to the view hierarchy it was bound from, and never looks views up again after bind
 * returns.
 */
public final class Sync2ActivityPracticeSettingsBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that type. A root of any other type fails
   * with a ClassCastException after all lookups have passed.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final and is set only by the private constructor. Only bind reaches
   * that constructor, after every lookup has returned a view, so no field is ever null on a
   * returned binding.
   */
  @NonNull
  public final Switch acceleratedPracticeSwitcher;

  @NonNull
  public final Switch assessmentSwitcher;

  @NonNull
  public final Switch autoPlayAudioSwitcher;

  @NonNull
  public final TextView btnAcceptAsCorrectNextCard;

  @NonNull
  public final TextView btnAcceptAsCorrectRetype;

  @NonNull
  public final TextView btnReduceOnePhase;

  @NonNull
  public final TextView btnResetProgress;

  @NonNull
  public final TextView btnRetypeAnswer;

  @NonNull
  public final ConstraintLayout constraintLayout8;

  @NonNull
  public final TextView currentFontSize;

  @NonNull
  public final TextView currentTthLimit;

  @NonNull
  public final ExpandableLayout expandableInput;

  @NonNull
  public final Switch fontArSwitcher;

  @NonNull
  public final SeekBar fontSizeSeekBar;

  @NonNull
  public final Switch ignoreCaseSwitcher;

  /**
   * Holds a nested binding, not the raw included view. bind wraps the view found under the include
   * id before storing it here.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final TextView inputLockedInfo;

  /**
   * Fields typed as plain View (inputMask, resetProgressMask, view11 to view13, wrongInputMask)
   * are stored without a narrower type. Callers get only View methods from them unless they cast.
   */
  @NonNull
  public final View inputMask;

  @NonNull
  public final Switch inputSwitcher;

  @NonNull
  public final TextView onWrongAnswerDesc;

  @NonNull
  public final TextView onWrongInputDesc;

  @NonNull
  public final TextView onWrongInputLockedInfo;

  @NonNull
  public final TextView phaseResetLockedInfo;

  @NonNull
  public final View resetProgressMask;

  @NonNull
  public final SeekBar seekBarTth;

  @NonNull
  public final Switch showPracticewarning;

  @NonNull
  public final TextView textView42;

  @NonNull
  public final TextView textView43;

  @NonNull
  public final TextView textView44;

  @NonNull
  public final TextView textView45;

  @NonNull
  public final TextView textView46;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView textView50;

  @NonNull
  public final TextView textView57;

  @NonNull
  public final View view11;

  @NonNull
  public final View view12;

  @NonNull
  public final View view13;

  @NonNull
  public final View wrongInputMask;

  /**
   * Private so that a binding can only come from bind. The parameter order must match both the
   * field list and the argument order in bind's constructor call, because most parameters share a
   * type and a swap would still compile.
   */
  private Sync2ActivityPracticeSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Switch acceleratedPracticeSwitcher, @NonNull Switch assessmentSwitcher,
      @NonNull Switch autoPlayAudioSwitcher, @NonNull TextView btnAcceptAsCorrectNextCard,
      @NonNull TextView btnAcceptAsCorrectRetype, @NonNull TextView btnReduceOnePhase,
      @NonNull TextView btnResetProgress, @NonNull TextView btnRetypeAnswer,
      @NonNull ConstraintLayout constraintLayout8, @NonNull TextView currentFontSize,
      @NonNull TextView currentTthLimit, @NonNull ExpandableLayout expandableInput,
      @NonNull Switch fontArSwitcher, @NonNull SeekBar fontSizeSeekBar,
      @NonNull Switch ignoreCaseSwitcher, @NonNull ToolbarBinding include,
      @NonNull TextView inputLockedInfo, @NonNull View inputMask, @NonNull Switch inputSwitcher,
      @NonNull TextView onWrongAnswerDesc, @NonNull TextView onWrongInputDesc,
      @NonNull TextView onWrongInputLockedInfo, @NonNull TextView phaseResetLockedInfo,
      @NonNull View resetProgressMask, @NonNull SeekBar seekBarTth,
      @NonNull Switch showPracticewarning, @NonNull TextView textView42,
      @NonNull TextView textView43, @NonNull TextView textView44, @NonNull TextView textView45,
      @NonNull TextView textView46, @NonNull TextView textView47, @NonNull TextView textView48,
      @NonNull TextView textView50, @NonNull TextView textView57, @NonNull View view11,
      @NonNull View view12, @NonNull View view13, @NonNull View wrongInputMask) {
    this.rootView = rootView;
    this.acceleratedPracticeSwitcher = acceleratedPracticeSwitcher;
    this.assessmentSwitcher = assessmentSwitcher;
    this.autoPlayAudioSwitcher = autoPlayAudioSwitcher;
    this.btnAcceptAsCorrectNextCard = btnAcceptAsCorrectNextCard;
    this.btnAcceptAsCorrectRetype = btnAcceptAsCorrectRetype;
    this.btnReduceOnePhase = btnReduceOnePhase;
    this.btnResetProgress = btnResetProgress;
    this.btnRetypeAnswer = btnRetypeAnswer;
    this.constraintLayout8 = constraintLayout8;
    this.currentFontSize = currentFontSize;
    this.currentTthLimit = currentTthLimit;
    this.expandableInput = expandableInput;
    this.fontArSwitcher = fontArSwitcher;
    this.fontSizeSeekBar = fontSizeSeekBar;
    this.ignoreCaseSwitcher = ignoreCaseSwitcher;
    this.include = include;
    this.inputLockedInfo = inputLockedInfo;
    this.inputMask = inputMask;
    this.inputSwitcher = inputSwitcher;
    this.onWrongAnswerDesc = onWrongAnswerDesc;
    this.onWrongInputDesc = onWrongInputDesc;
    this.onWrongInputLockedInfo = onWrongInputLockedInfo;
    this.phaseResetLockedInfo = phaseResetLockedInfo;
    this.resetProgressMask = resetProgressMask;
    this.seekBarTth = seekBarTth;
    this.showPracticewarning = showPracticewarning;
    this.textView42 = textView42;
    this.textView43 = textView43;
    this.textView44 = textView44;
    this.textView45 = textView45;
    this.textView46 = textView46;
    this.textView47 = textView47;
    this.textView48 = textView48;
    this.textView50 = textView50;
    this.textView57 = textView57;
    this.view11 = view11;
    this.view12 = view12;
    this.view13 = view13;
    this.wrongInputMask = wrongInputMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout instance that bind received and cast, so attaching it
    // elsewhere moves the views every field refers to.
    return rootView;
  }

  @NonNull
  public static Sync2ActivityPracticeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent with attachToParent false. The layout is inflated without parent
    // layout params, and the caller is responsible for adding the root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityPracticeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false as attachRoot, even when attaching. LayoutInflater.inflate with
    // attachRoot true would return the parent rather than the inflated root, and bind needs the
    // inflated root. The parent is still passed so the root receives layout params built from it.
    View root = inflater.inflate(R.layout.sync2_activity_practice_settings, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation. parent must be non-null whenever attachToParent
      // is true, because it is dereferenced here without a check.
      parent.addView(root);
    }
    // Any missing required view makes bind throw here, after the root may already have been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityPracticeSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its resource id into id before searching. When a search returns null, the
    // break leaves the block with id still naming that view, and the code after the block reports
    // it. Only the first missing id in this order is reported. For example, if
    // acceleratedPracticeSwitcher is found but assessmentSwitcher is not, id holds
    // R.id.assessmentSwitcher when the block exits.
    missingId: {
      id = R.id.acceleratedPracticeSwitcher;
      Switch acceleratedPracticeSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (acceleratedPracticeSwitcher == null) {
        break missingId;
      }

      id = R.id.assessmentSwitcher;
      Switch assessmentSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (assessmentSwitcher == null) {
        break missingId;
      }

      id = R.id.autoPlayAudioSwitcher;
      Switch autoPlayAudioSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (autoPlayAudioSwitcher == null) {
        break missingId;
      }

      id = R.id.btnAcceptAsCorrectNextCard;
      TextView btnAcceptAsCorrectNextCard = ViewBindings.findChildViewById(rootView, id);
      if (btnAcceptAsCorrectNextCard == null) {
        break missingId;
      }

      id = R.id.btnAcceptAsCorrectRetype;
      TextView btnAcceptAsCorrectRetype = ViewBindings.findChildViewById(rootView, id);
      if (btnAcceptAsCorrectRetype == null) {
        break missingId;
      }

      id = R.id.btnReduceOnePhase;
      TextView btnReduceOnePhase = ViewBindings.findChildViewById(rootView, id);
      if (btnReduceOnePhase == null) {
        break missingId;
      }

      id = R.id.btnResetProgress;
      TextView btnResetProgress = ViewBindings.findChildViewById(rootView, id);
      if (btnResetProgress == null) {
        break missingId;
      }

      id = R.id.btnRetypeAnswer;
      TextView btnRetypeAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnRetypeAnswer == null) {
        break missingId;
      }

      id = R.id.constraintLayout8;
      ConstraintLayout constraintLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout8 == null) {
        break missingId;
      }

      id = R.id.currentFontSize;
      TextView currentFontSize = ViewBindings.findChildViewById(rootView, id);
      if (currentFontSize == null) {
        break missingId;
      }

      id = R.id.currentTthLimit;
      TextView currentTthLimit = ViewBindings.findChildViewById(rootView, id);
      if (currentTthLimit == null) {
        break missingId;
      }

      id = R.id.expandableInput;
      ExpandableLayout expandableInput = ViewBindings.findChildViewById(rootView, id);
      if (expandableInput == null) {
        break missingId;
      }

      id = R.id.fontArSwitcher;
      Switch fontArSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (fontArSwitcher == null) {
        break missingId;
      }

      id = R.id.fontSizeSeekBar;
      SeekBar fontSizeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeSeekBar == null) {
        break missingId;
      }

      id = R.id.ignoreCaseSwitcher;
      Switch ignoreCaseSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (ignoreCaseSwitcher == null) {
        break missingId;
      }

      id = R.id.include;
      // The included layout is first found as a plain View, because its own type is not known
      // here, and is then handed to ToolbarBinding.bind.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Runs before the lookups that follow, so a failure inside ToolbarBinding.bind surfaces
      // before any later id in this block is checked.
      ToolbarBinding binding_include = ToolbarBinding.bind(include);

      id = R.id.inputLockedInfo;
      TextView inputLockedInfo = ViewBindings.findChildViewById(rootView, id);
      if (inputLockedInfo == null) {
        break missingId;
      }

      id = R.id.inputMask;
      View inputMask = ViewBindings.findChildViewById(rootView, id);
      if (inputMask == null) {
        break missingId;
      }

      id = R.id.inputSwitcher;
      Switch inputSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (inputSwitcher == null) {
        break missingId;
      }

      id = R.id.onWrongAnswerDesc;
      TextView onWrongAnswerDesc = ViewBindings.findChildViewById(rootView, id);
      if (onWrongAnswerDesc == null) {
        break missingId;
      }

      id = R.id.onWrongInputDesc;
      TextView onWrongInputDesc = ViewBindings.findChildViewById(rootView, id);
      if (onWrongInputDesc == null) {
        break missingId;
      }

      id = R.id.onWrongInputLockedInfo;
      TextView onWrongInputLockedInfo = ViewBindings.findChildViewById(rootView, id);
      if (onWrongInputLockedInfo == null) {
        break missingId;
      }

      id = R.id.phaseResetLockedInfo;
      TextView phaseResetLockedInfo = ViewBindings.findChildViewById(rootView, id);
      if (phaseResetLockedInfo == null) {
        break missingId;
      }

      id = R.id.resetProgressMask;
      View resetProgressMask = ViewBindings.findChildViewById(rootView, id);
      if (resetProgressMask == null) {
        break missingId;
      }

      id = R.id.seekBarTth;
      SeekBar seekBarTth = ViewBindings.findChildViewById(rootView, id);
      if (seekBarTth == null) {
        break missingId;
      }

      id = R.id.showPracticewarning;
      Switch showPracticewarning = ViewBindings.findChildViewById(rootView, id);
      if (showPracticewarning == null) {
        break missingId;
      }

      id = R.id.textView42;
      TextView textView42 = ViewBindings.findChildViewById(rootView, id);
      if (textView42 == null) {
        break missingId;
      }

      id = R.id.textView43;
      TextView textView43 = ViewBindings.findChildViewById(rootView, id);
      if (textView43 == null) {
        break missingId;
      }

      id = R.id.textView44;
      TextView textView44 = ViewBindings.findChildViewById(rootView, id);
      if (textView44 == null) {
        break missingId;
      }

      id = R.id.textView45;
      TextView textView45 = ViewBindings.findChildViewById(rootView, id);
      if (textView45 == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = ViewBindings.findChildViewById(rootView, id);
      if (textView46 == null) {
        break missingId;
      }

      id = R.id.textView47;
      TextView textView47 = ViewBindings.findChildViewById(rootView, id);
      if (textView47 == null) {
        break missingId;
      }

      id = R.id.textView48;
      TextView textView48 = ViewBindings.findChildViewById(rootView, id);
      if (textView48 == null) {
        break missingId;
      }

      id = R.id.textView50;
      TextView textView50 = ViewBindings.findChildViewById(rootView, id);
      if (textView50 == null) {
        break missingId;
      }

      id = R.id.textView57;
      TextView textView57 = ViewBindings.findChildViewById(rootView, id);
      if (textView57 == null) {
        break missingId;
      }

      id = R.id.view11;
      View view11 = ViewBindings.findChildViewById(rootView, id);
      if (view11 == null) {
        break missingId;
      }

      id = R.id.view12;
      View view12 = ViewBindings.findChildViewById(rootView, id);
      if (view12 == null) {
        break missingId;
      }

      id = R.id.view13;
      View view13 = ViewBindings.findChildViewById(rootView, id);
      if (view13 == null) {
        break missingId;
      }

      // Last of the required lookups. Reaching the return means every id above resolved to a
      // non-null view.
      id = R.id.wrongInputMask;
      View wrongInputMask = ViewBindings.findChildViewById(rootView, id);
      if (wrongInputMask == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Arguments follow the constructor's
      // parameter order exactly, with binding_include passed in place of the raw included view.
      return new Sync2ActivityPracticeSettingsBinding((LinearLayout) rootView,
          acceleratedPracticeSwitcher, assessmentSwitcher, autoPlayAudioSwitcher,
          btnAcceptAsCorrectNextCard, btnAcceptAsCorrectRetype, btnReduceOnePhase, btnResetProgress,
          btnRetypeAnswer, constraintLayout8, currentFontSize, currentTthLimit, expandableInput,
          fontArSwitcher, fontSizeSeekBar, ignoreCaseSwitcher, binding_include, inputLockedInfo,
          inputMask, inputSwitcher, onWrongAnswerDesc, onWrongInputDesc, onWrongInputLockedInfo,
          phaseResetLockedInfo, resetProgressMask, seekBarTth, showPracticewarning, textView42,
          textView43, textView44, textView45, textView46, textView47, textView48, textView50,
          textView57, view11, view12, view13, wrongInputMask);
    }
    // Reached only through a break, so id is the first id whose lookup returned null.
    // getResourceName turns it into a readable name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled as a NullPointerException rather than a null return. Callers
    // never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
