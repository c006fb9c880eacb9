/*
 * Wraps an inflated day_activity_item layout and hands out typed references to its views, so
 * callers avoid repeated lookups. Layouts come in through either inflate overload or through bind
 * on an existing view tree; both paths end in bind. bind looks up each required view by ID in a
 * fixed order and stops at the first missing one, reporting its resource name in a
 * NullPointerException. Only after every lookup succeeds does it call the private constructor, so
 * a returned binding never holds a null view. The object keeps no other state; its fields are
 * final references into the one view tree.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * The type Day activity item binding.
 */
public final class DayActivityItemBinding implements ViewBinding {
  /**
   * Kept as the concrete LinearLayout type so getRoot can return it without a cast; it is the view
   * bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activatedNew;

  @NonNull
  public final TextView activityDate;

  @NonNull
  public final ConstraintLayout activityItem;

  @NonNull
  public final TextView dueCardsAmount;

  @NonNull
  public final ImageView expandButton;

  @NonNull
  public final ImageView expandButton2;

  @NonNull
  public final ExpandableLayout expandableInfo;

  @NonNull
  public final TextView learnedCardsCount;

  @NonNull
  public final TextView learnedForTest;

  @NonNull
  public final TextView practiceTime;

  @NonNull
  public final TextView q;

  @NonNull
  public final TextView regularlyLearned;

  /**
   * Not looked up by ID: bind takes the root view itself, so this field and rootView always refer
   * to the same LinearLayout object.
   */
  @NonNull
  public final LinearLayout selectSchoolItem;

  @NonNull
  public final TextView textView94;

  @NonNull
  public final TextView textView96;

  @NonNull
  public final TextView textView98;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only once every
   * lookup has returned a non-null view.
   */
  private DayActivityItemBinding(@NonNull LinearLayout rootView, @NonNull TextView activatedNew,
      @NonNull TextView activityDate, @NonNull ConstraintLayout activityItem,
      @NonNull TextView dueCardsAmount, @NonNull ImageView expandButton,
      @NonNull ImageView expandButton2, @NonNull ExpandableLayout expandableInfo,
      @NonNull TextView learnedCardsCount, @NonNull TextView learnedForTest,
      @NonNull TextView practiceTime, @NonNull TextView q, @NonNull TextView regularlyLearned,
      @NonNull LinearLayout selectSchoolItem, @NonNull TextView textView94,
      @NonNull TextView textView96, @NonNull TextView textView98) {
    this.rootView = rootView;
    this.activatedNew = activatedNew;
    this.activityDate = activityDate;
    this.activityItem = activityItem;
    this.dueCardsAmount = dueCardsAmount;
    this.expandButton = expandButton;
    this.expandButton2 = expandButton2;
    this.expandableInfo = expandableInfo;
    this.learnedCardsCount = learnedCardsCount;
    this.learnedForTest = learnedForTest;
    this.practiceTime = practiceTime;
    this.q = q;
    this.regularlyLearned = regularlyLearned;
    this.selectSchoolItem = selectSchoolItem;
    this.textView94 = textView94;
    this.textView96 = textView96;
    this.textView98 = textView98;
  }

  /**
   * Returns the top view of the layout, which callers add to a window, list row or parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate day activity item binding.
   *
   * @param inflater the inflater
   * @return the day activity item binding
   */
  @NonNull
  public static DayActivityItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root is inflated without layout parameters
    // taken from any container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate day activity item binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attach to parent
   * @return the day activity item binding
   */
  @NonNull
  public static DayActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout's own root
    // rather than the parent; the parent, if given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.day_activity_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // The freshly inflated tree goes through the same checks as any externally supplied view.
    return bind(root);
  }

  /**
   * Bind day activity item binding.
   *
   * @param rootView the root view
   * @return the day activity item binding
   */
  @NonNull
  public static DayActivityItemBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed.
    int id;
    // Any break jumps past the return to the error code below; falling off the end of this block
    // means some view was missing.
    missingId: {
      id = R.id.activatedNew;
      // Searches the children of rootView; the lookups run top to bottom, so only the first
      // missing view in this order is ever reported.
      TextView activatedNew = ViewBindings.findChildViewById(rootView, id);
      if (activatedNew == null) {
        break missingId;
      }

      id = R.id.activityDate;
      TextView activityDate = ViewBindings.findChildViewById(rootView, id);
      if (activityDate == null) {
        break missingId;
      }

      id = R.id.activityItem;
      ConstraintLayout activityItem = ViewBindings.findChildViewById(rootView, id);
      if (activityItem == null) {
        break missingId;
      }

      id = R.id.dueCardsAmount;
      TextView dueCardsAmount = ViewBindings.findChildViewById(rootView, id);
      if (dueCardsAmount == null) {
        break missingId;
      }

      id = R.id.expandButton;
      ImageView expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.expandButton2;
      ImageView expandButton2 = ViewBindings.findChildViewById(rootView, id);
      if (expandButton2 == null) {
        break missingId;
      }

      id = R.id.expandableInfo;
      ExpandableLayout expandableInfo = ViewBindings.findChildViewById(rootView, id);
      if (expandableInfo == null) {
        break missingId;
      }

      id = R.id.learnedCardsCount;
      TextView learnedCardsCount = ViewBindings.findChildViewById(rootView, id);
      if (learnedCardsCount == null) {
        break missingId;
      }

      id = R.id.learnedForTest;
      TextView learnedForTest = ViewBindings.findChildViewById(rootView, id);
      if (learnedForTest == null) {
        break missingId;
      }

      id = R.id.practiceTime;
      TextView practiceTime = ViewBindings.findChildViewById(rootView, id);
      if (practiceTime == null) {
        break missingId;
      }

      id = R.id.q;
      TextView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.regularlyLearned;
      TextView regularlyLearned = ViewBindings.findChildViewById(rootView, id);
      if (regularlyLearned == null) {
        break missingId;
      }

      // Cast rather than looked up; if the root is not a LinearLayout this throws
      // ClassCastException instead of the missing-view error, and does so before textView94 is
      // checked.
      LinearLayout selectSchoolItem = (LinearLayout) rootView;

      id = R.id.textView94;
      TextView textView94 = ViewBindings.findChildViewById(rootView, id);
      if (textView94 == null) {
        break missingId;
      }

      id = R.id.textView96;
      TextView textView96 = ViewBindings.findChildViewById(rootView, id);
      if (textView96 == null) {
        break missingId;
      }

      id = R.id.textView98;
      TextView textView98 = ViewBindings.findChildViewById(rootView, id);
      if (textView98 == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the same root is passed twice, once as
      // rootView and once as selectSchoolItem.
      return new DayActivityItemBinding((LinearLayout) rootView, activatedNew, activityDate,
          activityItem, dueCardsAmount, expandButton, expandButton2, expandableInfo,
          learnedCardsCount, learnedForTest, practiceTime, q, regularlyLearned, selectSchoolItem,
          textView94, textView96, textView98);
    }
    // Turns the numeric ID into its resource name for the message. For example, if activityDate is
    // absent, id still holds R.id.activityDate at the break, so that entry is named even though
    // activatedNew was found.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is treated as a hard failure, not a null field, so layout and
    // binding mismatches surface when bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
