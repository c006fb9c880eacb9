package de.obviza.ui.composable

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/**
 * Lets the scrolling content move the main layout's header: scrolling up first collapses the
 * header (offset towards 0) before the content scrolls; scrolling down expands it again once the
 * content is back at its top. Flings settle the header at the nearer anchor.
 */
@ExperimentalMaterialApi
class MainLayoutScrollConnection(
    private val state: SwipeableState<MainLayoutSwipingState>,
) : NestedScrollConnection {

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val delta = available.y
        return if (delta < 0 && source == NestedScrollSource.Drag) {
            Offset(0f, state.performDrag(delta))
        } else {
            Offset.Zero
        }
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
        if (source == NestedScrollSource.Drag) Offset(0f, state.performDrag(available.y)) else Offset.Zero

    override suspend fun onPreFling(available: Velocity): Velocity {
        val velocity = available.y
        return if (velocity < 0 && state.offset.value > 0f) {
            state.performFling(velocity)
            available
        } else {
            Velocity.Zero
        }
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        state.performFling(available.y)
        return available
    }
}
