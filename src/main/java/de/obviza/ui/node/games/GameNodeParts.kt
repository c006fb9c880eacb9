/*
 * Compose building blocks for the games screens: a game tile, the about-dialog button, the two
 * sides of a true/false card and a row of the subject list. None of them holds state; each draws
 * the model it is given and reports clicks through the caller's lambdas, passing that same model
 * back. The question and answer sides share one private text layout, so both sides of a card look
 * the same.
 */
package de.obviza.ui.node.games

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import de.obviza.shared.domain.model.games.GamesSubjectModel
import de.obviza.shared.domain.model.games.GameItemModel
import de.obviza.shared.domain.model.games.true_false.GameTrueFalseCardModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.extension.clickable
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/** A game tile: cover, title and score line; a locked game is dimmed but still clickable. */
@Composable
internal fun GameItemContent(model: GameItemModel, onClick: (GameItemModel) -> Unit) {
    // The clickable sits before alpha and padding, so the padded area is part of the click target.
    // A locked tile is only drawn at 0.3 alpha and is not disabled, so onClick also receives
    // locked models and the caller must decide what to do with them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .clickable { onClick(model) }
            .alpha(if (model.isLocked) 0.3f else 1f)
            .padding(Dimen.padding2),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding1, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives the cover whatever height is left after the two text lines and the
        // spacing, so the texts stay visible on short tiles; the null description marks the image
        // as decorative.
        Image(imageResource(model.cover), null, Modifier.weight(1f))
        TextPrimary(res = model.title, font = Font.Semi16, textAlign = TextAlign.Center)
        TextPrimary(
            res = model.scoreDescription,
            font = Font.Regular14,
            color = Phase6Theme.colors.secondary,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Shows the Game2048AboutGameDialogBtnGotIt text resource wherever it is used and just forwards
 * the click.
 */
@Composable
internal fun GotItButton(onGotIt: () -> Unit) =
    ButtonThird(text = TextRes.Game2048AboutGameDialogBtnGotIt, onClick = onGotIt)

/**
 * The about content consists of this single button alone.
 */
@Composable
internal fun AboutGameContent(onGotIt: () -> Unit) = GotItButton(onGotIt)

/** One true/false card: the question above the answer the player judges. */
@Composable
internal fun TrueFalseCardContent(card: GameTrueFalseCardModel) = Column { GameViewCard(card) }

/**
 * Front and back differ only in the text they pass, question here and answer on the back.
 */
@Composable
internal fun GameViewCardFront(card: GameTrueFalseCardModel) = CardSideText(card.question)

@Composable
internal fun GameViewCardBack(card: GameTrueFalseCardModel) = CardSideText(card.answer)

@Composable
private fun CardSideText(text: TextRes) {
    // Fills the card side and centres the text inside padding4; the text also fills the width and
    // is centre-aligned, so wrapped lines stay centred.
    Box(Modifier.fillMaxSize().padding(Dimen.padding4), contentAlignment = Alignment.Center) {
        TextPrimary(modifier = Modifier.fillMaxWidth(), res = text, font = Font.Semi24, textAlign = TextAlign.Center)
    }
}

/** A subject row of the game's subject list; [traffic] dims a subject that can't be played. */
@Composable
internal fun subjectItemContent(
    onSubjectClick: (GamesSubjectModel) -> Unit,
    model: GamesSubjectModel,
    traffic: Float,
    onBuySubject: (GamesSubjectModel) -> Unit,
) {
    // The whole row is the click target for onSubjectClick, including its padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onSubjectClick(model) }
            .padding(Dimen.padding2),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
    ) {
        // The cover is cropped into the fixed small-subject size and clipped to rounded corners
        // before the traffic alpha is applied.
        Image(
            painter = model.cover.imageResource(),
            contentDescription = null,
            modifier = Modifier
                .size(Dimen.smallSubjectCoverWidth, Dimen.smallSubjectCoverHeight)
                .clip(RoundedCornerShape(Dimen.roundCorner10))
                .alpha(traffic),
            contentScale = ContentScale.Crop,
        )
        // weight(1f) lets the texts take the width between the cover and the optional buy button.
        // The alpha here does not reach the button, so on a dimmed row the button stays fully
        // opaque.
        Column(Modifier.weight(1f).alpha(traffic)) {
            // The name is held to one line and ends in an ellipsis rather than wrapping.
            TextPrimary(res = model.name, font = Font.Semi16, singleLine = true, overflow = TextOverflow.Ellipsis)
            // The trial line appears only when trialText is not null.
            model.trialStatus.trialText?.let {
                TextPrimary(res = it, font = Font.Regular14, color = Phase6Theme.colors.secondary)
            }
        }
        // The buy button is shown only for an expired trial, and its click goes to onBuySubject
        // rather than onSubjectClick.
        if (model.trialStatus.isExpired) {
            ButtonThird(text = TextRes.InputSubjectBBuyButtonTitle, onClick = { onBuySubject(model) })
        }
    }
}
