/*
 * Maps an app theme to the style resource used for date or time picker dialogs.
 */
package de.obviza.ui.util

import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.util.Theme

object DialogThemeProvider {
    fun getThemeResId(theme: Theme): Int {
        // The match compares theme.name with each constant's toString(), so the two must produce
        // the same text; a theme without a branch throws NotImplementedError instead of getting a
        // default style.
        return when (theme.name) {
            Theme.Orange.toString() -> R.style.ThemeOrange_PickerDialog
            Theme.PrettyPurple.toString() -> R.style.ThemePrettyPurple_PickerDialog
            Theme.BlurryBlue.toString() -> R.style.ThemeBlurryBlue_PickerDialog
            Theme.DarkMode.toString() -> R.style.ThemeDarkMode_PickerDialog
            Theme.BlendedBlue.toString() -> R.style.ThemeBlendedBlue_PickerDialog
            Theme.PerfectPink.toString() -> R.style.ThemePerfectPink_PickerDialog
            Theme.BabyBlue.toString() -> R.style.ThemeBabyBlue_PickerDialog
            Theme.GlibberyGreen.toString() -> R.style.ThemeGlibberyGreen_PickerDialog
            else -> throw NotImplementedError("Dialog style for current theme:${theme.name} is not implemented yet")
        }
    }
}
