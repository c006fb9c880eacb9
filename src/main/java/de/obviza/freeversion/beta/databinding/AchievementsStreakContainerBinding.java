/*
 * Binds the achievements_streak_container layout, a RelativeLayout root with three TextViews. Both
 * inflate overloads build the tree unattached and route it through bind. bind resolves every child
 * by id before any binding object exists, so callers never receive a partly filled binding.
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

@SuppressWarnings("MethodOverridesInaccessibleMethodOfSuper")
public final class AchievementsStreakContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView achievementCurrentStreakTxt;

  @NonNull
  public final TextView achievementMaxStreakTxt;

  @NonNull
  public final TextView title;

  private AchievementsStreakContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView achievementCurrentStreakTxt, @NonNull TextView achievementMaxStreakTxt,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.achievementCurrentStreakTxt = achievementCurrentStreakTxt;
    this.achievementMaxStreakTxt = achievementMaxStreakTxt;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AchievementsStreakContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AchievementsStreakContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the new root instead of the parent. The root
    // is then added by hand when requested.
    View root = inflater.inflate(R.layout.achievements_streak_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AchievementsStreakContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's id. Success returns from
    // inside the block, so the code after it runs only when a view is missing.
    missingId: {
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException if bind is given a view of another
      // type, even when all three children were found.
      return new AchievementsStreakContainerBinding((RelativeLayout) rootView,
          achievementCurrentStreakTxt, achievementMaxStreakTxt, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
