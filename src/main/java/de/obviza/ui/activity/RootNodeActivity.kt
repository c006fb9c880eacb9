package de.obviza.ui.activity

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import de.obviza.ui.navigation.RootNodeNavigator

/**
 * There is no default value, so reading this without a provider throws.
 */
val LocalRootNodeNavigator: ProvidableCompositionLocal<RootNodeNavigator> = staticCompositionLocalOf<RootNodeNavigator> {
    error("LocalRootNodeNavigator isn't provided!")
}
