/*
 * Holds every argument for InputCardSummaryNode.ContentView and replays them as a parameterless
 * composable, so the screen content can be handed on as a plain composable lambda. The image and
 * audio lists are stored untyped and cast back when invoked. The callbacks are forwarded
 * unchanged.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType

class InputCardSummaryNodeContentViewBlock(
    val node: InputCardSummaryNode,
    val loading: Boolean,
    val question: HtmlSource,
    val questionImages: List<*>,
    val questionAudios: List<*>,
    val questionNote: String,
    val questionLanguageIcon: ImageRes,
    val answer: HtmlSource,
    val answerImages: List<*>,
    val answerAudios: List<*>,
    val answerNote: String,
    val answerLanguageIcon: ImageRes,
    val isSelfCreated: Boolean,
    val onClickCardButton: Function0<Unit>,
    val onClickEditCard: Function1<Any?, Unit>,
    val onClickPlayAudio: Function1<Any?, Unit>,
    val onClickImage: Function1<Any?, Unit>,
    val onClickBack: Function0<Unit>,
    val onClickMenu: Function0<Unit>,
    val changed: Int,
    val changedHigh: Int
) : @Composable () -> Unit {

    /**
     * These casts are unchecked because generic types are erased at runtime. A list with the wrong
     * element type therefore passes here and only fails later, when one of its elements is read as
     * ImageResType or InputCardAudioModel.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // The Compose compiler supplies the composer and change flags of this invoke(). The
        // arguments are positional and must follow ContentView's parameter order.
        node.ContentView(
            loading, question, questionImages as List<ImageResType>, questionAudios as List<InputCardAudioModel>, questionNote, questionLanguageIcon,
            answer, answerImages as List<ImageResType>, answerAudios as List<InputCardAudioModel>, answerNote, answerLanguageIcon, isSelfCreated,
            onClickCardButton, onClickEditCard, onClickPlayAudio, onClickImage, onClickBack, onClickMenu,
        )
    }
}
