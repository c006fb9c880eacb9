/*
 * Holds typed references to a rich text editor layout: an editable text field, bold, italic and
 * underline toggles, a color button, dictionary search views, a flag image, label and annotation
 * text, and photo and audio media widgets. inflate creates the LinearLayout root and passes it to
 * bind. bind looks up all fourteen children by id and constructs the binding only when every one
 * exists. Callers then read the public final fields directly; none is reassigned after
 * construction.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.card_edit.MediaWidget;
import de.obviza.sync2.ui.widgets.richtexteditor.CustomEditText;
import de.obviza.sync2.ui.widgets.richtexteditor.ToggleImageButton;

/**
 * A view binding helper class for the {@link R.layout.sync2_richtexteditor} xml file.
 */
public final class Sync2RichtexteditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView annotationView;

  @NonNull
  public final ToggleImageButton bold;

  @NonNull
  public final ImageButton color;

  @NonNull
  public final CustomEditText content;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final ToggleImageButton italic;

  @NonNull
  public final ImageView ivDictionary;

  @NonNull
  public final TextView label;

  @NonNull
  public final MediaWidget richEditorAudioWidget;

  @NonNull
  public final MediaWidget richEditorPhotoWidget;

  @NonNull
  public final RelativeLayout searchDictionary;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView tvDictionaryLang;

  @NonNull
  public final ToggleImageButton underline;

  /**
   * Private, so instances come only from bind after every lookup has succeeded. The arguments
   * follow the same alphabetical order bind uses.
   */
  private Sync2RichtexteditorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView annotationView, @NonNull ToggleImageButton bold, @NonNull ImageButton color,
      @NonNull CustomEditText content, @NonNull ImageView flag, @NonNull ToggleImageButton italic,
      @NonNull ImageView ivDictionary, @NonNull TextView label,
      @NonNull MediaWidget richEditorAudioWidget, @NonNull MediaWidget richEditorPhotoWidget,
      @NonNull RelativeLayout searchDictionary, @NonNull ConstraintLayout toolbar,
      @NonNull TextView tvDictionaryLang, @NonNull ToggleImageButton underline) {
    this.rootView = rootView;
    this.annotationView = annotationView;
    this.bold = bold;
    this.color = color;
    this.content = content;
    this.flag = flag;
    this.italic = italic;
    this.ivDictionary = ivDictionary;
    this.label = label;
    this.richEditorAudioWidget = richEditorAudioWidget;
    this.richEditorPhotoWidget = richEditorPhotoWidget;
    this.searchDictionary = searchDictionary;
    this.toolbar = toolbar;
    this.tvDictionaryLang = tvDictionaryLang;
    this.underline = underline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2RichtexteditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2RichtexteditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only to derive layout params for the root; the false flag keeps the
    // inflater from returning parent instead of the new root.
    View root = inflater.inflate(R.layout.sync2_richtexteditor, parent, false);
    // A true attachToParent needs a non-null parent. addView runs before bind, so if a child is
    // missing the exception is thrown after the view has already been added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2RichtexteditorBinding bind(@NonNull View rootView) {
    // Lookups run in alphabetical order of field name, each writing its id into id first. If flag
    // is present but toolbar is missing, the break leaves id at R.id.toolbar and the exception
    // below names it.
    int id = R.id.annotation_view;
    // Leaving this block means the view with the current id is missing.
    missingId: {
      TextView annotationView = ViewBindings.findChildViewById(rootView, id);
      if (annotationView == null) {
        break missingId;
      }

      id = R.id.bold;
      // The assignment casts the generic result, so a view with this id of another class, such as
      // a plain ImageButton, throws ClassCastException rather than reaching the missing-id
      // message.
      ToggleImageButton bold = ViewBindings.findChildViewById(rootView, id);
      if (bold == null) {
        break missingId;
      }

      id = R.id.color;
      ImageButton color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.content;
      // The search descends through every level below rootView, not just its direct children, so
      // views nested in containers like the toolbar are still found.
      CustomEditText content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.italic;
      ToggleImageButton italic = ViewBindings.findChildViewById(rootView, id);
      if (italic == null) {
        break missingId;
      }

      id = R.id.iv_dictionary;
      ImageView ivDictionary = ViewBindings.findChildViewById(rootView, id);
      if (ivDictionary == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.rich_editor_audio_widget;
      MediaWidget richEditorAudioWidget = ViewBindings.findChildViewById(rootView, id);
      if (richEditorAudioWidget == null) {
        break missingId;
      }

      id = R.id.rich_editor_photo_widget;
      MediaWidget richEditorPhotoWidget = ViewBindings.findChildViewById(rootView, id);
      if (richEditorPhotoWidget == null) {
        break missingId;
      }

      id = R.id.search_dictionary;
      RelativeLayout searchDictionary = ViewBindings.findChildViewById(rootView, id);
      if (searchDictionary == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_dictionary_lang;
      TextView tvDictionaryLang = ViewBindings.findChildViewById(rootView, id);
      if (tvDictionaryLang == null) {
        break missingId;
      }

      id = R.id.underline;
      ToggleImageButton underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      // The root is cast only at the end, so a root that is not a LinearLayout fails with
      // ClassCastException after all fourteen children were found.
      return new Sync2RichtexteditorBinding((LinearLayout) rootView, annotationView, bold, color,
          content, flag, italic, ivDictionary, label, richEditorAudioWidget, richEditorPhotoWidget,
          searchDictionary, toolbar, tvDictionaryLang, underline);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
