package de.obviza.shared.domain.model.avatars

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.util.Theme

/**
 * Immutable data class; derive a changed selection or lock state with copy().
 */
data class AppThemeModel(
    val theme: Theme,
    val isLocked: Boolean,
    val isDark: Boolean,
    val isSelected: Boolean,
    /** The picture of the theme in the theme picker. */
    val image: ImageResType,
)
