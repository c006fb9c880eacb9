/*
 * Three parcelable layout modes: expanded, collapsed, and collapsed with a lock, each a single
 * @Parcelize object.
 */
package de.obviza.ui.composable

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class MainLayoutMode : Parcelable {
    @Parcelize
    object Expand : MainLayoutMode()
    @Parcelize
    object Collapse : MainLayoutMode()
    @Parcelize
    object CollapseWithLock : MainLayoutMode()
}
