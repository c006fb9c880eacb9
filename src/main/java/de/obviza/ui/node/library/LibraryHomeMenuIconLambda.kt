/*
 * Stores a composable lambda that draws the dot-menu icon at the default icon size, tinted with
 * the theme's primary color.
 */
package de.obviza.ui.node.library

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * A null contentDescription marks the icon as decorative for accessibility, so any label must come
 * from the surrounding control.
 */
internal val libraryHomeMenuIcon: @Composable () -> Unit =
    {
        Icon(
            imageResource(ImageRes.IcoDotMenu),
            contentDescription = null,
            modifier = Modifier.size(Dimen.defaultIconSize),
            tint = Phase6Theme.colors.primary,
        )
    }
