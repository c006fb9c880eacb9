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

    /** Puts content into the sheet; it shows once the sheet is made visible. */
    @JvmName("putSheetContent")
    fun setSheetContent(content: @Composable () -> Unit) {
        sheetContent = content
    }

    /** Draws the current sheet content, if any. */
    @Composable
    fun content() {
        sheetContent?.invoke()
    }
}

/**
 * Shows the sheet while the observed data is present (a list: while any element is non-null) and
 * reports when the sheet has closed. Screens name the data and the callback differently; the
 * first one given is used.
 */
@Composable
fun BottomSheetState.handleBottomSheetState(
    data: Any? = null,
    onHideAction: (() -> Unit)? = null,
    observedData: Any? = null,
    dataBundle: Any? = null,
    content: Any? = null,
    bundle: Any? = null,
    isOpen: Any? = null,
    onClose: (() -> Unit)? = null,
    onHidden: (() -> Unit)? = null,
    onHide: (() -> Unit)? = null,
) {
    val observed = data ?: observedData ?: dataBundle ?: content ?: bundle ?: isOpen
    val visible = when (observed) {
        is List<*> -> observed.any { it != null }
        is Boolean -> observed
        else -> observed != null
    }
    handleBottomSheetState(
        bottomSheetState = this,
        visible = visible,
        onHide = onHideAction ?: onClose ?: onHidden ?: onHide ?: {},
    )
}
