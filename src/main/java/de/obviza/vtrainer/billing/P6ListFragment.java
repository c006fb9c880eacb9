package de.obviza.vtrainer.billing;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.obviza.vtrainer.base.BaseFragment;
import de.obviza.vtrainer.base.ProgressDialogFragmentInterface;

/**
 * A Fragment that displays a list of items through a ListAdapter.
 * <p>
 * The adapter is set by calling setAdapter(android.widget.ListAdapter). You
 * can display a progress indicator by calling showProgress(boolean show), and
 * a text view is shown as the empty view while the list has no items.
 */
public class P6ListFragment extends BaseFragment {

    protected Animation fadeInAnimation;
    protected Animation fadeOutAnimation;
    View contentContainer;
    ListView listView;
    TextView empty;
    View progressContainer;
    ProgressBar progressBar;
    TextView progressMessage;
    private ProgressDialogFragmentInterface progressDialogFragmentInterface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface the field stays null, and the modal
        // progress methods below then do nothing.
        try {
            progressDialogFragmentInterface =
                    (ProgressDialogFragmentInterface) activity;
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * Shows the modal progress dialog
     *
     * @param title The title of the dialog
     * @param message The message
     */
    public void showProgress(int title, int message) {
        if (progressDialogFragmentInterface != null) {
            progressDialogFragmentInterface.showProgress(title, message);
        }
    }

    public void showProgress(int title, int message, boolean cancelable) {
        if (progressDialogFragmentInterface != null) {
            progressDialogFragmentInterface.showProgress(title, message,
                    cancelable);
        }
    }

    /**
     * Hides the modal progress dialog
     */
    public void hideProgress() {
        if (progressDialogFragmentInterface != null) {
            progressDialogFragmentInterface.hideProgress();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This assumes listView is already bound when onStart runs, because there is no null check
        // here as there is in the setters.
        listView.setEmptyView(empty);
    }

    /**
     * Provide the adapter for the list view.
     *
     * @param adapter list adapter
     */
    protected void setAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Sets the text of the TextView that is shown when the list is empty.
     *
     * @param text empty text
     */
    protected void setEmptyText(CharSequence text) {
        if (empty != null) {
            empty.setText(text);
        }
    }

    /**
     * Sets the text of the TextView that is shown when the list is empty.
     *
     * @param resId empty text
     */
    protected void setEmptyText(int resId) {
        if (empty != null) {
            empty.setText(resId);
        }
    }

    /**
     * Control whether the content is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminant progress indicator will be shown instead.
     *
     * @param show whether the progress indicator is shown
     * @param resId progress text
     */
    protected void showProgress(boolean show, int resId) {
        // The container switch happens first. The message is set even when hiding, so it is still
        // in place the next time progress is shown.
        showProgress(show);
        if (progressMessage != null) {
            progressMessage.setText(resId);
        }
    }

    /**
     * Control whether the content is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminant progress indicator will be shown instead.
     *
     * @param show whether the progress indicator is shown instead of the content
     */
    protected void showProgress(boolean show) {
        // The views are null before binding and after the view is destroyed, so a call made then
        // is dropped.
        if (contentContainer == null || progressContainer == null) return;
        // While the fragment is not visible nothing changes, not even visibility. The request is
        // not remembered for later.
        if (this.isVisible()) {
            // Any fade still running from an earlier call is stopped before the new state is
            // applied.
            contentContainer.clearAnimation();
            progressContainer.clearAnimation();

            contentContainer.setVisibility(show ? View.GONE : View.VISIBLE);
            progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);

            // If the animations were never loaded, the containers still switch, only without a
            // fade.
            if (fadeOutAnimation == null || fadeInAnimation == null) return;
            if (show) {
                contentContainer.startAnimation(fadeOutAnimation);
                progressContainer.startAnimation(fadeInAnimation);
            } else {
                contentContainer.startAnimation(fadeInAnimation);
                progressContainer.startAnimation(fadeOutAnimation);
            }
        }
    }


    void showProgress(boolean show, CharSequence message) {
        showProgress(show);
        if (progressMessage != null) {
            progressMessage.setText(message);
        }
    }

}
