/*
 * Builds the composable body of a practice card. The question panel is always shown, and the
 * answer panel is added below it whenever the card's view mode is not QUESTION. Both panels get
 * weight 1.0 in the given column, so when both are shown each takes half of the free height.
 * Values are read from the metadata, settings, node and card models each time the returned lambda
 * runs, and the click callbacks are passed straight through. Only the answer panel gets the
 * practice mode and the user's answer and correctness from the card status.
 */
package de.obviza.ui.node.practice.practice

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import de.obviza.shared.domain.model.practice.practice.PracticeMetadataModel
import de.obviza.shared.domain.model.practice.practice.PracticeSettingsModel
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.practice.PracticeCardContent

/**
 * The function returns a lambda and does not draw anything itself. currentCard only supplies the
 * view mode, while practiceCard supplies the question and answer content, so callers may pass two
 * different card objects.
 */
internal fun PracticeNodeContentViewLambda(
    columnScope: ColumnScope,
    practiceMetadata: PracticeMetadataModel,
    practiceSettings: PracticeSettingsModel,
    node: PracticeNode,
    currentCard: PracticeCardModel,
    practiceCard: PracticeCardModel,
    onImageClick: (ImageResType) -> Unit,
    onAudioClick: (PracticeAudioModel) -> Unit,
    onKeyboardClick: () -> Unit,
    onBackToPreviousCardClick: () -> Unit,
    onTeltetecPenClick: () -> Unit,
    practiceCardStatus: PracticeCardStatusModel,
    onShowMoreOptionClick: () -> Unit
): @Composable () -> Unit = {
    val modifier = with(columnScope) { Modifier.weight(1.0f) }
    val teltetecPenStatus = practiceMetadata.teltetecMetadata.teltetecPenStatus
    val inputEnabled = practiceSettings.isInputEnabled
    val type = node.practiceType
    val cardViewMode = currentCard.cardViewMode
    val questionFlag = practiceCard.questionFlag
    val question = practiceCard.question
    val questionExample = practiceCard.questionExample
    val questionNote = practiceCard.questionNote
    val fontSize = practiceSettings.fontSize
    val canGoToPreviousCard = practiceMetadata.canGoToPreviousCard
    PracticeCardContent(
        modifier,
        true,
        inputEnabled,
        teltetecPenStatus,
        type,
        cardViewMode = cardViewMode,
        flag = questionFlag,
        text = question,
        example = questionExample,
        note = questionNote,
        fontSize = fontSize,
        images = practiceCard.questionImages,
        audios = practiceCard.questionAudios,
        canGoToPreviousCard = canGoToPreviousCard,
        onImageClick = onImageClick,
        onAudioClick = onAudioClick,
        onKeyboardClick = onKeyboardClick,
        onBackToPreviousCardClick = onBackToPreviousCardClick,
        onTeltetecPenClick = onTeltetecPenClick
    )
    // The answer side is shown below the question unless only the question is visible.
    if (currentCard.cardViewMode != CardViewMode.QUESTION) {
        // This weight matches the question panel's weight of 1.0, which splits the column's free
        // space equally between the two panels.
        val modifier1 = with(columnScope) { Modifier.weight(1.0f) }
        val teltetecPenStatus1 = practiceMetadata.teltetecMetadata.teltetecPenStatus
        // The second positional argument is false here, where the question panel passes true. This
        // panel also gets no keyboard or previous-card callbacks, but it adds
        // onShowMoreOptionClick.
        PracticeCardContent(
            modifier1,
            false,
            practiceSettings.isInputEnabled,
            teltetecPenStatus1,
            node.practiceType,
            practiceMetadata.practiceMode,
            currentCard.cardViewMode,
            practiceCard.answerFlag,
            practiceCard.answer,
            practiceCard.answerExample,
            practiceCard.answerNote,
            practiceSettings.fontSize,
            practiceCard.answerImages,
            practiceCard.answerAudios,
            practiceCardStatus.isUserCorrect,
            userAnswer = practiceCardStatus.userAnswer,
            onImageClick = onImageClick,
            onAudioClick = onAudioClick,
            onShowMoreOptionClick = onShowMoreOptionClick,
            onTeltetecPenClick = onTeltetecPenClick
        )
    }
}
