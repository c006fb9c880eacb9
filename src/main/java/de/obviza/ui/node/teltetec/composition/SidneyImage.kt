/*
 * Draws a character illustration centred on a circular backdrop, optionally with a speech bubble
 * holding an icon near its top-left corner. The outer box takes exactly size by size, while the
 * inner box may grow past that, so the image can overflow both the circle and the reserved square.
 * The circle uses the theme background colour when highlighted and the foreground colour
 * otherwise.
 */
package de.obviza.ui.node.teltetec.composition

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun SidneyImage(
    modifier: Modifier = Modifier,
    size: Dp = 192.dp,
    highlighted: Boolean,
    type: ImageResType,
    icon: ImageRes?,
) {
    // requiredSize holds the square at size even when the incoming constraints are tighter or
    // looser.
    Box(modifier = modifier.requiredSize(size = size)) {
        // unbounded = true lets the content measure wider than the outer box. With the default
        // size of 192 dp, the 311 dp image sticks out about 59.5 dp on each side.
        Box(
            modifier = Modifier.wrapContentSize(align = Alignment.Center, unbounded = true),
            contentAlignment = Alignment.Center,
        ) {
            // The circle comes first in the Box, so the image is painted on top of it.
            Box(
                modifier = Modifier
                    .size(size = size)
                    .background(
                        color = if (highlighted) Phase6Theme.colors.background else Phase6Theme.colors.foreground,
                        shape = CircleShape
                    )
            )
            Image(
                painter = imageResource(type),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.width(311.dp),
            )
        }

        // The bubble appears only when icon is non-null. It is shifted left by padding6 and up by
        // padding3 from the top-left corner, partly outside the reserved square.
        icon?.let { iconRes ->
            SpeechBubbleView(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(
                        x = Dimen.padding6 * -1,
                        y = Dimen.padding3 * -1,
                    ),
            ) {
                // Icon applies the accent tint, which replaces the image's own colours.
                Icon(
                    painter = imageResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(70.dp),
                    tint = Phase6Theme.colors.accent,
                )
            }
        }
    }
}
