package de.obviza.vtrainer;

import androidx.fragment.app.Fragment;

/**
 * The side menu of the older screens, found by its tag.
 */
public class SideMenuFragment extends Fragment {

    public static final String TAG = "SideMenuFragment";

    /** Marks the menu entry with the given id as the current screen. */
    public void setSelectedView(int viewId) {
        android.view.View view = getView() != null ? getView().findViewById(viewId) : null;
        if (view != null) {
            view.setSelected(true);
        }
    }
}
