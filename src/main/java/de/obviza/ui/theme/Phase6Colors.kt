/*
 * Holds one palette of theme colors as Compose snapshot state, so composables that read a color
 * recompose when it is reassigned. Each constructor argument only seeds the state holder of the
 * same name. The role-named getters at the end forward to the base colors instead of storing
 * copies.
 */
package de.obviza.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

class Phase6Colors(
    primary: Color,
    accent: Color,
    secondary: Color,
    foreground: Color,
    background: Color,
    heroAccent: Color,
    heroBackground: Brush,
    error: Color,
    shadow: Color,
    record: Color,
    avatarBackground: Color,
    isDark: Boolean
) {
    /**
     * Reassigning one color recomposes only the composables that read that color.
     */
    var primary by mutableStateOf(primary)

    var accent by mutableStateOf(accent)

    var secondary by mutableStateOf(secondary)

    var foreground by mutableStateOf(foreground)

    var background by mutableStateOf(background)

    var heroAccent by mutableStateOf(heroAccent)

    var heroBackground by mutableStateOf(heroBackground)

    var error by mutableStateOf(error)

    /**
     * These have no setter, so they keep their constructor values for the life of the object even
     * though they sit in state holders.
     */
    val shadow by mutableStateOf(shadow)
    val record by mutableStateOf(record)
    val avatarBackground by mutableStateOf(avatarBackground)
    val isDark by mutableStateOf(isDark)

    // Role names some screens read; each maps onto one of the colors above.
    val accentStrong get() = accent
    /**
     * Getters re-read the base state on every access, so they follow later reassignments of
     * accent, primary, secondary, foreground and background.
     */
    val elementsPrimary get() = accent
    val textPrimary get() = primary
    val textPrimaryColor get() = primary
    val onBackground get() = primary
    val neutralsTextAndIcons get() = primary
    val textSecondary get() = secondary
    val textTertiary get() = secondary
    val contentContrast get() = foreground
    val backgroundPrimary get() = background
}
