/*
 * Binds the leaderboard_school_list_item layout to one holder of typed references: many TextViews,
 * an ImageView, an ExpandableLayout from the cachapa expandablelayout library, and the
 * LinearLayout root. The inflate overloads inflate the layout, optionally attach it, and call
 * bind, which callers may also call directly on an inflated view. bind looks up sixteen children
 * by ID one after another and takes one more reference straight from the root. The first lookup
 * that finds nothing ends the search and throws NullPointerException with that ID's resource name.
 * Because construction happens only after every lookup passes, each field of a returned holder is
 * set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class LeaderboardSchoolListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activatedCards;

  @NonNull
  public final TextView cardsPracticed;

  @NonNull
  public final TextView cardsTestPracticed;

  /**
   * Typed as ExpandableLayout, so a view with this ID of any other class makes bind throw
   * ClassCastException during the lookup.
   */
  @NonNull
  public final ExpandableLayout expandableInfo;

  @NonNull
  public final ImageView likedStatus;

  @NonNull
  public final TextView schoolAdress;

  @NonNull
  public final TextView schoolName;

  @NonNull
  public final TextView schoolPoints;

  @NonNull
  public final TextView schoolPosition;

  /**
   * Holds the same LinearLayout object as rootView, not a child of it.
   */
  @NonNull
  public final LinearLayout selectSchoolItem;

  /**
   * Required like the other children: a layout without textView56 makes bind throw, even though
   * its role is not shown here.
   */
  @NonNull
  public final TextView textView56;

  @NonNull
  public final TextView textView58;

  @NonNull
  public final TextView textView59;

  @NonNull
  public final TextView textView62;

  @NonNull
  public final TextView textView88;

  @NonNull
  public final TextView typedLetters;

  @NonNull
  public final TextView userCount;

  /**
   * Private, so bind is the only way an instance is built, which keeps every reference non-null.
   */
  private LeaderboardSchoolListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activatedCards, @NonNull TextView cardsPracticed,
      @NonNull TextView cardsTestPracticed, @NonNull ExpandableLayout expandableInfo,
      @NonNull ImageView likedStatus, @NonNull TextView schoolAdress, @NonNull TextView schoolName,
      @NonNull TextView schoolPoints, @NonNull TextView schoolPosition,
      @NonNull LinearLayout selectSchoolItem, @NonNull TextView textView56,
      @NonNull TextView textView58, @NonNull TextView textView59, @NonNull TextView textView62,
      @NonNull TextView textView88, @NonNull TextView typedLetters, @NonNull TextView userCount) {
    this.rootView = rootView;
    this.activatedCards = activatedCards;
    this.cardsPracticed = cardsPracticed;
    this.cardsTestPracticed = cardsTestPracticed;
    this.expandableInfo = expandableInfo;
    this.likedStatus = likedStatus;
    this.schoolAdress = schoolAdress;
    this.schoolName = schoolName;
    this.schoolPoints = schoolPoints;
    this.schoolPosition = schoolPosition;
    this.selectSchoolItem = selectSchoolItem;
    this.textView56 = textView56;
    this.textView58 = textView58;
    this.textView59 = textView59;
    this.textView62 = textView62;
    this.textView88 = textView88;
    this.typedLetters = typedLetters;
    this.userCount = userCount;
  }

  /**
   * Returns the same object as selectSchoolItem.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeaderboardSchoolListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so it gets no container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeaderboardSchoolListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is done by addView, so
    // attachToParent true with a null parent fails with NullPointerException there.
    View root = inflater.inflate(R.layout.leaderboard_school_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeaderboardSchoolListItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // The sixteen lookups run in this order; when several IDs are absent, only the earliest one
      // in this sequence is named in the exception.
      id = R.id.activatedCards;
      TextView activatedCards = ViewBindings.findChildViewById(rootView, id);
      if (activatedCards == null) {
        break missingId;
      }

      id = R.id.cardsPracticed;
      TextView cardsPracticed = ViewBindings.findChildViewById(rootView, id);
      if (cardsPracticed == null) {
        break missingId;
      }

      id = R.id.cardsTestPracticed;
      TextView cardsTestPracticed = ViewBindings.findChildViewById(rootView, id);
      if (cardsTestPracticed == null) {
        break missingId;
      }

      id = R.id.expandableInfo;
      // findChildViewById searches the root's descendants; a view with this ID that is not an
      // ExpandableLayout throws ClassCastException here instead of taking the missing-view path.
      ExpandableLayout expandableInfo = ViewBindings.findChildViewById(rootView, id);
      if (expandableInfo == null) {
        break missingId;
      }

      id = R.id.likedStatus;
      ImageView likedStatus = ViewBindings.findChildViewById(rootView, id);
      if (likedStatus == null) {
        break missingId;
      }

      id = R.id.schoolAdress;
      TextView schoolAdress = ViewBindings.findChildViewById(rootView, id);
      if (schoolAdress == null) {
        break missingId;
      }

      id = R.id.schoolName;
      TextView schoolName = ViewBindings.findChildViewById(rootView, id);
      if (schoolName == null) {
        break missingId;
      }

      id = R.id.schoolPoints;
      TextView schoolPoints = ViewBindings.findChildViewById(rootView, id);
      if (schoolPoints == null) {
        break missingId;
      }

      id = R.id.schoolPosition;
      TextView schoolPosition = ViewBindings.findChildViewById(rootView, id);
      if (schoolPosition == null) {
        break missingId;
      }

      // selectSchoolItem is taken by casting the root because findChildViewById searches only
      // descendants and would not match the root itself; a root that is not a LinearLayout throws
      // ClassCastException here, after nine lookups have already passed.
      LinearLayout selectSchoolItem = (LinearLayout) rootView;

      // The remaining seven lookups follow the same pattern, with id updated before each one so
      // the failure path reports the right name.
      id = R.id.textView56;
      TextView textView56 = ViewBindings.findChildViewById(rootView, id);
      if (textView56 == null) {
        break missingId;
      }

      id = R.id.textView58;
      TextView textView58 = ViewBindings.findChildViewById(rootView, id);
      if (textView58 == null) {
        break missingId;
      }

      id = R.id.textView59;
      TextView textView59 = ViewBindings.findChildViewById(rootView, id);
      if (textView59 == null) {
        break missingId;
      }

      id = R.id.textView62;
      TextView textView62 = ViewBindings.findChildViewById(rootView, id);
      if (textView62 == null) {
        break missingId;
      }

      id = R.id.textView88;
      TextView textView88 = ViewBindings.findChildViewById(rootView, id);
      if (textView88 == null) {
        break missingId;
      }

      id = R.id.typedLetters;
      TextView typedLetters = ViewBindings.findChildViewById(rootView, id);
      if (typedLetters == null) {
        break missingId;
      }

      id = R.id.userCount;
      TextView userCount = ViewBindings.findChildViewById(rootView, id);
      if (userCount == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as selectSchoolItem, so both fields of the new
      // holder refer to the same LinearLayout.
      return new LeaderboardSchoolListItemBinding((LinearLayout) rootView, activatedCards,
          cardsPracticed, cardsTestPracticed, expandableInfo, likedStatus, schoolAdress, schoolName,
          schoolPoints, schoolPosition, selectSchoolItem, textView56, textView58, textView59,
          textView62, textView88, typedLetters, userCount);
    }
    // getResourceName returns the package:type/entry form, e.g.
    // "de.obviza.freeversion.beta:id/userCount".
    String missingId = rootView.getResources().getResourceName(id);
    // Views found before the failing lookup are discarded; only this exception leaves the method,
    // so no partially filled holder can escape.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
