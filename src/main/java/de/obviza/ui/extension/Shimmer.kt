/*
 * Renders a rounded loading placeholder: a Box whose modifier chain layers a caller-chosen
 * background, the shared Shimmer effect and a half-transparent primary theme color, all using one
 * corner radius.
 */
package de.obviza.ui.extension

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.composable.shimmer.shimmer
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * A rounded placeholder box drawn with a shimmer effect.
 */
@Composable
fun Item(
	shimmer: Shimmer,
	modifier: Modifier = Modifier,
	color: Color = Color.Unspecified,
	cornerRadius: Dp = Dimen.roundCorner5
){
	// Modifier order sets paint order: the given color first, then the shimmer-wrapped primary
	// overlay; the default Color.Unspecified leaves the first background undrawn.
	Box(
		modifier = modifier
			.background(
				color,
				RoundedCornerShape(cornerRadius),
			).shimmer(shimmer)
			.background(
				Phase6Theme.colors.primary.copy(alpha = 0.5f),
				RoundedCornerShape(cornerRadius),
			)
			.clip(RoundedCornerShape(cornerRadius))
	)
}
