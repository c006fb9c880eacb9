/*
 * Binds the learn-center toolbar layout: a RelativeLayout root with an achievement container and
 * four text views. The static inflate methods create the view tree and delegate to bind. bind
 * looks up the five children by ID and either returns a fully populated binding or throws
 * NullPointerException naming the first ID it could not find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class LernCenterToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by the layout ID achievement_container. Some field names here are camel-case forms
   * of snake_case IDs while others match their IDs exactly, so check bind for the real ID when
   * changing the layout.
   */
  @NonNull
  public final RelativeLayout achievementContainer;

  @NonNull
  public final TextView achievementCurrentStreakTxt;

  @NonNull
  public final TextView achievementMaxStreakTxt;

  @NonNull
  public final TextView textUserName;

  @NonNull
  public final TextView tvAchievementCount;

  private LernCenterToolbarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout achievementContainer,
      @NonNull TextView achievementCurrentStreakTxt, @NonNull TextView achievementMaxStreakTxt,
      @NonNull TextView textUserName, @NonNull TextView tvAchievementCount) {
    this.rootView = rootView;
    this.achievementContainer = achievementContainer;
    this.achievementCurrentStreakTxt = achievementCurrentStreakTxt;
    this.achievementMaxStreakTxt = achievementMaxStreakTxt;
    this.textUserName = textUserName;
    this.tvAchievementCount = tvAchievementCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LernCenterToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving placement of the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LernCenterToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent would fail at addView below, so pass a parent
    // whenever attaching.
    View root = inflater.inflate(R.layout.lern_center_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order decides which ID is reported when several are absent: achievement_container is
   * checked first and tv_achievement_count last.
   */
  @NonNull
  public static LernCenterToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.achievement_container;
      RelativeLayout achievementContainer = ViewBindings.findChildViewById(rootView, id);
      if (achievementContainer == null) {
        break missingId;
      }

      id = R.id.achievementCurrentStreakTxt;
      TextView achievementCurrentStreakTxt = ViewBindings.findChildViewById(rootView, id);
      if (achievementCurrentStreakTxt == null) {
        break missingId;
      }

      id = R.id.achievementMaxStreakTxt;
      TextView achievementMaxStreakTxt = ViewBindings.findChildViewById(rootView, id);
      if (achievementMaxStreakTxt == null) {
        break missingId;
      }

      id = R.id.text_user_name;
      TextView textUserName = ViewBindings.findChildViewById(rootView, id);
      if (textUserName == null) {
        break missingId;
      }

      id = R.id.tv_achievement_count;
      TextView tvAchievementCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAchievementCount == null) {
        break missingId;
      }

      // The root cast runs only after all five children are found, so a root that is not a
      // RelativeLayout throws ClassCastException here, not in the lookups.
      return new LernCenterToolbarBinding((RelativeLayout) rootView, achievementContainer,
          achievementCurrentStreakTxt, achievementMaxStreakTxt, textUserName, tvAchievementCount);
    }
    // id holds the ID of the lookup that broke out. For example, it is R.id.text_user_name if the
    // first three children were found but that one was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
