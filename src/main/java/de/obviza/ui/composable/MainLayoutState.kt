/*
 * Holds the layout mode and progress as Compose state; progress starts at 0 when the initial mode
 * is Expand, otherwise 1.
 */
package de.obviza.ui.composable

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class MainLayoutState(
    initLock: () -> MainLayoutMode,
) {
    var mode: MainLayoutMode by mutableStateOf(initLock())
    var progress: Float by mutableStateOf(if (mode is MainLayoutMode.Expand) 0.0f else 1.0f)
}
