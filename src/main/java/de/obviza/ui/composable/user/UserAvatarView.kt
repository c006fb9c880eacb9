/*
 * Shows an image resource cropped into a filled circle of a given size.
 */
package de.obviza.ui.composable.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Phase6Theme

/** The user's avatar in a circle of [color]. */
@Composable
fun UserAvatarView(modifier: Modifier = Modifier, type: ImageResType, size: Dp = 140.dp, color: Color = Phase6Theme.colors.avatarBackground) {
    // The circular background is drawn first, and then the clip cuts the image to the same circle.
    Box(
        modifier = modifier
            .size(size)
            .background(color, CircleShape)
            .clip(CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Crop fills the whole circle and cuts off the overflow. A null contentDescription marks
        // the image as decorative for accessibility services.
        androidx.compose.foundation.Image(
            painter = imageResource(type),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}

