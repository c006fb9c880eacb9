package de.obviza.ui.node.practice.memorizing

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.node.practice.practice.moreCardOptionMenuContent

/** The practice card options without putting the card into the last phase. */
@Composable
internal fun moreCardOptions(
    model: PracticeCommonSubjectModel,
    autoPlayAudio: Boolean,
    unitName: TextRes?,
    isSelfCreated: Boolean,
    onAutoPlayAudio: () -> Unit,
    onAddNoteQuestion: () -> Unit,
    onAddNoteAnswer: () -> Unit,
    onReportCard: () -> Unit
) = moreCardOptionMenuContent(
    model, unitName, onAddNoteQuestion, onAddNoteAnswer, isSelfCreated, onReportCard, autoPlayAudio, onAutoPlayAudio,
    model.isAssessmentSupported, null
)
