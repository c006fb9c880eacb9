/*
 * Builds the Compose theme for the app: Phase6Theme turns the selected and default Theme values
 * into color palettes, asks ScreenInfoDetector for orientation and device type, and publishes
 * these together with typography and two Koin-resolved services through static composition locals.
 * Any composable that reads one of these locals outside Phase6Theme throws the error from that
 * local's default factory. The palettes and typography are built once as top-level values, and
 * retrieveColorsForTheme only picks among them. The whole subtree sits inside a Crossfade keyed on
 * the app language, so a language switch animates instead of swapping content abruptly.
 */
package de.obviza.ui.theme

import android.content.res.Configuration
import androidx.compose.animation.Crossfade
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.model.common.ScreenInfo
import de.obviza.shared.domain.util.Language
import de.obviza.shared.domain.util.Theme
import de.obviza.ui.util.ImageLoaderProvider

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * The opt-in covers the direct scopeRegistry access used for the root-scope fallback when the
 * shared component has no scope of its own.
 */
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
@Composable
fun Phase6Theme(
    theme: Theme,
    defaultTheme: Theme,
    appLanguage: Language,
    content: @Composable () -> Unit
) {
    // Keyed on theme, so the palette is looked up again only when the theme changes; otherwise
    // recompositions reuse the same Phase6Colors instance and the static local keeps its value.
    val colors by remember(theme) { mutableStateOf(retrieveColorsForTheme(theme)) }
    // The default theme's palette is kept apart from the active one so that composables can read
    // both LocalPhase6Colors and LocalDefaultPhase6Colors.
    val defaultColors by remember(defaultTheme) { mutableStateOf(retrieveColorsForTheme(defaultTheme)) }

    // The providers sit inside the detector's lambda so that LocalScreenInfo receives the freshly
    // computed ScreenInfo on each configuration change.
    ScreenInfoDetector { info ->
        CompositionLocalProvider(
            LocalTheme provides theme,
            LocalPhase6Colors provides colors,
            LocalDefaultPhase6Colors provides defaultColors,
            LocalPhase6Typography provides typography,
            LocalScreenInfo provides info,
            // Resolved from the shared Koin component's own scope, or the root scope otherwise
            LocalImageLoader provides (_DiInjectorCore.shared as KoinComponent).let { shared ->
                if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
            }.get<ImageLoaderProvider>(),
            LocalMessage provides (_DiInjectorCore.shared as KoinComponent).let { shared ->
                if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
            }.get<MessageManager>(),
        ) {
            // When appLanguage changes, Crossfade fades out the old composition of content and
            // fades in a new one; content is not given the language value itself.
            Crossfade(targetState = appLanguage, label = "language change crossfade") {
                content()
            }
        }
    }
}

/**
 * Reports orientation and phone/tablet classification to content, building a new ScreenInfo only
 * when one of the two changes.
 */
@Composable
private fun ScreenInfoDetector(content: @Composable (ScreenInfo) -> Unit) {
    // Starts as Portrait and keeps the last known value across recompositions, so any orientation
    // code other than the two handled below leaves the previous orientation in place.
    var lastOrientation by remember { mutableStateOf(ScreenInfo.Orientation.Portrait) }
    val newOrientation = LocalConfiguration.current.orientation
    // Example: rotating a device gives ORIENTATION_LANDSCAPE, which sets Landscape;
    // ORIENTATION_UNDEFINED matches neither branch and changes nothing.
    when (newOrientation) {
        Configuration.ORIENTATION_LANDSCAPE -> lastOrientation = ScreenInfo.Orientation.Landscape
        Configuration.ORIENTATION_PORTRAIT -> lastOrientation = ScreenInfo.Orientation.Portrait
    }

    // The smallest width does not change on rotation, so the classification stays fixed while
    // turning the device. Example: 411 dp gives Phone and 800 dp gives Tablet, with exactly 600
    // counting as Tablet.
    val isPhone = (LocalContext.current.resources.configuration.smallestScreenWidthDp < 600)
    // Keyed on isPhone, so the type is recomputed only when the classification flips.
    var deviceType by remember(isPhone) { mutableStateOf(if (isPhone) ScreenInfo.Type.Phone else ScreenInfo.Type.Tablet) }
    // Remembering the object keeps its identity stable between recompositions, so the static
    // LocalScreenInfo does not invalidate its readers unless orientation or type changes.
    val screenInfo = remember(lastOrientation, deviceType) { ScreenInfo(lastOrientation, deviceType) }
    content(screenInfo)
}

/**
 * Static locals have no usable default, so a read without an enclosing provider fails with the
 * message given here. A value change recomposes the whole providing subtree.
 */
val LocalTheme = staticCompositionLocalOf<Theme> { error("No theme provided") }
val LocalImageLoader = staticCompositionLocalOf<ImageLoaderProvider> { error("No image loader provided") }
/**
 * Colors and typography are internal, so only this module reads them directly.
 */
internal val LocalPhase6Colors = staticCompositionLocalOf<Phase6Colors> { error("No colors provided") }
/**
 * Holds the palette of the defaultTheme argument and is independent of the active theme.
 */
internal val LocalDefaultPhase6Colors = staticCompositionLocalOf<Phase6Colors> { error("No colors provided") }
internal val LocalPhase6Typography = staticCompositionLocalOf<Phase6Typography> { error("No typography provided") }
val LocalMessage = staticCompositionLocalOf<MessageManager> { error("No message manager provided") }
val LocalScreenInfo = staticCompositionLocalOf<ScreenInfo> { error("No LocalScreenInfo provided") }

/**
 * Maps a Theme to one of the prebuilt palettes and returns the shared instance, not a copy.
 */
fun retrieveColorsForTheme(theme: Theme) =
    when (theme) {
        Theme.DarkMode -> DarkModeColorPalette
        Theme.BabyBlue -> BabyBlueColorPalette
        Theme.BlendedBlue -> BlendedBlueColorPalette
        Theme.BlurryBlue -> BlurryBlueColorPalette
        Theme.GlibberyGreen -> GlibberyGreenColorPalette
        Theme.PerfectPink -> PerfectPinkColorPalette
        // Every Theme value without its own branch, including the orange one, gets the orange
        // palette; adding a new Theme without a branch here silently falls back to orange.
        Theme.PrettyPurple -> PrettyPurpleColorPalette
        else -> OrangeColorPalette
    }

/**
 * Each palette copies one ThemeColor group into Phase6Colors through appColors and is built once
 * when the file's top-level values are initialized.
 */
private val OrangeColorPalette = appColors(
    primary = ThemeColor.Orange.primary,
    accent = ThemeColor.Orange.accent,
    secondary = ThemeColor.Orange.secondary,
    tertiary = ThemeColor.Orange.foreground,
    darkTertiary = ThemeColor.Orange.background,
    heroAccent = ThemeColor.Orange.heroAccent,
    heroBackground = ThemeColor.Orange.heroBackground,
    error = ThemeColor.Orange.error,
    shadow = ThemeColor.Orange.shadow,
    recordLight = ThemeColor.Orange.record,
    oxfordBlue = ThemeColor.Orange.avatarBackground,
    isDarkTheme = false,
)

private val PrettyPurpleColorPalette = appColors(
    primary = ThemeColor.PrettyPurple.primary,
    accent = ThemeColor.PrettyPurple.accent,
    secondary = ThemeColor.PrettyPurple.secondary,
    tertiary = ThemeColor.PrettyPurple.foreground,
    darkTertiary = ThemeColor.PrettyPurple.background,
    heroAccent = ThemeColor.PrettyPurple.heroAccent,
    heroBackground = ThemeColor.PrettyPurple.heroBackground,
    error = ThemeColor.PrettyPurple.error,
    shadow = ThemeColor.PrettyPurple.shadow,
    recordLight = ThemeColor.PrettyPurple.record,
    oxfordBlue = ThemeColor.PrettyPurple.avatarBackground,
    isDarkTheme = false,
)

private val BlurryBlueColorPalette = appColors(
    primary = ThemeColor.BlurryBlue.primary,
    accent = ThemeColor.BlurryBlue.accent,
    secondary = ThemeColor.BlurryBlue.secondary,
    tertiary = ThemeColor.BlurryBlue.foreground,
    darkTertiary = ThemeColor.BlurryBlue.background,
    heroAccent = ThemeColor.BlurryBlue.heroAccent,
    heroBackground = ThemeColor.BlurryBlue.heroBackground,
    error = ThemeColor.BlurryBlue.error,
    shadow = ThemeColor.BlurryBlue.shadow,
    recordLight = ThemeColor.BlurryBlue.record,
    oxfordBlue = ThemeColor.BlurryBlue.avatarBackground,
    isDarkTheme = false,
)

/**
 * The only palette with isDarkTheme set to true; every other palette reports a light theme.
 */
private val DarkModeColorPalette = appColors(
    primary = ThemeColor.DarkMode.primary,
    accent = ThemeColor.DarkMode.accent,
    secondary = ThemeColor.DarkMode.secondary,
    tertiary = ThemeColor.DarkMode.foreground,
    darkTertiary = ThemeColor.DarkMode.background,
    heroAccent = ThemeColor.DarkMode.heroAccent,
    heroBackground = ThemeColor.DarkMode.heroBackground,
    error = ThemeColor.DarkMode.error,
    shadow = ThemeColor.DarkMode.shadow,
    recordLight = ThemeColor.DarkMode.record,
    oxfordBlue = ThemeColor.DarkMode.avatarBackground,
    isDarkTheme = true,
)

private val BlendedBlueColorPalette = appColors(
    primary = ThemeColor.BlendedBlue.primary,
    accent = ThemeColor.BlendedBlue.accent,
    secondary = ThemeColor.BlendedBlue.secondary,
    tertiary = ThemeColor.BlendedBlue.foreground,
    darkTertiary = ThemeColor.BlendedBlue.background,
    heroAccent = ThemeColor.BlendedBlue.heroAccent,
    heroBackground = ThemeColor.BlendedBlue.heroBackground,
    error = ThemeColor.BlendedBlue.error,
    shadow = ThemeColor.BlendedBlue.shadow,
    recordLight = ThemeColor.BlendedBlue.record,
    oxfordBlue = ThemeColor.BlendedBlue.avatarBackground,
    isDarkTheme = false,
)

private val PerfectPinkColorPalette = appColors(
    primary = ThemeColor.PerfectPink.primary,
    accent = ThemeColor.PerfectPink.accent,
    secondary = ThemeColor.PerfectPink.secondary,
    tertiary = ThemeColor.PerfectPink.foreground,
    darkTertiary = ThemeColor.PerfectPink.background,
    heroAccent = ThemeColor.PerfectPink.heroAccent,
    heroBackground = ThemeColor.PerfectPink.heroBackground,
    error = ThemeColor.PerfectPink.error,
    shadow = ThemeColor.PerfectPink.shadow,
    recordLight = ThemeColor.PerfectPink.record,
    oxfordBlue = ThemeColor.PerfectPink.avatarBackground,
    isDarkTheme = false,
)

private val BabyBlueColorPalette = appColors(
    primary = ThemeColor.BabyBlue.primary,
    accent = ThemeColor.BabyBlue.accent,
    secondary = ThemeColor.BabyBlue.secondary,
    tertiary = ThemeColor.BabyBlue.foreground,
    darkTertiary = ThemeColor.BabyBlue.background,
    heroAccent = ThemeColor.BabyBlue.heroAccent,
    heroBackground = ThemeColor.BabyBlue.heroBackground,
    error = ThemeColor.BabyBlue.error,
    shadow = ThemeColor.BabyBlue.shadow,
    recordLight = ThemeColor.BabyBlue.record,
    oxfordBlue = ThemeColor.BabyBlue.avatarBackground,
    isDarkTheme = false,
)

private val GlibberyGreenColorPalette = appColors(
    primary = ThemeColor.GlibberyGreen.primary,
    accent = ThemeColor.GlibberyGreen.accent,
    secondary = ThemeColor.GlibberyGreen.secondary,
    tertiary = ThemeColor.GlibberyGreen.foreground,
    darkTertiary = ThemeColor.GlibberyGreen.background,
    heroAccent = ThemeColor.GlibberyGreen.heroAccent,
    heroBackground = ThemeColor.GlibberyGreen.heroBackground,
    error = ThemeColor.GlibberyGreen.error,
    shadow = ThemeColor.GlibberyGreen.shadow,
    recordLight = ThemeColor.GlibberyGreen.record,
    oxfordBlue = ThemeColor.GlibberyGreen.avatarBackground,
    isDarkTheme = false,
)

/**
 * Renames arguments when building Phase6Colors: tertiary becomes foreground, darkTertiary becomes
 * background, recordLight becomes record, and oxfordBlue becomes avatarBackground, so callers must
 * pass the foreground color as tertiary.
 */
private fun appColors(
    primary: Color,
    accent: Color,
    secondary: Color,
    tertiary: Color,
    darkTertiary: Color,
    heroAccent: Color,
    heroBackground: Brush,
    error: Color,
    shadow: Color,
    recordLight: Color,
    oxfordBlue: Color,
    isDarkTheme: Boolean,
) = Phase6Colors(
    primary = primary,
    accent = accent,
    secondary = secondary,
    foreground = tertiary,
    background = darkTertiary,
    heroAccent = heroAccent,
    heroBackground = heroBackground,
    record = recordLight,
    avatarBackground = oxfordBlue,
    error = error,
    shadow = shadow,
    isDark = isDarkTheme,
)

/**
 * One typography instance is shared by all themes and is not keyed on theme or screen info.
 */
private val typography = appTypography()

/**
 * Copies each semi and regular style from Typography one to one into Phase6Typography, without
 * changing any of them.
 */
private fun appTypography() = Phase6Typography(
    semi36 = Typography.semi36, semi24 = Typography.semi24, semi18 = Typography.semi18, semi16 = Typography.semi16, semi14 = Typography.semi14, semi12 = Typography.semi12, semi10 = Typography.semi10,
    semiUnspecified = Typography.semiUnspecified,
    regular36 = Typography.regular36, regular24 = Typography.regular24, regular18 = Typography.regular18, regular16 = Typography.regular16, regular14 = Typography.regular14, regular12 = Typography.regular12, regular10 = Typography.regular10,
    regularUnspecified = Typography.regularUnspecified,
)
