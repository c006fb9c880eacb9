/*
 * Renders one training screen: a card showing the current training element, an optional pen icon,
 * and a row of two buttons beneath it. The composable holds no state of its own apart from the
 * icon's colour animation and click interaction source. Every user action is passed straight to a
 * callback the caller supplies. The pen icon's colour reflects the pen model's readiness.
 */
package de.obviza.ui.node.teltetec.composition

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingCardDataModel
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Passing null for teltetecPen removes the pen icon and its click target entirely, while the text
 * and buttons still render.
 */
@Composable
fun TrainingCard(
    trainingCardData: TeltetecPenTrainingCardDataModel,
    teltetecPen: TeltetecPenTrainingModel?,
    onPenInfoClick: () -> Unit,
    onRepeatClick: () -> Unit,
    onNextClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Dimen.padding4),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding4)
    ) {
        // weight(1f) gives the card all the height left after the button row is measured, so the
        // buttons stay pinned to the bottom of the column.
        ForegroundContainer(
            modifier = Modifier.fillMaxSize().weight(1f),
            content = {
                Box(modifier = Modifier.padding(all = Dimen.padding4).fillMaxSize()) {
                    // The text is centred in the box, and the icon sits at bottom-start of the
                    // same box, so both share one layer.
                    TextPrimary(
                        modifier = Modifier.padding(all = Dimen.padding4).align(Alignment.Center),
                        text = trainingCardData.currentTrainingElement,
                        font = Font.Semi24
                    )
                    // The icon exists only while a pen model is supplied.
                    if (teltetecPen != null) {
                        // For example, isReady true selects the accent colour and false selects
                        // primary.
                        val gradientColor = if (teltetecPen.isReady) Phase6Theme.colors.accent else Phase6Theme.colors.primary
                        // On each readiness change the tint animates from its previous colour to
                        // the new target instead of jumping, and reading color.value below
                        // recomposes the icon on each animation frame.
                        val color = animateColorAsState(gradientColor)
                        Icon(
                            modifier = Modifier
                                .align(Alignment.BottomStart)
                                .size(Dimen.defaultIconSize)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = @Suppress("DEPRECATION_ERROR") rememberRipple(bounded = false),
                                    onClick = onPenInfoClick),
                            painter = imageResource(ImageRes.IcoTeltetec),
                            contentDescription = null,
                            tint = color.value,
                        )
                    }
                }
            }
        )
        // Each button has weight(1f), so the two split the row width equally after the spacing
        // between them.
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = Dimen.padding4),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding4),
            verticalAlignment = Alignment.Top
        ) {
            // The repeat and next buttons use different button styles but the same text-resource
            // and callback pattern.
            ButtonThird(
                modifier = Modifier.weight(1f),
                textRes = TextRes.TeltetecPenTrainingButtonRepeat,
                onClick = onRepeatClick,
            )
            ButtonPrimary(
                modifier = Modifier.weight(1f),
                textRes = TextRes.TeltetecPenTrainingButtonNext,
                onClick = onNextClick,
            )
        }
    }
}
