/*
 * Binds the fragment_achievement layout: a ConstraintLayout root holding a RecyclerView and a
 * ProgressBar. inflate creates the view tree and passes it to bind. bind finds both children by id
 * and throws, naming the first one absent; otherwise it returns a holder whose fields and getRoot
 * stay fixed for that tree.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class FragmentAchievementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView achievementList;

  @NonNull
  public final ProgressBar progress;

  private FragmentAchievementBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView achievementList, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.achievementList = achievementList;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAchievementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAchievementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and parent is used only for layout parameters. Attaching
    // goes through addView, so a true attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_achievement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAchievementBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // achievement_list is checked before progress, so when both are missing the error names
    // achievement_list.
    missingId: {
      id = R.id.achievement_list;
      RecyclerView achievementList = ViewBindings.findChildViewById(rootView, id);
      if (achievementList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new FragmentAchievementBinding((ConstraintLayout) rootView, achievementList, progress);
    }
    // Example: with progress missing, id still holds R.id.progress, and the message ends with a
    // name of the form package:id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
