/*
 * Shows a centred "get ready" title above a crossfading image while a game loads, inside a padded
 * full-size container. When the loading state turns finished, the whole column shrinks to nothing,
 * and only once that shrink settles is onLoadingFinished called. A null loading state leaves the
 * container empty.
 */
package de.obviza.ui.node.games.components

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun GameLoadingProgress(
    modifier: Modifier = Modifier,
    loadingState: GameLoadingStateModel?,
    onLoadingFinished: () -> Unit,
) {
    ForegroundContainer(
        modifier = modifier
            .padding(horizontal = Dimen.padding4)
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
        content = {
            if (loadingState == null) return@ForegroundContainer

            // Shrinks to zero once loading has finished, then notifies the caller
            val scale = animateFloatAsState(
                targetValue = if (loadingState.finished) {
                    // A finished state targets zero scale, which starts the shrink.
                    0.0f
                } else {
                    1.0f
                },
                finishedListener = {
                    if (it == 0.0f) {
                        // The listener runs whenever the animation settles, so this check keeps a
                        // settle back at full size (state no longer finished) from firing the
                        // callback.
                        onLoadingFinished()
                    }
                },
            )

            Column(
                modifier = Modifier
                    .graphicsLayer {
                        // Scale is read inside the graphicsLayer block, so each animation frame
                        // updates the layer about its centre. For example, 0.5 draws the column at
                        // half size around its middle.
                        scaleY = scale.value
                        scaleX = scale.value
                    },
                verticalArrangement = Arrangement.spacedBy(Dimen.padding3),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title stays fixed while only the image below it changes.
                TextPrimary(
                    text = TextRes.GameTrueFalseGetReadyTitle,
                    font = Font.Semi18,
                    textColor = Phase6Theme.colors.accent,
                )

                // The crossfade restarts whenever loadingState.image changes. Each image is drawn
                // from its drawable resource inside a fixed 180dp box, so switching images does
                // not move the layout.
                Crossfade(
                    modifier = Modifier.size(180.dp),
                    targetState = loadingState.image,
                    label = "get ready image",
                    content = { state ->
                        Image(
                            painter = painterResource(state.drawableRes),
                            contentDescription = null,
                            modifier = Modifier,
                        )
                    },
                )
            }
        },
    )
}
