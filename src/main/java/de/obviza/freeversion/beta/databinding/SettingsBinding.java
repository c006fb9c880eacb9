/*
 * Exposes the settings layout as typed fields: three LinearLayout containers for app, practice and
 * phase settings, and a button for restoring former purchases. inflate creates the view tree, and
 * bind checks that all four children exist before building the holder. The holder only keeps
 * references; it sets no content, listeners or visibility.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by the id app_settings_container. The field name is a camel-case form of that id, so
   * renaming the id means changing bind as well.
   */
  @NonNull
  public final LinearLayout appSettingsContainer;

  @NonNull
  public final LinearLayout configurePracticeContainer;

  @NonNull
  public final LinearLayout phaseSettingsContainer;

  @NonNull
  public final Button restoreFormerPurchases;

  private SettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appSettingsContainer,
      @NonNull LinearLayout configurePracticeContainer,
      @NonNull LinearLayout phaseSettingsContainer, @NonNull Button restoreFormerPurchases) {
    this.rootView = rootView;
    this.appSettingsContainer = appSettingsContainer;
    this.configurePracticeContainer = configurePracticeContainer;
    this.phaseSettingsContainer = phaseSettingsContainer;
    this.restoreFormerPurchases = restoreFormerPurchases;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. Attaching is done by the addView call below, so a
    // null parent with attachToParent true is not allowed.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup. For example, if the three containers exist but the button does
    // not, id holds R.id.restore_former_purchases and the message names it.
    missingId: {
      id = R.id.app_settings_container;
      LinearLayout appSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsContainer == null) {
        break missingId;
      }

      id = R.id.configure_practice_container;
      LinearLayout configurePracticeContainer = ViewBindings.findChildViewById(rootView, id);
      if (configurePracticeContainer == null) {
        break missingId;
      }

      id = R.id.phase_settings_container;
      LinearLayout phaseSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (phaseSettingsContainer == null) {
        break missingId;
      }

      id = R.id.restore_former_purchases;
      Button restoreFormerPurchases = ViewBindings.findChildViewById(rootView, id);
      if (restoreFormerPurchases == null) {
        break missingId;
      }

      // Only reached when all four lookups succeeded; the root is cast to LinearLayout without a
      // check.
      return new SettingsBinding((LinearLayout) rootView, appSettingsContainer,
          configurePracticeContainer, phaseSettingsContainer, restoreFormerPurchases);
    }
    // getResourceName yields the full package:type/entry name for the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
