/*
 * Draws a memorizing card as one or two PracticeCardContent panels stacked in a column. The
 * question panel is always drawn. The answer panel is drawn only when the card's view mode is
 * QUESTION_ANSWER. Both panels use the font size from the settings and share the same image and
 * audio click callbacks, but only the answer panel gets the show-more-option callback.
 */
package de.obviza.ui.node.practice.memorizing

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.memorizing.MemorizingCardModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingSettingsModel
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.practice.PracticeCardContent

/**
 * Declared on ColumnScope because Modifier.weight used below is only available inside a column's
 * scope, so callers must invoke it from a Column.
 */
@Composable
public fun ColumnScope.MemorizingCardContent(
    card: MemorizingCardModel,
    memorizingSettingsUi: MemorizingSettingsModel,
    onImageClick: (ImageResType) -> Unit,
    onAudioClick: (PracticeAudioModel) -> Unit,
    onShowMoreOptionClick: () -> Unit,
) {
    // Weight 1f lets the question fill all free height when it is alone, or split it evenly with
    // the answer panel, since two panels of weight 1f each get half.
    PracticeCardContent(
        modifier = Modifier.weight(1f),
        isCardQuestion = true,
        cardViewMode = card.cardViewMode,
        cardFlag = card.questionFlag,
        text = card.question,
        example = card.questionExample,
        notes = card.questionNote,
        fontSize = memorizingSettingsUi.fontSize,
        imageResList = card.questionImages,
        audioList = card.questionAudios,
        onImageClick = onImageClick,
        onAudioClick = onAudioClick,
    )
    // Any other view mode hides the answer side entirely, including its flag, notes, media and the
    // more-option button.
    if (card.cardViewMode == CardViewMode.QUESTION_ANSWER) {
        // isCardQuestion = false marks this panel as the answer side, and it reads only the answer
        // fields of the card.
        PracticeCardContent(
            modifier = Modifier.weight(1f),
            isCardQuestion = false,
            cardViewMode = card.cardViewMode,
            cardFlag = card.answerFlag,
            text = card.answer,
            example = card.answerExample,
            notes = card.answerNote,
            fontSize = memorizingSettingsUi.fontSize,
            imageResList = card.answerImages,
            audioList = card.answerAudios,
            onImageClick = onImageClick,
            onAudioClick = onAudioClick,
            onShowMoreOptionClick = onShowMoreOptionClick,
        )
    }
}
