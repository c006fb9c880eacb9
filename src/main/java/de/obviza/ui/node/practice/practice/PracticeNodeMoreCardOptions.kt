/*
 * Draws the body of a card options bottom sheet as one column of menu items, each wired directly
 * to a caller callback, with no state kept here. Which items appear depends only on the arguments.
 * isSelfCreated removes reporting, isPlaybackVisible removes the audio toggle, and a null
 * onPutToLastPhaseClick removes the last-phase item. The labels come from the private
 * PracticeMoreOptionsText, built from resource keys.
 */
package de.obviza.ui.node.practice.practice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetMenuItem
import de.obviza.ui.composable.Text
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * The card's options sheet: subject and unit as header, then notes, report, audio auto play and,
 * when offered, putting the card into the last phase. Self-created cards cannot be reported.
 */
@Composable
internal fun moreCardOptionMenuContent(
    subjectModel: PracticeCommonSubjectModel,
    unitName: TextRes?,
    onClickAddNoteQuestion: () -> Unit,
    onClickAddNoteAnswer: () -> Unit,
    isSelfCreated: Boolean,
    onClickReportCardContent: () -> Unit,
    automaticPlayAudio: Boolean,
    onClickAutoPlayAudio: () -> Unit,
    isPlaybackVisible: Boolean,
    onPutToLastPhaseClick: (() -> Unit)?,
) {
    // The outer padding is vertical only; each menu item handles its own horizontal spacing.
    Column(
        modifier = Modifier.padding(vertical = Dimen.padding3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header has its own horizontal and vertical padding, unlike the menu items below it.
        Column(modifier = Modifier.padding(horizontal = Dimen.padding4, vertical = Dimen.padding2)) {
            Text(text = subjectModel.name, style = Phase6Theme.typography.semi16)
            // With a null unitName the header shrinks to the subject name alone.
            unitName?.let { Text(text = it, style = Phase6Theme.typography.regular14, color = Phase6Theme.colors.secondary) }
        }
        // Both note items share one icon and differ only in text and callback, so the caller's two
        // lambdas must not be swapped.
        BottomSheetMenuItem(text = PracticeMoreOptionsText.AddNoteQuestion, icon = ImageRes.IcoNote, onClick = onClickAddNoteQuestion)
        BottomSheetMenuItem(text = PracticeMoreOptionsText.AddNoteAnswer, icon = ImageRes.IcoNote, onClick = onClickAddNoteAnswer)
        // For example, isSelfCreated = true, isPlaybackVisible = false and a null last-phase
        // callback leave only the two note items.
        if (!isSelfCreated) {
            BottomSheetMenuItem(text = PracticeMoreOptionsText.ReportCard, icon = ImageRes.IcoWarning, onClick = onClickReportCardContent)
        }
        if (isPlaybackVisible) {
            // The icon mirrors automaticPlayAudio: speaker when true, speaker-off when false. The
            // click only calls the callback, so the caller must change the flag before the icon
            // changes.
            BottomSheetMenuItem(
                text = PracticeMoreOptionsText.AutoPlayAudio,
                icon = if (automaticPlayAudio) ImageRes.IcoSpeaker else ImageRes.IcoSpeakerOff,
                onClick = onClickAutoPlayAudio
            )
        }
        // A non-null lambda is used as the click handler itself; passing null is how a caller
        // leaves this item out.
        onPutToLastPhaseClick?.let {
            BottomSheetMenuItem(text = PracticeMoreOptionsText.PutToLastPhase, icon = ImageRes.IcoPhaseSystem, onClick = it)
        }
    }
}

/** Texts of the options that have no TextRes member of their own, by their resource keys. */
private object PracticeMoreOptionsText {
    /**
     * Keys are plain strings, so a misspelt key is not caught at compile time.
     */
    val AddNoteQuestion = TextRes("kmm_practice_more_options_add_note_question")
    val AddNoteAnswer = TextRes("kmm_practice_more_options_add_note_answer")
    val ReportCard = TextRes("kmm_practice_more_options_report_card")
    val AutoPlayAudio = TextRes("kmm_practice_more_options_auto_play_audio")
    val PutToLastPhase = TextRes("kmm_practice_more_options_put_to_last_phase")
}
