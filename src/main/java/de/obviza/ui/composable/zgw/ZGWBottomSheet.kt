/*
 * Adapts Material's modal bottom sheet to an app-level API. rememberModalBottomSheetState builds
 * Material's state with the half-expanded step skipped. It then wraps that state with a coroutine
 * scope and a visible flag in ZGWModalBottomSheetState. Both layout composables hand the wrapped
 * Material state to ModalBottomSheetLayout and use visible to turn sheet gestures on or off. show
 * and hide suspend and need a coroutine, while hideNow launches hide in the scope remembered by
 * the composition that created the state.
 */
package de.obviza.ui.composable.zgw

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Material's values collapse to these two, with Hidden kept as Hidden and any other value read as
 * Expanded.
 */
enum class ZGWBottomSheetValue { Hidden, Expanded }

/**
 * State of the app's modal bottom sheet, on top of Material's: whether it shows, and show/hide
 * that animate. visible = false keeps the sheet from being opened by gestures.
 */
@OptIn(ExperimentalMaterialApi::class)
class ZGWModalBottomSheetState internal constructor(
    internal val state: ModalBottomSheetState,
    private val scope: CoroutineScope,
    val visible: Boolean,
) {
    /**
     * Both values go through toZgw, so a half-expanded state would be reported as Expanded.
     */
    val currentValue: ZGWBottomSheetValue get() = state.currentValue.toZgw()
    val targetValue: ZGWBottomSheetValue get() = state.targetValue.toZgw()
    /**
     * This is Material's own flag and is separate from the constructor's visible, which only gates
     * gestures.
     */
    val isVisible: Boolean get() = state.isVisible

    /**
     * Suspends until the animation ends, so it must be called from a coroutine.
     */
    suspend fun show() = state.show()

    suspend fun hide() = state.hide()

    /** Hides the sheet from outside a coroutine. */
    fun hideNow() {
        // Fire and forget: if the remembered scope has already been cancelled by leaving
        // composition, the hide never runs.
        scope.launch { state.hide() }
    }
}

/**
 * HalfExpanded maps to Expanded, and skipHalfExpanded = true keeps that value out of use for
 * states built here.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun ModalBottomSheetValue.toZgw() =
    if (this == ModalBottomSheetValue.Hidden) ZGWBottomSheetValue.Hidden else ZGWBottomSheetValue.Expanded

/**
 * Shares its name with Material's function, which is why the call inside is fully qualified and
 * does not recurse.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun rememberModalBottomSheetState(
    initialValue: ZGWBottomSheetValue,
    visible: Boolean = true,
): ZGWModalBottomSheetState {
    // Translates the initial value, for example Hidden to ModalBottomSheetValue.Hidden and
    // Expanded to ModalBottomSheetValue.Expanded.
    val state = androidx.compose.material.rememberModalBottomSheetState(
        initialValue = if (initialValue == ZGWBottomSheetValue.Hidden) ModalBottomSheetValue.Hidden else ModalBottomSheetValue.Expanded,
        skipHalfExpanded = true,
    )
    val scope = rememberCoroutineScope()
    // Keyed on state and visible, so changing visible yields a new wrapper around the same
    // Material state and scope.
    return remember(state, visible) { ZGWModalBottomSheetState(state, scope, visible) }
}

/**
 * A pass-through to ModalBottomSheetLayout. The defaults of zero elevation and a transparent
 * background leave the sheet's surface to its content.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ZGWModalBottomSheetLayout(
    modifier: Modifier = Modifier,
    sheetState: ZGWModalBottomSheetState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    sheetElevation: Dp = 0.dp,
    sheetBackgroundColor: Color = Color.Transparent,
    content: @Composable () -> Unit,
) {
    ModalBottomSheetLayout(
        sheetContent = sheetContent,
        modifier = modifier,
        sheetState = sheetState.state,
        sheetGesturesEnabled = sheetState.visible,
        sheetElevation = sheetElevation,
        sheetBackgroundColor = sheetBackgroundColor,
        content = content,
    )
}

/**
 * A screen with a sheet over its body; the sheet opens and closes through sheetState. With no peek
 * height the closed sheet is out of sight.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ZGWBottomSheetScaffold(
    sheetContent: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier,
    sheetState: ZGWModalBottomSheetState,
    sheetPeekHeight: Dp = 0.dp,
    backgroundColor: Color = Color.Transparent,
    content: @Composable () -> Unit,
) {
    // The background sits on the outer Box, so it lies behind both the body and the sheet.
    Box(modifier = modifier.background(backgroundColor)) {
        // sheetContent is wrapped in a Column. The scrim is transparent, so the body is not dimmed
        // while the sheet is open.
        ModalBottomSheetLayout(
            sheetContent = { Column { sheetContent() } },
            modifier = Modifier.fillMaxSize(),
            sheetState = sheetState.state,
            sheetGesturesEnabled = sheetState.visible,
            sheetElevation = 0.dp,
            sheetBackgroundColor = Color.Transparent,
            scrimColor = Color.Transparent,
            content = content,
        )
    }
}
