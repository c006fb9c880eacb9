/*
 * Wraps a header composable as a lazy list item that simply calls it.
 */
package de.obviza.ui.node.settings.family

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@JvmInline
internal value class SubjectsListHeaderItem(val header: @Composable () -> Unit) {

    @Composable
    operator fun invoke(scope: LazyItemScope) = header()
}
