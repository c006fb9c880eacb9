/*
 * Shares one BaseViewModel with a composable subtree. ParentViewModelProvider puts it in a static
 * composition local, and getLocalParentViewModel reads it back as the caller's reified subtype.
 * Reading it with no provider above fails with an error.
 */
package de.obviza.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import de.obviza.shared.core.presentation.common.BaseViewModel

val LocalParentViewModel: ProvidableCompositionLocal<BaseViewModel<*, *, *>> = staticCompositionLocalOf {
    error("No parent ViewModel provided")
}

@Composable
fun ParentViewModelProvider(
    model: BaseViewModel<*, *, *>,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(LocalParentViewModel provides model) {
        content()
    }
}

@Composable
inline fun <reified T : BaseViewModel<*, *, *>> getLocalParentViewModel(): T {
    // A wrong subtype throws IllegalArgumentException here rather than a ClassCastException at the
    // cast below.
    if (LocalParentViewModel.current !is T) {
        throw IllegalArgumentException("Can not find ViewModel of provided type")
    }
    return LocalParentViewModel.current as T
}
