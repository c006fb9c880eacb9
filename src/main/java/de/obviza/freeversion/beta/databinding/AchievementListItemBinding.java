/*
 * Binds the achievement_list_item layout: a ConstraintLayout root holding two TextViews and an
 * ImageView, exposed as final fields. inflate creates the tree without attaching it, optionally
 * adds it to the parent, then hands it to bind. bind looks up each child by id and fails fast if
 * any is absent.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

@SuppressWarnings("MethodOverridesInaccessibleMethodOfSuper")
public final class AchievementListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView achievementReword;

  @NonNull
  public final ImageView imageFlag;

  @NonNull
  public final TextView tvAchievementTitle;

  private AchievementListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView achievementReword, @NonNull ImageView imageFlag,
      @NonNull TextView tvAchievementTitle) {
    this.rootView = rootView;
    this.achievementReword = achievementReword;
    this.imageFlag = imageFlag;
    this.tvAchievementTitle = tvAchievementTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AchievementListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AchievementListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root get layout params from it. Attaching is done separately so
    // both inflate paths end in bind. With attachToParent true, a null parent throws at addView.
    View root = inflater.inflate(R.layout.achievement_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AchievementListItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so on a break it names the first missing view.
    // Lookups run in the order achievementReword, image_flag, tv_achievement_title, and only the
    // first missing one is reported.
    missingId: {
      id = R.id.achievementReword;
      TextView achievementReword = ViewBindings.findChildViewById(rootView, id);
      if (achievementReword == null) {
        break missingId;
      }

      id = R.id.image_flag;
      ImageView imageFlag = ViewBindings.findChildViewById(rootView, id);
      if (imageFlag == null) {
        break missingId;
      }

      id = R.id.tv_achievement_title;
      TextView tvAchievementTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAchievementTitle == null) {
        break missingId;
      }

      return new AchievementListItemBinding((ConstraintLayout) rootView, achievementReword,
          imageFlag, tvAchievementTitle);
    }
    // Turns the numeric id into its resource name for the message. For example, a missing
    // image_flag yields a message ending in id/image_flag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
