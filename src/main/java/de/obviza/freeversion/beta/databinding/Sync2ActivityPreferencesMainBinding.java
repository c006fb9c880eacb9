/*
 * Binds the preferences-main layout, whose root is a ConstraintLayout, to fourteen typed, non-null
 * view fields. It follows the same path as the other binding: the inflate overloads inflate the
 * layout and delegate to bind. bind then resolves each id in order and builds the object only if
 * all are present; otherwise it throws with the first missing id's resource name. The toolbar, app
 * bar and guideline are each looked up directly from the root, not through a nested binding.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import com.google.android.material.appbar.AppBarLayout;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityPreferencesMainBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to that type. Any other root type fails
   * only after every lookup has succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, this is final and set only by the private constructor after bind
   * has found the view, so it is never null on a returned binding.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView appearanceSettings;

  @NonNull
  public final TextView generalSettings;

  @NonNull
  public final Guideline guideline19;

  @NonNull
  public final TextView langSettings;

  @NonNull
  public final TextView logOutButton;

  @NonNull
  public final TextView myAccountSettings;

  @NonNull
  public final TextView practiceSettings;

  @NonNull
  public final CircleProgressView progress;

  @NonNull
  public final TextView textView82;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final TextView userMail;

  @NonNull
  public final TextView userName;

  /**
   * Only bind calls this constructor. The parameter order must match bind's argument list, because
   * many parameters are TextView and a swap would still compile.
   */
  private Sync2ActivityPreferencesMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView appearanceSettings,
      @NonNull TextView generalSettings, @NonNull Guideline guideline19,
      @NonNull TextView langSettings, @NonNull TextView logOutButton,
      @NonNull TextView myAccountSettings, @NonNull TextView practiceSettings,
      @NonNull CircleProgressView progress, @NonNull TextView textView82, @NonNull Toolbar toolbar,
      @NonNull ImageView userAvatar, @NonNull TextView userMail, @NonNull TextView userName) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.appearanceSettings = appearanceSettings;
    this.generalSettings = generalSettings;
    this.guideline19 = guideline19;
    this.langSettings = langSettings;
    this.logOutButton = logOutButton;
    this.myAccountSettings = myAccountSettings;
    this.practiceSettings = practiceSettings;
    this.progress = progress;
    this.textView82 = textView82;
    this.toolbar = toolbar;
    this.userAvatar = userAvatar;
    this.userMail = userMail;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityPreferencesMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityPreferencesMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachRoot is always false so that inflate returns the layout's own root, which bind needs,
    // instead of the parent. Attaching happens on the next lines, and only if requested; parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.sync2_activity_preferences_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityPreferencesMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that, on a break, it still names the view that was not
    // found. Only the first missing id in this order is ever reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.appearanceSettings;
      TextView appearanceSettings = ViewBindings.findChildViewById(rootView, id);
      if (appearanceSettings == null) {
        break missingId;
      }

      id = R.id.generalSettings;
      TextView generalSettings = ViewBindings.findChildViewById(rootView, id);
      if (generalSettings == null) {
        break missingId;
      }

      id = R.id.guideline19;
      Guideline guideline19 = ViewBindings.findChildViewById(rootView, id);
      if (guideline19 == null) {
        break missingId;
      }

      id = R.id.langSettings;
      TextView langSettings = ViewBindings.findChildViewById(rootView, id);
      if (langSettings == null) {
        break missingId;
      }

      id = R.id.logOutButton;
      TextView logOutButton = ViewBindings.findChildViewById(rootView, id);
      if (logOutButton == null) {
        break missingId;
      }

      id = R.id.myAccountSettings;
      TextView myAccountSettings = ViewBindings.findChildViewById(rootView, id);
      if (myAccountSettings == null) {
        break missingId;
      }

      id = R.id.practiceSettings;
      TextView practiceSettings = ViewBindings.findChildViewById(rootView, id);
      if (practiceSettings == null) {
        break missingId;
      }

      id = R.id.progress;
      CircleProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textView82;
      TextView textView82 = ViewBindings.findChildViewById(rootView, id);
      if (textView82 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userMail;
      TextView userMail = ViewBindings.findChildViewById(rootView, id);
      if (userMail == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a view. The cast requires the layout root
      // to be a ConstraintLayout.
      return new Sync2ActivityPreferencesMainBinding((ConstraintLayout) rootView, appBarLayout,
          appearanceSettings, generalSettings, guideline19, langSettings, logOutButton,
          myAccountSettings, practiceSettings, progress, textView82, toolbar, userAvatar, userMail,
          userName);
    }
    // Builds the message from the id left by the failed lookup. For example, a missing userMail
    // yields a name ending in id/userMail, and the method throws rather than returning a partial
    // binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
