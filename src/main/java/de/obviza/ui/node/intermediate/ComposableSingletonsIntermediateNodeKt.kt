/*
 * Holds one reusable composable lambda that draws a single shimmer item, 50 by 20 dp, with
 * padding1 at the start and roundCorner10 corners.
 */
package de.obviza.ui.node.intermediate

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.extension.Item
import de.obviza.ui.theme.Dimen

internal object ComposableSingletonsIntermediateNodeKt {
	/**
	 * Typed as a ColumnScope extension that takes a Shimmer, so it fits any slot expecting that
	 * content shape.
	 */
	internal val lambda_1: @Composable ColumnScope.(Shimmer) -> Unit = { shimmer ->
		shimmer.Item(
			modifier = Modifier
				.padding(start = Dimen.padding1)
				.size(
					width = 50.dp,
					height = 20.dp
				),
			cornerRadius = Dimen.roundCorner10
		)
	}
}
