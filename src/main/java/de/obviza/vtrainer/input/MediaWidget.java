/*
 * A FrameLayout that inflates the media_widget layout into itself and exposes its remove button
 * and media icon views, plus a file name the caller attaches. Every constructor runs setupView, so
 * the child views exist however the widget is created.
 */
package de.obviza.vtrainer.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.obviza.freeversion.beta.R;

public class MediaWidget extends FrameLayout {

    private ImageView closeBtn, image;
    private String fileName;

    public MediaWidget(Context context) {
        super(context);
        setupView(context);
    }

    public MediaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public MediaWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    /**
     * Inflating with this as root adds the layout's children directly, and the findViewById
     * lookups below only succeed after that.
     */
    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.media_widget, this);

        closeBtn = (ImageView) findViewById(R.id.remove);
        image = (ImageView) findViewById(R.id.media_icon);
    }

    public ImageView getCloseBtn() {
        return closeBtn;
    }

    public ImageView getImage() {
        return image;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Only stored here; nothing in this class reads it besides the getter.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
