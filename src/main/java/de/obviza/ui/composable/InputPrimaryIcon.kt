/*
 * Shows one ImageRes as an icon tinted with the theme's primary colour, with no content
 * description.
 */
package de.obviza.ui.composable

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.theme.Phase6Theme

internal class InputPrimaryIcon(private val icon: ImageRes) {

    @Composable
    operator fun invoke() {
        // The cast throws ClassCastException if icon is not an ImageResType.
        Icon(
            imageResource(icon as ImageResType),
            null,
            tint = Phase6Theme.colors.primary
        )
    }
}
