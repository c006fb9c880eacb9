/*
 * Provides modifiers that block one scroll axis for everything inside them by consuming that axis
 * during nested scrolling. Each connection takes the blocked axis of every scroll and fling before
 * children see it, and leaves the other axis untouched.
 */
package de.obviza.ui.composable

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.Velocity

private val VerticalScrollConsumer = object : NestedScrollConnection {

    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Reporting the vertical part as consumed leaves children only the horizontal delta:
        // available (12, 30) consumes (0, 30).
        return available.copy(x = 0f)
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        return available.copy(x = 0f)
    }
}

private val HorizontalScrollConsumer = object : NestedScrollConnection {

    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // This is the mirror case: the horizontal delta is consumed and vertical passes through.
        return available.copy(y = 0f)
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        return available.copy(y = 0f)
    }
}

fun Modifier.disabledVerticalPointerInputScroll(disabled: Boolean = true): Modifier {
    return if (disabled) this.nestedScroll(VerticalScrollConsumer) else this
}

fun Modifier.disabledHorizontalPointerInputScroll(disabled: Boolean = true): Modifier {
    return if (disabled) this.nestedScroll(HorizontalScrollConsumer) else this
}
