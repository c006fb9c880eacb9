/*
 * Holds typed references to the views of the pons search layout: an image view, a save button, an
 * expandable list, a progress bar and a search view. Each inflate overload inflates
 * R.layout.fragment_pons_search, attaches it by hand if requested, and passes the root to bind.
 * bind resolves the five views by id in order and throws a NullPointerException naming the first
 * one that is absent. The resulting holder's getRoot returns that root as a RelativeLayout.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class FragmentPonsSearchBinding implements ViewBinding {
  /**
   * bind casts its argument to RelativeLayout, so this layout's root must be a RelativeLayout or
   * binding fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnPlayAudio;

  @NonNull
  public final Button btnSaveCard;

  @NonNull
  public final ExpandableListView listTranslations;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SearchView svNewSearch;

  /**
   * Called only from bind after every lookup has returned a view.
   */
  private FragmentPonsSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnPlayAudio, @NonNull Button btnSaveCard,
      @NonNull ExpandableListView listTranslations, @NonNull ProgressBar progress,
      @NonNull SearchView svNewSearch) {
    this.rootView = rootView;
    this.btnPlayAudio = btnPlayAudio;
    this.btnSaveCard = btnSaveCard;
    this.listTranslations = listTranslations;
    this.progress = progress;
    this.svNewSearch = svNewSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPonsSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPonsSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_pons_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPonsSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so a missing view can be named in the exception.
    int id;
    // The first null lookup breaks to the throw after this block. For example, if btnPlayAudio and
    // btnSaveCard resolve but list_translations does not, id holds R.id.list_translations when the
    // break happens.
    missingId: {
      id = R.id.btnPlayAudio;
      ImageView btnPlayAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayAudio == null) {
        break missingId;
      }

      // Field names are camel-case forms of the ids, so btn_save_card feeds btnSaveCard; renaming
      // the id in the layout makes this lookup fail.
      id = R.id.btn_save_card;
      Button btnSaveCard = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveCard == null) {
        break missingId;
      }

      id = R.id.list_translations;
      ExpandableListView listTranslations = ViewBindings.findChildViewById(rootView, id);
      if (listTranslations == null) {
        break missingId;
      }

      // The search covers only rootView's descendants, so a view with the same progress id in
      // another tree is never picked up here.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sv_new_search;
      SearchView svNewSearch = ViewBindings.findChildViewById(rootView, id);
      if (svNewSearch == null) {
        break missingId;
      }

      return new FragmentPonsSearchBinding((RelativeLayout) rootView, btnPlayAudio, btnSaveCard,
          listTranslations, progress, svNewSearch);
    }
    // id still holds the value set just before the failed lookup, which getResourceName expands
    // into a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
