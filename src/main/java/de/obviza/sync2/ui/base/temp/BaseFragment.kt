package de.obviza.sync2.ui.base.temp

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Base of the newer fragments: the fragment inflates the given layout as its view.
 */
open class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId)
