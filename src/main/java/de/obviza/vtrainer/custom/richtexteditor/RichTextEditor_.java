/*
 * Binds RichTextEditor to its layout. It inflates R.layout.richtexteditor into itself, looks up
 * each child view, wires the toolbar buttons and the content's clicks and text changes to the
 * parent's handlers, and finally calls init(). The constructor registers this view with its own
 * OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged. build() creates an instance from code and runs onFinishInflate itself, because no
 * XML inflation is there to call it.
 */
package de.obviza.vtrainer.custom.richtexteditor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RichTextEditor_ extends RichTextEditor
        implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate may be called more than once; only the first call inflates and binds.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registration happens here, before any child view exists; binding waits for onFinishInflate.
     */
    public RichTextEditor_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Returned fully bound, because onFinishInflate has already inflated the layout and run
     * init().
     */
    public static RichTextEditor build(Context context, AttributeSet attrs) {
        RichTextEditor_ instance = new RichTextEditor_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The notifier fires right after inflate, so every lookup in onViewChanged sees the
        // inflated children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.richtexteditor, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily makes this view's notifier the current one, so that
     * registerOnViewChangedListener attaches this instance to it. It then restores the previous
     * notifier so that other registrations are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These ids, including those from androidx.core.R and de.obviza.shared.R, must exist in
        // the layout with these view types.
        mToolbar = (LinearLayout) hasViews.internalFindViewById(R.id.toolbar);
        mContent = (CustomEditText) hasViews.internalFindViewById(de.obviza.shared.R.id.content);
        mBoldButton = (ToggleImageButton) hasViews.internalFindViewById(R.id.bold);
        mItalicButton = (ToggleImageButton) hasViews.internalFindViewById(androidx.core.R.id.italic);
        mUnderlineButton = (ToggleImageButton) hasViews.internalFindViewById(R.id.underline);
        mSizeButton = (ImageButton) hasViews.internalFindViewById(R.id.size);
        mAlignButton = (ImageButton) hasViews.internalFindViewById(R.id.align);
        mColorButton = (ImageButton) hasViews.internalFindViewById(R.id.color);
        mMoreButton = (ImageButton) hasViews.internalFindViewById(R.id.more);
        mFlag = (ImageView) hasViews.internalFindViewById(R.id.flag);
        mLabel = (TextView) hasViews.internalFindViewById(R.id.label);
        {
            View view = hasViews.internalFindViewById(R.id.bold);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RichTextEditor_.this.onBoldClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(androidx.core.R.id.italic);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RichTextEditor_.this.onItalicClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.underline);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RichTextEditor_.this.onUnderlineClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.size);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RichTextEditor_.this.onSizeClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.align);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RichTextEditor_.this.onAlignClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.color);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RichTextEditor_.this.onColorClicked();
                    }
                });
            }
        }
        {
            // The content gets both a click listener, which reads the styles at the caret, and a
            // TextWatcher.
            View view = hasViews.internalFindViewById(de.obviza.shared.R.id.content);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RichTextEditor_.this.onContentClicked();
                    }
                });
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(de.obviza.shared.R.id.content));
            if (view != null) {
                // Only afterTextChanged does work, and it runs after each change, including text
                // set through setText.
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        RichTextEditor_.this.afterContentTextChanged(s);
                    }
                });
            }
        }
        // init() must come last because it reads the fields bound above and adds the content's
        // key, selection and focus listeners.
        init();
    }

}
