package de.obviza.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import de.obviza.shared.domain.util.Theme
import de.obviza.ui.theme.LocalTheme
import de.obviza.ui.theme.Phase6Theme

/**
 * Modifies the color of system bars.
 * If [theme] is [Theme.DarkMode] the status bar icons will be white, otherwise they will be black.
 *
 * The status bar is made transparent, so content displayed behind it stays visible.
 * The navigation bar gets [backgroundColor].
 */
@Composable
fun setSystemBarsColor(theme: Theme, backgroundColor: Color) {
    val systemUiController = rememberSystemUiController()
    // Keyed on both inputs, so the bars are re-colored only when the theme or the color changes,
    // not on every recomposition.
    LaunchedEffect(theme, backgroundColor) {
        systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = theme != Theme.DarkMode)
        systemUiController.setNavigationBarColor(backgroundColor)
    }
}

/**
 * Shared by every overrideStatusBarColor call in the process. Nested overrides only restore the
 * theme icons once all of them have been disposed.
 */
private var statusBarColorOverrides = 0

/**
 * Overrides the status bar icons to be dark ([isLightTheme]) or light while this is composed.
 * When the last override is disposed, the icons are reset to match the current theme.
 */
@Composable
fun overrideStatusBarColor(isLightTheme: Boolean) {
    // Read during composition and captured, so the reset on dispose uses the theme current at that
    // time.
    val currentTheme = LocalTheme.current
    val systemUiController = rememberSystemUiController()
    LaunchedEffect(isLightTheme) {
        systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = isLightTheme)
        statusBarColorOverrides++
    }
    DisposableEffect(isLightTheme) {
        onDispose {
            // A change of isLightTheme disposes first and relaunches afterwards, keeping the count
            // balanced.
            statusBarColorOverrides--
            if (statusBarColorOverrides == 0) {
                systemUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = currentTheme != Theme.DarkMode
                )
            }
        }
    }
}

/**
 * Overrides the color of the navigation bar while this is composed.
 * When the state is disposed, the color will be reset to the theme's background color.
 */
@Composable
fun overrideNavigationBarColor(backgroundColor: Color) {
    // Read here and kept up to date because onDispose cannot read composition locals such as
    // Phase6Theme.colors.
    val currentBackgroundColor = rememberUpdatedState(Phase6Theme.colors.background)
    val systemUiController = rememberSystemUiController()
    DisposableEffect(backgroundColor) {
        systemUiController.setNavigationBarColor(backgroundColor)
        onDispose {
            systemUiController.setNavigationBarColor(currentBackgroundColor.value)
        }
    }
}
