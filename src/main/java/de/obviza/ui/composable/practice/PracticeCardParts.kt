package de.obviza.ui.composable.practice

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.practice.practice.PracticeMode
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

/** One image of a card in the card's image row; a tap opens it. */
@Composable
internal fun CardImageItem(image: ImageResType, onImageClick: (ImageResType) -> Unit) {
    Image(
        painter = imageResource(image),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .size(80.dp)
            .clip(RoundedCornerShape(Dimen.roundCorner8))
            .clickable { onImageClick(image) },
    )
}

/** The speaker icon of a card's audio, in the given colour. */
@Composable
internal fun AudioIcon(color: Color) {
    Icon(
        painter = imageResource(ImageRes.IcoSpeaker),
        contentDescription = null,
        tint = color,
        modifier = Modifier.size(Dimen.defaultIconSize),
    )
}

/**
 * Flips the visibility of the user's answer; called once when the answer appears, it shows it.
 * The practice mode does not change this.
 */
@Suppress("UNUSED_PARAMETER")
internal fun toggleAnswerVisibility(practiceMode: PracticeMode, toggleState: MutableState<Boolean>) {
    toggleState.value = !toggleState.value
}

/**
 * The body behind PracticeCardContentLambda: composes [PracticeCardContent] with the captured
 * arguments, in its parameter order, into the given composer. The last four numbers are the
 * changed/default bit masks, which are not needed because every argument is passed.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun restartPracticeCardContent(
    modifier: androidx.compose.ui.Modifier, isQuestion: Boolean, isInputEnabled: Boolean,
    teltetecPenStatus: de.obviza.shared.domain.model.practice.practice.TeltetecPenStatus,
    practiceType: de.obviza.shared.domain.model.enums.PracticeType, practiceMode: PracticeMode,
    cardViewMode: de.obviza.shared.domain.model.practice.CardViewMode, cardFlag: ImageRes,
    cardText: de.obviza.shared.domain.model.common.HtmlSource,
    cardExampleText: de.obviza.shared.domain.model.common.HtmlSource, cardNote: String, fontSize: Int, cardImages: List<*>,
    cardAudios: List<*>, isUserCorrect: Boolean, canGoToPreviousCard: Boolean, userAnswer: String, onImageClick: Function1<*, *>,
    onAudioClick: Function1<*, *>?, onShowCardMenuClick: Function0<*>, onKeyboardClick: Function0<*>, onBackToPreviousCardClick: Function0<*>,
    onTeltetecPenClick: Function0<*>, pageIndex: Int, pageCount: Int, wordIndex: Int, wordCount: Int,
    composer: androidx.compose.runtime.Composer, changed: Int,
): Any? {
    val content: @Composable () -> Unit = {
        PracticeCardContent(
            modifier = modifier, isQuestion = isQuestion, isInputEnabled = isInputEnabled, status = teltetecPenStatus,
            type = practiceType, practiceMode = practiceMode, cardViewMode = cardViewMode, cardFlag = cardFlag,
            cardText = cardText, cardExampleText = cardExampleText, cardNote = cardNote, fontSize = fontSize,
            cardImages = cardImages as List<ImageResType>,
            cardAudios = cardAudios as List<de.obviza.shared.domain.model.practice.practice.PracticeAudioModel>,
            isUserCorrect = isUserCorrect, canGoToPreviousCard = canGoToPreviousCard, userAnswer = userAnswer,
            onImageClick = onImageClick as (ImageResType) -> Unit,
            onAudioClick = onAudioClick?.let { it as (de.obviza.shared.domain.model.practice.practice.PracticeAudioModel) -> Unit }
                ?: {},
            onShowCardMenuClick = { onShowCardMenuClick.invoke() }, onKeyboardClick = { onKeyboardClick.invoke() },
            onBackToPreviousCardClick = { onBackToPreviousCardClick.invoke() }, onTeltetecPenClick = { onTeltetecPenClick.invoke() },
        )
    }
    return androidx.compose.runtime.internal.composableLambdaInstance(0, false, content).invoke(composer, changed)
}
