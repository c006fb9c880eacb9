/*
 * Renders one practice flash card in Compose. The card has a flag and menu row, a scrollable block
 * of HTML text with an optional example and images, and a bottom area with the user's answer, an
 * optional note, the pen button, audio buttons and the keyboard toggle. PracticeCardContent
 * resolves its aliased parameters and decides which controls appear from the view mode and
 * practice type. It then hands answer display to UserAnswer and pen and keyboard icons to
 * TeltetecButton and CardIconButton. All taps leave through the callback parameters, and no click
 * state is kept here.
 */
package de.obviza.ui.composable.practice

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeMode
import de.obviza.shared.domain.model.practice.practice.TeltetecPenStatus
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.HtmlText
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.ColorWeight
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import kotlinx.coroutines.launch

/**
 * Several inputs can be given under two or three names. The first non-null name wins, so the card
 * needs no single calling convention. Flag, text, images, audios and isQuestion are required in
 * some form, and if all their names are null the composable throws IllegalArgumentException while
 * composing.
 */
@Composable
fun PracticeCardContent(
    modifier: Modifier,
    isQuestion: Boolean? = null,
    isInputEnabled: Boolean = false,
    status: TeltetecPenStatus = TeltetecPenStatus.HIDDEN,
    type: PracticeType = PracticeType.MEMORIZE,
    practiceMode: PracticeMode = PracticeMode.NO_INPUT,
    cardViewMode: CardViewMode,
    cardFlag: ImageRes? = null,
    cardText: HtmlSource? = null,
    cardExampleText: HtmlSource? = null,
    cardNote: String? = null,
    fontSize: Int,
    cardImages: List<ImageResType>? = null,
    cardAudios: List<PracticeAudioModel>? = null,
    isUserCorrect: Boolean = false,
    canGoToPreviousCard: Boolean = false,
    userAnswer: String = emptyString(),
    onImageClick: (ImageResType) -> Unit,
    onAudioClick: (PracticeAudioModel) -> Unit,
    onShowCardMenuClick: (() -> Unit)? = null,
    onKeyboardClick: () -> Unit = {},
    onBackToPreviousCardClick: () -> Unit = {},
    onTeltetecPenClick: () -> Unit = {},
    // Other names callers give the parameters.
    isCardQuestion: Boolean? = null,
    flag: ImageRes? = null,
    text: HtmlSource? = null,
    example: HtmlSource? = null,
    notes: String? = null,
    note: String? = null,
    imageResList: List<ImageResType>? = null,
    images: List<ImageResType>? = null,
    audioList: List<PracticeAudioModel>? = null,
    audios: List<PracticeAudioModel>? = null,
    onShowMoreOptionClick: (() -> Unit)? = null,
) {
    // Shadows the nullable parameter with a non-null local, so the rest of the body uses the
    // resolved value. The same pattern repeats for the lines below.
    val isQuestion = isQuestion ?: isCardQuestion ?: throw IllegalArgumentException("isQuestion is required")
    val cardFlag = cardFlag ?: flag ?: throw IllegalArgumentException("cardFlag is required")
    val cardText = cardText ?: text ?: throw IllegalArgumentException("cardText is required")
    // Example text and note stay optional. A null here simply hides their UI further down.
    val cardExampleText = cardExampleText ?: example
    // Names are checked in order. If cardNote is null, notes is "a" and note is "b", the result is
    // "a".
    val cardNote = cardNote ?: notes ?: note
    // Only null falls through to the error. An empty list is accepted and just leaves out the
    // image row.
    val cardImages = cardImages ?: imageResList ?: images ?: throw IllegalArgumentException("cardImages is required")
    val cardAudios = cardAudios ?: audioList ?: audios ?: throw IllegalArgumentException("cardAudios is required")
    // Falls back to a no-op lambda, so the menu icon is always clickable even when no handler is
    // supplied.
    val onShowCardMenuClick = onShowCardMenuClick ?: onShowMoreOptionClick ?: {}
    // Keyed on cardViewMode and type, so it is recomputed only when one of them changes. With the
    // default type MEMORIZE this is false, and neither the pen nor the keyboard button is shown.
    val supportsInput = remember(cardViewMode, type) {
        cardViewMode == CardViewMode.QUESTION && (
                type == PracticeType.REGULAR ||
                        type == PracticeType.TEST ||
                        type == PracticeType.REGULAR_TEST
                )
    }
    // The outer Column gives weight 1f to the top section. The bottom section therefore takes its
    // natural height, and the card content fills whatever is left.
    ForegroundContainer(
        modifier = modifier,
        content = {
            Column(Modifier) {
                //TOP ROW
                Column(Modifier.weight(1f)) {
                    // A fixed 30dp height keeps the header the same size whether or not the menu
                    // icon is present.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                        modifier = Modifier
                            .padding(
                                start = Dimen.padding3,
                                top = Dimen.padding2,
                                end = Dimen.padding1,
                                bottom = 0.dp
                            )
                            .height(30.dp)
                            .fillMaxWidth()
                    ) {
                        Image(
                            painter = imageResource(cardFlag),
                            contentDescription = null,
                            contentScale = ContentScale.FillBounds,
                            modifier = Modifier
                                .size(Dimen.flagIconWidth, Dimen.flagIconHeight)
                                .clip(RoundedCornerShape(Dimen.roundCorner3))
                        )

                        //Three dots card menu
                        if (!isQuestion) {
                            // Appears only on the answer side (isQuestion false), so the question
                            // side has no card menu.
                            NavigationBarIcon(
                                icon = ImageRes.IcoDotMenu,
                                onClick = onShowCardMenuClick
                            )
                        }
                    }
                    //CARD TEXT CONTENT
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        // The verticalScroll lets long content scroll inside the weighted Box
                        // instead of pushing the bottom row off the card.
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                            modifier = Modifier
                                .fillMaxWidth()
                                .verticalScroll(rememberScrollState())
                                .padding(horizontal = Dimen.padding8)
                        ) {
                            // Only the main text uses the caller's fontSize. It is capped at five
                            // lines.
                            HtmlText(
                                source = cardText,
                                fontId = R.font.proximanova_semibold,
                                textSize = fontSize,
                                color = Phase6Theme.colors.primary,
                                maxLines = 5,
                                lineSpacing = 17f
                            )
                            if (cardExampleText != null) {
                                // The example uses a fixed 16 size and the secondary colour, with
                                // up to three lines.
                                HtmlText(
                                    source = cardExampleText,
                                    fontId = R.font.proximanova_regular,
                                    textSize = 16,
                                    maxLines = 3,
                                    color = Phase6Theme.colors.secondary,
                                    lineSpacing = 17f
                                )
                            }
                            //IMAGES
                            if (cardImages.isNotEmpty()) {
                                // Sits inside the vertically scrolling Column, so images scroll
                                // horizontally while the whole block scrolls vertically.
                                LazyRow(
                                    horizontalArrangement = Arrangement.Center,
                                    contentPadding = PaddingValues(Dimen.padding2),
                                    modifier = Modifier
                                        .padding(top = Dimen.padding2)
                                        .padding(horizontal = Dimen.padding8)
                                        .fillMaxWidth()
                                ) {
                                    // Each image forwards its own ImageResType to onImageClick
                                    // when tapped.
                                    items(cardImages) { image ->
                                        CardImageItem(
                                            image,
                                            onImageClick = onImageClick
                                        )
                                    }
                                }
                            }
                        }

                        // The back chevron appears only on the question side, and only when the
                        // caller allows going back.
                        if (cardViewMode == CardViewMode.QUESTION && canGoToPreviousCard) {
                            // This Row is drawn after the text Column in the same Box, so it lies
                            // on top of the text. The Box centres it vertically, and
                            // Arrangement.Start pins the icon to the left edge.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                NavigationBarIcon(
                                    icon = ImageRes.IcoChevronBack,
                                    onClick = onBackToPreviousCardClick
                                )
                            }
                        }
                    }
                }
                //BOTTOM ROW
                Column(
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding3)
                        .padding(bottom = Dimen.padding4),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding2)
                ) {
                    //USER ANSWER
                    UserAnswer(
                        isUserCorrect = isUserCorrect,
                        userAnswer = userAnswer,
                        practiceMode = practiceMode
                    )
                    //CARD NOTE
                    if (!cardNote.isNullOrEmpty())
                        // isNullOrEmpty lets Kotlin smart-cast cardNote to non-null inside this
                        // branch. An empty string is treated like null and shows no note.
                        Row(
                            modifier = Modifier
                                .padding(top = Dimen.padding2)
                                .fillMaxWidth()
                                .background(
                                    Phase6Theme.colors.background,
                                    RoundedCornerShape(Dimen.roundCorner8)
                                ),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // allCaps is set, so the note is shown in upper case whatever its
                            // stored casing.
                            TextPrimary(
                                Modifier.padding(Dimen.padding1),
                                TextRes.Raw(cardNote),
                                Font.Regular14,
                                textColor = Phase6Theme.colors.primary,
                                allCaps = true
                            )
                        }
                    //TELTETEC and KEYBOARD buttons
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        // When supportsInput is false, both the pen and keyboard slots are left
                        // out, and only the spacers and audio buttons remain.
                        if (supportsInput)
                            TeltetecButton(status = status, onClick = onTeltetecPenClick)
                        // This spacer and the one after the audio loop share the free width
                        // equally. Together they centre the audio buttons between the pen and
                        // keyboard slots, or in the whole row when those slots are absent.
                        Spacer(Modifier.weight(1f))
                        cardAudios.forEach {
                            // Each audio gets its own animated colour. When its isPlaying flag
                            // changes, the tint tweens between accent and primary instead of
                            // jumping.
                            val audioIconColor by animateColorAsState(
                                if (it.isPlaying) {
                                    Phase6Theme.colors.accent
                                } else {
                                    Phase6Theme.colors.primary
                                }
                            )
                            // The click passes the specific PracticeAudioModel, so the caller
                            // knows which audio was tapped.
                            IconButton(
                                onClick = { onAudioClick(it) }
                            ) {
                                AudioIcon(audioIconColor)
                            }
                        }
                        Spacer(Modifier.weight(1f))
                        if (supportsInput) {
                            // The icon reflects the current input state: the hide icon when input
                            // is enabled, the show icon otherwise. The tap is left to the caller.
                            val keyboardIcon =
                                if (isInputEnabled) ImageRes.IcoKeyHide else ImageRes.IcoKeyShow
                            CardIconButton(res = keyboardIcon, onClick = onKeyboardClick)
                        }
                    }
                }
            }
        }
    )
}

/**
 * Always composed by the card, whatever the practice mode. Whether anything is visible depends
 * only on toggleState.
 */
@Composable
private fun UserAnswer(
    isUserCorrect: Boolean,
    userAnswer: String,
    practiceMode: PracticeMode
) {
    // Starts false, so the answer box is hidden on first composition. In this file it is changed
    // only by toggleAnswerVisibility, which receives the state object itself.
    val toggleState = remember { mutableStateOf(false) }
    // The correct or incorrect colour is chosen once per isUserCorrect value. It is reused for the
    // text, the icon and, when the answer is wrong, the border.
    val color = remember(isUserCorrect) {
        if (isUserCorrect) ColorPalette.success()
        else ColorPalette.danger()
    }
    val res = remember(isUserCorrect) {
        if (isUserCorrect) ImageRes.IcoSmileyGood
        else ImageRes.IcoSmileyBad
    }

    // The box slides up from one full height below its place, because the offset lambda returns
    // the full height. The fade starts 150ms later. Leaving uses only a fade.
    val slideInAnimation = fadeIn(tween(delayMillis = 150))
        .plus(
            slideInVertically(
                initialOffsetY = { it }
            )
        )
    AnimatedVisibility(
        visible = toggleState.value,
        enter = slideInAnimation,
        exit = fadeOut()
    ) {
        // The isDark flag is read inside the animated content, so the green shade follows the
        // current theme.
        val isDarkTheme = Phase6Theme.colors.isDark
        // Picks the success shade by theme: weight 500 in dark mode and weight 100 in light mode.
        val greenColorWeight = remember(isDarkTheme) {
            ColorPalette.success(
                if (isDarkTheme) ColorWeight.Weight500
                else ColorWeight.Weight100
            )
        }
        // A correct answer gets a filled green box with a matching border. A wrong answer gets a
        // transparent box with a border in the danger colour.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(
                    color = if (isUserCorrect) greenColorWeight else Color.Transparent,
                    shape = RoundedCornerShape(Dimen.roundCorner8)
                )
                .border(
                    border = BorderStroke(
                        1.dp,
                        if (isUserCorrect) greenColorWeight else color
                    ),
                    shape = RoundedCornerShape(Dimen.roundCorner8)
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The horizontal padding keeps the single-line centred answer clear of the smiley at
            // the right edge.
            TextPrimary(
                modifier = Modifier.padding(horizontal = Dimen.padding14),
                text = TextRes.Raw(userAnswer),
                font = Font.Semi24,
                textColor = color,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            // A full-width Row with End arrangement places the smiley at the right, on top of the
            // centred text in the same Box.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ) {
                Icon(
                    painter = imageResource(res),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding4)
                        .size(Dimen.icon40),
                    tint = color,
                )
            }
        }
    }

    // Keyed on Unit, so it starts once when UserAnswer enters composition. A later change of
    // practiceMode does not restart it, and leaving composition cancels it.
    LaunchedEffect(Unit) {
        launch {
            // Receives the mutable state rather than a value, so it can change the answer's
            // visibility from inside the coroutine.
            toggleAnswerVisibility(
                practiceMode,
                toggleState
            )
        }
    }
}

@Composable
private fun TeltetecButton(
    status: TeltetecPenStatus,
    onClick: () -> Unit
) {
    // Crossfade animates between status values. During a change the old and new icons are drawn
    // together for a moment, and the lambda's status is the one being faded.
    Crossfade(status) { status ->
        when (status) {
            // HIDDEN draws nothing, so the pen slot takes no space in the row.
            TeltetecPenStatus.HIDDEN -> {}
            // These states are dimmed to 30% alpha, but onClick is still wired, so taps on the
            // faded pen still reach onTeltetecPenClick.
            TeltetecPenStatus.LANGUAGE_NOT_SUPPORTED,
            TeltetecPenStatus.SUBJECT_NOT_SUPPORTED,
            TeltetecPenStatus.PLUS_REQUIRED,
            TeltetecPenStatus.NOT_TRAINED -> CardIconButton(
                ImageRes.IcoTeltetec,
                Phase6Theme.colors.primary,
                0.3f,
                onClick
            )

            // These statuses show the crossed-out pen at full opacity.
            TeltetecPenStatus.NOT_CONNECTED,
            TeltetecPenStatus.NO_PERMISSION
                -> CardIconButton(
                ImageRes.IcoNoTeltetec,
                Phase6Theme.colors.primary,
                onClick = onClick
            )

            // CONNECTED shows the preparing icon rather than the plain pen.
            TeltetecPenStatus.CONNECTED -> CardIconButton(
                ImageRes.IcoTeltetecPreparing,
                Phase6Theme.colors.primary,
                onClick = onClick
            )

            // RECOGNITION is the only status tinted with the accent colour, which sets the active
            // pen apart from every other status.
            TeltetecPenStatus.RECOGNITION -> CardIconButton(
                ImageRes.IcoTeltetec,
                Phase6Theme.colors.accent,
                onClick = onClick
            )
        }
    }
}

/**
 * The defaults give the plain pen icon in the primary colour at full opacity, so callers override
 * only what differs.
 */
@Composable
private fun CardIconButton(
    res: ImageRes = ImageRes.IcoTeltetec,
    tint: Color = Phase6Theme.colors.primary,
    alpha: Float = 1f,
    onClick: () -> Unit,
) {
    // The outer Box fixes the layout footprint to defaultIconSize and anchors the IconButton at
    // its top-start corner.
    Box(
        modifier = Modifier.size(Dimen.defaultIconSize),
        contentAlignment = Alignment.TopStart
    ) {
        // Alpha is applied to the IconButton only. The dimming changes how it looks but not
        // whether it accepts taps.
        IconButton(
            modifier = Modifier.alpha(alpha),
            onClick = onClick
        ) {
            Icon(
                painter = imageResource(res),
                contentDescription = null,
                modifier = Modifier.size(Dimen.defaultIconSize),
                tint = tint
            )
        }
    }
}
