package de.obviza.vtrainer;

import androidx.fragment.app.Fragment;

/**
 * The side menu of the older screens, found by its tag.
 */
public class SideMenuFragment extends Fragment {

    public static final String TAG = "SideMenuFragment";
}
