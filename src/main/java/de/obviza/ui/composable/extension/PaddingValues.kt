/*
 * Composable getters for each side of a PaddingValues. Start and end are resolved with the layout
 * direction from the current composition, so under right-to-left start is the right side.
 */
package de.obviza.ui.composable.extension

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection

@get:Composable
val PaddingValues.top get() = this.calculateTopPadding()

@get:Composable
val PaddingValues.bottom get() = this.calculateBottomPadding()

@get:Composable
val PaddingValues.start get() = this.calculateStartPadding(LocalLayoutDirection.current)

@get:Composable
val PaddingValues.end get() = this.calculateEndPadding(LocalLayoutDirection.current)
