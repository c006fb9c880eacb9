/*
 * Provides a modal bottom sheet that screens share through a composition local.
 * BottomSheetContainer creates one BottomSheetState, hosts ZGWModalBottomSheetLayout with it and
 * hands the state to its content through LocalBottomSheet. The sheet draws whatever sheetContent
 * that state holds. A handleBottomSheetState overload turns a visibility flag, or the presence of
 * data, into show or hide calls and reports a settled hidden sheet through onHide.
 * BottomSheetContent and BottomSheetMenuItem build the sheet's body: a panel with rounded top
 * corners and a tappable row with an icon and text.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.zgw.ZGWBottomSheetValue
import de.obviza.ui.composable.zgw.ZGWModalBottomSheetLayout
import de.obviza.ui.composable.zgw.rememberModalBottomSheetState
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Reading this outside a BottomSheetContainer throws, because only the container provides a value
 * and the default factory calls error.
 */
val LocalBottomSheet = staticCompositionLocalOf<BottomSheetState> {
    error("No BottomSheet state provided")
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun rememberBottomSheetState(
    value: ZGWBottomSheetValue = ZGWBottomSheetValue.Hidden,
    visible: Boolean = true
): BottomSheetState {
    val visibilityState = rememberModalBottomSheetState(value, visible = visible)
    // remember has no keys, so the wrapper is built once for this call site and keeps the first
    // visibilityState it received; later value or visible arguments do not produce a new wrapper.
    return remember { BottomSheetState(visibilityState) }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BottomSheetContainer(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val bottomSheetState = rememberBottomSheetState()
    val visibilityState = bottomSheetState.visibilityState

    Box(contentAlignment = Alignment.BottomCenter, modifier = Modifier) {
        ZGWModalBottomSheetLayout(
            modifier = modifier,
            sheetState = visibilityState,
            sheetContent = {
                Box(modifier = Modifier
                    .statusBarsPadding()
                    .defaultMinSize(minHeight = 1.dp), contentAlignment = Alignment.BottomCenter) {
                    // Sheet content is composed only while the sheet is visible or heading to
                    // Expanded, so a hidden sheet composes nothing even when sheetContent is set.
                    if (visibilityState.targetValue == ZGWBottomSheetValue.Expanded || visibilityState.isVisible) {
                        bottomSheetState.sheetContent?.invoke()
                    }
                }
            },
            sheetElevation = 0.dp,
            sheetBackgroundColor = Color.Transparent,
        ) {
            CompositionLocalProvider(LocalBottomSheet provides bottomSheetState) {
                content()
            }
        }
    }
}

@Composable
fun <T> handleBottomSheetState(
    state: BottomSheetState, data: T?,
    onHide: () -> Unit
) {
    // Any non-null data counts as visible. For example, a selected item shows the sheet, and
    // setting it back to null hides it.
    handleBottomSheetState(bottomSheetState = state, visible = data != null, onHide = onHide)
}

@Composable
fun <T> handleBottomSheetState(
    state: BottomSheetState, data: List<T?>,
    onHide: () -> Unit
) {
    // Visible when at least one element is non-null, so listOf(null, null) and an empty list both
    // hide the sheet. Keyed on data, so the check reruns only when the new list is not equal to
    // the previous one.
    val visible = remember(data) { data.filterNotNull().isNotEmpty() }
    handleBottomSheetState(bottomSheetState = state, visible = visible, onHide = onHide)
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun handleBottomSheetState(
    bottomSheetState: BottomSheetState, visible: Boolean,
    onHide: () -> Unit
) {
    val visibilityState = bottomSheetState.visibilityState

    // Restarts on each change of visible. It acts only when the sheet is settled (currentValue
    // equals targetValue). A change that arrives mid-animation is not retried until visible
    // changes again.
    LaunchedEffect(key1 = visible) {
        if (visibilityState.currentValue == visibilityState.targetValue) {
            if (visible && !visibilityState.isVisible) {
                visibilityState.show()
            } else if (!visible && visibilityState.isVisible) {
                visibilityState.hide()
            }
        }
    }

    // Fires whenever the sheet settles in Hidden, including on first composition if it starts
    // hidden, so onHide can run before the sheet was ever shown.
    LaunchedEffect(visibilityState.targetValue, visibilityState.currentValue) {
        if (visibilityState.currentValue == visibilityState.targetValue && visibilityState.targetValue == ZGWBottomSheetValue.Hidden) {
            onHide()
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current

    // Observes the owner's lifecycle events while this handler is composed and checks each
    // event as it arrives.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            // Drop the sheet once the owner is destroyed
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Clearing sheetContent first means the container draws nothing for this screen,
                // even if the sheet becomes visible again later.
                bottomSheetState.sheetContent = null
                visibilityState.hideNow()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

@Composable
fun BottomSheetContent(
    modifier: Modifier = Modifier,
    navigationBarColor: Color = Phase6Theme.colors.foreground,
    topStart: Dp = Dimen.roundCorner15,
    topEnd: Dp = Dimen.roundCorner15,
    content: @Composable () -> Unit,
) {

    val shape = RoundedCornerShape(
        topStart = topStart,
        topEnd = topEnd,
    )

    // The background is painted with the same shape before clip, and clip then also cuts the
    // content to the rounded top corners. With the defaults, both top corners use
    // Dimen.roundCorner15 and the bottom corners stay square.
    Box(
        modifier = modifier
            .background(
                color = Phase6Theme.colors.foreground,
                shape = shape,
            )
            .clip(shape = shape),
        contentAlignment = Alignment.TopStart,
    ) {
        // By default the navigation bar gets the same foreground colour as the panel background.
        overrideNavigationBarColor(backgroundColor = navigationBarColor)
        content()
    }
}

@Composable
fun BottomSheetMenuItem(
    modifier: Modifier = Modifier,
    text: TextRes,
    icon: ImageRes,
    alpha: Float = 1f,
    onClick: () -> Unit,
) {
    // alpha only fades how the row is drawn. The button still receives clicks at any alpha, so a
    // dimmed item is not disabled by this value.
    TransparentButton(
        modifier = modifier,
        onClick = onClick,
        content = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = Dimen.defaultButtonHeight)
                    .padding(horizontal = Dimen.padding6)
                    .alpha(alpha),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
            ) {
                // The null contentDescription marks the icon as decorative; the item's label comes
                // from the text beside it.
                Icon(
                    painter = imageResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(Dimen.defaultIconSize),
                    tint = Phase6Theme.colors.primary,
                )

                TextPrimary(
                    text = text,
                    font = Font.Regular16,
                )
            }
        }
    )
}
