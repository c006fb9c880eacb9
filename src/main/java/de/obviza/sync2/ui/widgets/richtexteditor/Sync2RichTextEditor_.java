/*
 * Subclass of Sync2RichTextEditor that inflates the rich-text editor layout into itself, binds the
 * parent's view fields by id, and routes toolbar clicks and text changes to the parent's handler
 * methods. Each constructor registers the instance as a listener on its own notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which runs onViewChanged: it fills
 * the fields, attaches listeners and finally calls init(). The static build methods construct the
 * view and call onFinishInflate themselves, for code that creates the editor outside XML
 * inflation.
 */
package de.obviza.sync2.ui.widgets.richtexteditor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.card_edit.MediaWidget;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Sync2RichTextEditor_
    extends Sync2RichTextEditor
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and the views are bound at most once per instance; a repeated
     * onFinishInflate call only reaches super.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Owned by this instance; init_ registers this view on it, and onFinishInflate fires it once
     * the children exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Sync2RichTextEditor_(Context context) {
        super(context);
        init_();
    }

    public Sync2RichTextEditor_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Sync2RichTextEditor_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view built in code is not inflated by the framework, so onFinishInflate is called here;
     * without it every bound field would stay null.
     */
    public static Sync2RichTextEditor build(Context context) {
        Sync2RichTextEditor_ instance = new Sync2RichTextEditor_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the root, so the layout's children are attached directly
            // to the editor.
            inflate(getContext(), R.layout.sync2_richtexteditor, this);
            // Fires only after inflation, so the id lookups in onViewChanged can find the new
            // children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // AndroidAnnotations registers listeners on a static current notifier, so it is swapped
        // for this instance's notifier for the registration and then restored, leaving any other
        // view under construction with its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatched T only fails with ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    public static Sync2RichTextEditor build(Context context, AttributeSet attrs) {
        Sync2RichTextEditor_ instance = new Sync2RichTextEditor_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Sync2RichTextEditor build(Context context, AttributeSet attrs, int defStyle) {
        Sync2RichTextEditor_ instance = new Sync2RichTextEditor_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to a concrete type, so a layout view of another type under one of
        // these ids throws ClassCastException here.
        mToolbar = ((View) hasViews.internalFindViewById(R.id.toolbar));
        // The content and italic ids come from other R classes than the app's own, so the layout
        // must use those same ids.
        mContent = ((CustomEditText) hasViews.internalFindViewById(de.obviza.shared.R.id.content));
        mBoldButton = ((ToggleImageButton) hasViews.internalFindViewById(R.id.bold));
        mItalicButton = ((ToggleImageButton) hasViews.internalFindViewById(androidx.core.R.id.italic));
        mUnderlineButton = ((ToggleImageButton) hasViews.internalFindViewById(R.id.underline));
        mColorButton = ((ImageButton) hasViews.internalFindViewById(R.id.color));
        mFlag = ((ImageView) hasViews.internalFindViewById(R.id.flag));
        mLabel = ((TextView) hasViews.internalFindViewById(R.id.label));
        mPhotoWidget = ((MediaWidget) hasViews.internalFindViewById(R.id.rich_editor_photo_widget));
        mAudioWidget = ((MediaWidget) hasViews.internalFindViewById(R.id.rich_editor_audio_widget));
        mAnnotationView = ((TextView) hasViews.internalFindViewById(R.id.annotation_view));
        dictionaryIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_dictionary));
        searchDictionary = ((View) hasViews.internalFindViewById(R.id.search_dictionary));
        dictionaryLang = ((TextView) hasViews.internalFindViewById(R.id.tv_dictionary_lang));
        // The size and align views are not stored in fields; they are only looked up to attach
        // click listeners.
        View view_size = ((View) hasViews.internalFindViewById(R.id.size));
        View view_align = ((View) hasViews.internalFindViewById(R.id.align));
        // An id missing from the layout yields null, so that listener is skipped rather than
        // failing.
        if (mBoldButton!= null) {
            mBoldButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Sync2RichTextEditor_.this.onBoldClicked();
                }

            }
            );
        }
        if (mItalicButton!= null) {
            mItalicButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Sync2RichTextEditor_.this.onItalicClicked();
                }

            }
            );
        }
        if (mUnderlineButton!= null) {
            mUnderlineButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Sync2RichTextEditor_.this.onUnderlineClicked();
                }

            }
            );
        }
        if (view_size!= null) {
            view_size.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Sync2RichTextEditor_.this.onSizeClicked();
                }

            }
            );
        }
        if (view_align!= null) {
            view_align.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Sync2RichTextEditor_.this.onAlignClicked();
                }

            }
            );
        }
        if (mColorButton!= null) {
            mColorButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Sync2RichTextEditor_.this.onColorClicked();
                }

            }
            );
        }
        if (mContent!= null) {
            mContent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Sync2RichTextEditor_.this.onContentClicked();
                }

            }
            );
        }
        if (mAnnotationView!= null) {
            mAnnotationView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Sync2RichTextEditor_.this.onEditAnnotationClick();
                }

            }
            );
        }
        // The content id is looked up again as a plain TextView, so the same view as mContent also
        // gets this watcher, and only afterTextChanged forwards the edit.
        TextView tv_content = ((TextView) hasViews.internalFindViewById(de.obviza.shared.R.id.content));
        if (tv_content!= null) {
            tv_content.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                    Sync2RichTextEditor_.this.afterContentTextChanged(s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

            }
            );
        }
        // Runs last, so the parent's init() sees every field bound and every listener attached.
        init();
    }

}
