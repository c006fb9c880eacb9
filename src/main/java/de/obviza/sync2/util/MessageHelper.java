/*
 * Shows a short message in a snackbar placed at the top of the screen, with white, centered text.
 */
package de.obviza.sync2.util;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import de.obviza.freeversion.beta.R;

public class MessageHelper {

    public static void showMessage(View view, String message) {

        // The leading newline puts the text on its second line; 2500 is the display duration in
        // milliseconds.
        Snackbar snackbar = Snackbar.make(view, "\n" + message, 2500);
        View snackBarView = snackbar.getView();

        ViewGroup.LayoutParams params = snackBarView.getLayoutParams();
        // The snackbar's parent must supply CoordinatorLayout or FrameLayout params, otherwise the
        // cast throws.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP;
        } else {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
        }
        snackBarView.setLayoutParams(params);
        snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE);
        TextView snackText = snackBarView.findViewById(R.id.snackbar_text);
        snackText.setTextColor(Color.WHITE);
        snackText.setGravity(Gravity.CENTER);
        // Three lines are allowed, and the leading newline takes one of them.
        snackText.setMaxLines(3);
        snackbar.show();

    }
}
