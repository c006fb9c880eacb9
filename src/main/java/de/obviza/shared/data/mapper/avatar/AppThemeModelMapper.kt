/*
 * Maps one Theme to a theme-picker entry. The entry holds the theme's lock state, whether it is
 * dark, whether it is the user's current theme, and its preview image.
 */
package de.obviza.shared.data.mapper.avatar

import de.obviza.shared.domain.model.avatars.AppThemeModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.util.Theme

internal class AppThemeModelMapper {

    /**
     * A theme is unlocked if it is Orange, or DarkMode with isDarkThemeLocked false, or any theme
     * when areThemesLocked is false. Example: PerfectPink with areThemesLocked true is locked.
     */
    fun toModel(
        theme: Theme,
        userTheme: Theme,
        areThemesLocked: Boolean,
        isDarkThemeLocked: Boolean,
    ) = AppThemeModel(
        theme = theme,
        isLocked = !(theme == Theme.Orange || (theme == Theme.DarkMode && isDarkThemeLocked == false) || areThemesLocked == false),
        isDark = theme == Theme.DarkMode,
        isSelected = theme == userTheme,
        image = when (theme) {
            // This when has no else branch, so as an expression it must cover every Theme, and a
            // new theme needs an image here.
            Theme.Orange -> ImageRes.ImgAppThemeOrange
            Theme.DarkMode -> ImageRes.ImgAppThemeDarkMode
            Theme.PerfectPink -> ImageRes.ImgAppThemePerfectPink
            Theme.BlendedBlue -> ImageRes.ImgAppThemeBlendedBlue
            Theme.PrettyPurple -> ImageRes.ImgAppThemePrettyPurple
            Theme.BabyBlue -> ImageRes.ImgAppThemeBabyBlue
            Theme.BlurryBlue -> ImageRes.ImgAppThemeBlurryBlue
            Theme.GlibberyGreen -> ImageRes.ImgAppThemeGlibberyGreen
        },
    )

}
