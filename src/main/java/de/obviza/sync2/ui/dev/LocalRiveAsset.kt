package de.obviza.sync2.ui.dev

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The raw resource of the Rive animation the migration screen shows.
 */
val LocalRiveAsset = staticCompositionLocalOf<Int> { error("No Rive animation provided") }
