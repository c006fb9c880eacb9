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
    modifier: androidx.compose.ui.Modifier, showHint: Boolean, isHighlighted: Boolean,
    teltetecPenStatus: de.obviza.shared.domain.model.practice.practice.TeltetecPenStatus,
    practiceType: de.obviza.shared.domain.model.enums.PracticeType, practiceMode: PracticeMode,
    cardViewMode: de.obviza.shared.domain.model.practice.CardViewMode, imageRes: ImageRes,
    questionSource: de.obviza.shared.domain.model.common.HtmlSource,
    answerSource: de.obviza.shared.domain.model.common.HtmlSource, text: String, count: Int, images: List<*>,
    items: List<*>, isSubmitted: Boolean, isEditable: Boolean, label: String, onImageClick: Function1<*, *>,
    onItemKey: Function1<*, *>?, onAction1: Function0<*>, onAction2: Function0<*>, onAction3: Function0<*>,
    onAction4: Function0<*>, pageIndex: Int, pageCount: Int, wordIndex: Int, wordCount: Int,
    composer: androidx.compose.runtime.Composer, changed: Int,
): Any? {
    val content: @Composable () -> Unit = {
        PracticeCardContent(
            modifier = modifier, isQuestion = showHint, isInputEnabled = isHighlighted, status = teltetecPenStatus,
            type = practiceType, practiceMode = practiceMode, cardViewMode = cardViewMode, cardFlag = imageRes,
            cardText = questionSource, cardExampleText = answerSource, cardNote = text, fontSize = count,
            cardImages = images as List<ImageResType>,
            cardAudios = items as List<de.obviza.shared.domain.model.practice.practice.PracticeAudioModel>,
            isUserCorrect = isSubmitted, canGoToPreviousCard = isEditable, userAnswer = label,
            onImageClick = onImageClick as (ImageResType) -> Unit,
            onAudioClick = onItemKey?.let { it as (de.obviza.shared.domain.model.practice.practice.PracticeAudioModel) -> Unit }
                ?: {},
            onShowCardMenuClick = { onAction1.invoke() }, onKeyboardClick = { onAction2.invoke() },
            onBackToPreviousCardClick = { onAction3.invoke() }, onTeltetecPenClick = { onAction4.invoke() },
        )
    }
    return androidx.compose.runtime.internal.composableLambdaInstance(0, false, content).invoke(composer, changed)
}
