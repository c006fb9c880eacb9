package de.obviza.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import de.obviza.ui.composable.zgw.ZGWModalBottomSheetState

/**
 * A state object that can be hoisted to control and observe bottom sheet state changes.
 *
 * @param visibilityState the initial value for [ZGWModalBottomSheetState]
 */
class BottomSheetState(visibilityState: ZGWModalBottomSheetState) {
    /**
     * This starts as null. Compose state backs it, so readers recompose when the sheet content
     * changes.
     */
    var sheetContent by mutableStateOf<(@Composable () -> Unit)?>(null)
    /**
     * The constructor argument is only the initial value. Later assignments replace it.
     */
    var visibilityState by mutableStateOf(visibilityState)
}
