/*
 * Stacks a card's question and answer in a column. Each side sits in a foreground container whose
 * weight(1f) gives it an equal share of the column's height. Both sides are drawn by the node's
 * CardPartContent with the same editability flag and the same audio and image callbacks. Only the
 * text, language icon, media lists and note differ between them. The edit callback receives true
 * for the question and false for the answer, so one handler can tell which side was tapped.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.theme.Dimen

/**
 * Holds both sides' data along with the column scope and the node, because invoke needs these as
 * receivers to call Modifier.weight and CardPartContent.
 */
private class QuestionAnswerPartsContent(
    private val columnScope: ColumnScope,
    private val node: InputCardSummaryNode,
    private val questionText: HtmlSource,
    private val questionLanguageIcon: ImageRes,
    private val isSelfCreated: Boolean,
    private val questionImages: List<ImageResType>,
    private val questionAudios: List<InputCardAudioModel>,
    private val questionNote: String,
    private val onEditClick: (Boolean) -> Unit,
    private val onAudioClick: (InputCardAudioModel) -> Unit,
    private val onImageClick: (ImageResType) -> Unit,
    private val answerText: HtmlSource,
    private val answerLanguageIcon: ImageRes,
    private val answerImages: List<ImageResType>,
    private val answerAudios: List<InputCardAudioModel>,
    private val answerNote: String,
) {
    @Composable
    fun invoke() =
        with(node) {
            with(columnScope) {
                // Question part.
                ForegroundContainer(
                    modifier = Modifier.weight(1f),
                    padding = Dimen.zero,
                    content = {
                        CardPartContent(
                            cardContent = questionText,
                            languageIcon = questionLanguageIcon,
                            isEditable = isSelfCreated,
                            images = questionImages,
                            cardAudios = questionAudios,
                            cardNote = questionNote,
                            onEditCard = { onEditClick(true) },
                            onPlayAudio = onAudioClick,
                            onShowImageDetail = onImageClick,
                        )
                    }
                )
                // Answer part.
                ForegroundContainer(
                    modifier = Modifier.weight(1f),
                    padding = Dimen.zero,
                    content = {
                        CardPartContent(
                            cardContent = answerText,
                            languageIcon = answerLanguageIcon,
                            isEditable = isSelfCreated,
                            images = answerImages,
                            cardAudios = answerAudios,
                            cardNote = answerNote,
                            onEditCard = { onEditClick(false) },
                            onPlayAudio = onAudioClick,
                            onShowImageDetail = onImageClick,
                        )
                    }
                )
            }
        }
}
