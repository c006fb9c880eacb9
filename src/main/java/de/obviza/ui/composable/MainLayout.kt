/*
 * Drives a MotionLayout between two constraint sets from a caller-owned SwipeableState, with the
 * saved MainLayoutState holding both a mode and a progress. One LaunchedEffect animates or snaps
 * the swipeable state to match the mode. A second effect writes the mode back when a move to the
 * other anchor finishes. While swipeable, each composition turns the swipe progress into
 * state.progress, and MotionLayout reads that value. The swipeable state is also wrapped in a
 * remembered nested scroll connection.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.SwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.ExperimentalMotionApi
import androidx.constraintlayout.compose.MotionLayout
import androidx.constraintlayout.compose.MotionLayoutScope

/**
 * The remember key is the resolved mode value, so a new key drops the saved state and rebuilds it
 * from init. The Saver stores mode and progress as a two-element array. Restore rebuilds the state
 * with a lambda that returns the saved mode, then puts the saved progress back. For example, a
 * saved [Expand, 0.3f] comes back with mode Expand and progress 0.3f.
 */
@Composable
fun rememberMainLayoutState(
    mode: Any? = null,
    init: (() -> MainLayoutMode)? = null,
    // Other names callers give the parameters.
    isAlwaysShowHeaderMode: Any? = null,
    getForcedPanelMode: (() -> MainLayoutMode)? = null,
): MutableState<MainLayoutState> {
    val mode = mode ?: isAlwaysShowHeaderMode
    // Callers must pass one of the two lambdas, or the call throws.
    val init = init ?: getForcedPanelMode ?: throw IllegalArgumentException("init is required")
    return rememberSaveable(mode, saver = Saver(
        save = {
            arrayOf(it.value.mode, it.value.progress)
        },
        restore = {
            mutableStateOf(
                MainLayoutState(
                    { it[0] as MainLayoutMode }
                ).apply {
                    this.progress = it[1] as Float
                })
        }
    )) {
        mutableStateOf(MainLayoutState(init))
    }
}

/**
 * remember has no key, so the connection built for the first SwipeableState is reused on every
 * later recomposition.
 */
@ExperimentalMaterialApi
@Composable
private fun rememberScrollConnectionState(
    state: SwipeableState<MainLayoutSwipingState>
): MainLayoutScrollConnection = remember {
    MainLayoutScrollConnection(state)
}

@ExperimentalMaterialApi
@ExperimentalMotionApi
@Composable
fun MainLayout(
    modifier: Modifier = Modifier,
    state: MainLayoutState,
    swipingState: SwipeableState<MainLayoutSwipingState>? = null,
    startSet: ConstraintSet? = null,
    endSet: ConstraintSet? = null,
    swipeable: Boolean? = null,
    // Other names callers give the parameters; a header that always shows cannot be swiped away.
    swipeableState: SwipeableState<MainLayoutSwipingState>? = null,
    startState: ConstraintSet? = null,
    endState: ConstraintSet? = null,
    isAlwaysShowHeaderMode: Boolean? = null,
    content: @Composable MotionLayoutScope.() -> Unit
) {
    val swipingState = swipingState ?: swipeableState ?: throw IllegalArgumentException("swipingState is required")
    val startSet = startSet ?: startState ?: throw IllegalArgumentException("startSet is required")
    val endSet = endSet ?: endState ?: throw IllegalArgumentException("endSet is required")
    // An explicit flag wins; otherwise isAlwaysShowHeaderMode = true gives false, and passing
    // neither gives true.
    val swipeable = swipeable ?: isAlwaysShowHeaderMode?.not() ?: true
    val scrollConnection = rememberScrollConnectionState(swipingState)
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    // This pixel height sets the expanded anchor at one third of the screen.
    val screenHeightPX = with(density) { screenHeight.toPx() }

    // Restarts on every mode change. CollapseWithLock moves the swipeable state exactly as
    // Collapse does. snapTo settles any leftover offset when the state already reads COLLAPSED.
    LaunchedEffect(state.mode) {
        when (state.mode) {
            is MainLayoutMode.Expand -> {
                if (swipingState.currentValue != MainLayoutSwipingState.EXPANDED) {
                    swipingState.animateTo(MainLayoutSwipingState.EXPANDED)
                }
            }
            is MainLayoutMode.Collapse -> {
                if (swipingState.currentValue != MainLayoutSwipingState.COLLAPSED) {
                    swipingState.animateTo(MainLayoutSwipingState.COLLAPSED)
                } else {
                    swipingState.snapTo(MainLayoutSwipingState.COLLAPSED)
                }
            }

            is MainLayoutMode.CollapseWithLock -> {
                if (swipingState.currentValue != MainLayoutSwipingState.COLLAPSED) {
                    swipingState.animateTo(MainLayoutSwipingState.COLLAPSED)
                } else {
                    swipingState.snapTo(MainLayoutSwipingState.COLLAPSED)
                }
            }
        }
    }

    // Set to true when the previous run saw a fraction below 1, which marks a move in progress.
    val recomposeEnabled = remember { mutableStateOf(false) }
    val fractionReached = remember { mutableStateOf(false) }

    // Runs on each fraction change and syncs the mode only when a move has just finished. For
    // example, fraction 0.8 sets recomposeEnabled; the next run at 1f, with targetValue COLLAPSED
    // while the mode is Expand, sets the mode to Collapse.
    LaunchedEffect(key1 = swipingState.progress.fraction) {
        val targetValue = when (state.mode) {
            is MainLayoutMode.Expand -> {
                MainLayoutSwipingState.EXPANDED
            }
            else -> {
                MainLayoutSwipingState.COLLAPSED
            }
        }

        fractionReached.value = swipingState.progress.fraction == 1f

        if (recomposeEnabled.value && fractionReached.value) {
            if (swipingState.targetValue != targetValue) {
                if (swipingState.targetValue == MainLayoutSwipingState.COLLAPSED) {
                    state.mode = MainLayoutMode.Collapse
                } else if (swipingState.targetValue == MainLayoutSwipingState.EXPANDED) {
                    state.mode = MainLayoutMode.Expand
                }
            }
        }
        // Updated last so the next run can compare against this fraction.
        recomposeEnabled.value = (swipingState.progress.fraction != 1f)
    }

    @Composable
    @ExperimentalMotionApi
    fun motionLayoutContent(
        startSet: ConstraintSet,
        endSet: ConstraintSet,
        state: MainLayoutState,
        content: @Composable MotionLayoutScope.() -> Unit
    ) {
        val progress = state.progress

        val modifier: Modifier = Modifier
            .fillMaxSize()

        MotionLayout(
            start = startSet,
            end = endSet,
            progress = progress,
            modifier = modifier,
            content = content
        )
    }

    // In the branch without swipe, state.progress is never written here, so MotionLayout keeps
    // whatever progress the state already holds.
    if (swipeable) {
        // The anchors are 0 px for COLLAPSED and a third of the screen height for EXPANDED.
        // Because enabled is false, the Box takes no drag gestures itself, so the offset moves
        // only through calls on swipingState.
        Box(
            modifier = modifier
                .fillMaxSize()
                .swipeable(
                    state = swipingState,
                    anchors = mapOf(
                        0f to MainLayoutSwipingState.COLLAPSED,
                        screenHeightPX / 3 to MainLayoutSwipingState.EXPANDED,
                    ),
                    orientation = Orientation.Vertical,
                    enabled = false,
                    thresholds = { _, _ -> FractionalThreshold(0.5f) },
                )
                .nestedScroll(scrollConnection),
            contentAlignment = Alignment.TopStart
        ) {
            // This is written during composition. At rest on COLLAPSED, fraction 1 gives progress
            // 1, the endSet. At rest on EXPANDED it gives 1 - 1 = 0, the startSet. Midway toward
            // EXPANDED at fraction 0.25, it gives 0.75.
            state.progress = if (swipingState.progress.to == MainLayoutSwipingState.COLLAPSED) {
                swipingState.progress.fraction
            } else {
                1f - swipingState.progress.fraction
            }
            motionLayoutContent(
                startSet = startSet,
                endSet = endSet,
                state = state,
                content = content
            )
        }
    } else {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            motionLayoutContent(
                startSet = startSet,
                endSet = endSet,
                state = state,
                content = content
            )
        }
    }
}
