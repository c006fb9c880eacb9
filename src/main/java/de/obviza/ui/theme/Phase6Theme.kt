package de.obviza.ui.theme

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.util.Theme

/**
 * Gives access to the composition locals provided by the Phase6 theme.
 */
object Phase6Theme {
    /**
     * Composable because .current can only be read during composition; each getter yields the
     * nearest provided value.
     */
    val colors: Phase6Colors
        @Composable
        get() = LocalPhase6Colors.current

    val defaultColors: Phase6Colors
        @Composable
        get() = LocalDefaultPhase6Colors.current

    val typography: Phase6Typography
        @Composable
        get() = LocalPhase6Typography.current

    val theme: Theme
        @Composable
        get() = LocalTheme.current

    /**
     * Static styles by role, for screens that name a heading level instead of a size.
     */
    object Typography {
        val header = Header

        object Header {
            val h2 = de.obviza.ui.theme.Typography.semi24
        }
    }
}
