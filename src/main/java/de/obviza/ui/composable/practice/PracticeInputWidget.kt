/*
 * Shows a practice answer row: a rounded text field with a flag icon, beside a circular check
 * button. Each required input can come under either of two parameter names, and the first non-null
 * one is used; if both are null, an IllegalArgumentException is thrown while composing. The typed
 * text lives in one remembered state object that is handed to InputPrimary, and both button
 * colours follow whether that state is empty. The keyboard's Done action and the check button both
 * call the same onDone.
 */
package de.obviza.ui.composable.practice

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.InputPrimary
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Every parameter is optional so either naming works; if a caller passes both names, the first set
 * wins.
 */
@Composable
fun PracticeInputWidget(
    modifier: Modifier = Modifier,
    initialText: String? = null,
    label: TextRes? = null,
    questionFlag: ImageRes? = null,
    textKeyboard: Boolean? = null,
    onValueChange: ((String) -> Unit)? = null,
    onDone: (() -> Unit)? = null,
    // Other names callers give the parameters.
    userAnswer: String? = null,
    answerHint: TextRes? = null,
    answerFlag: ImageRes? = null,
    inputSupportsSuggestions: Boolean? = null,
    onAnswerUpdate: ((String) -> Unit)? = null,
    onClickCompareAnswer: (() -> Unit)? = null,
) {
    // An empty string is non-null, so initialText = "" is accepted and never falls back to
    // userAnswer; only when both are null does this throw.
    val initialText = initialText ?: userAnswer ?: throw IllegalArgumentException("initialText is required")
    val label = label ?: answerHint ?: throw IllegalArgumentException("label is required")
    val questionFlag = questionFlag ?: answerFlag ?: throw IllegalArgumentException("questionFlag is required")
    // This is the only pair with a default instead of an exception: if both are null it becomes
    // false, which selects the e-mail keyboard without autocorrect.
    val textKeyboard = textKeyboard ?: inputSupportsSuggestions ?: false
    val onValueChange = onValueChange ?: onAnswerUpdate ?: throw IllegalArgumentException("onValueChange is required")
    val onDone = onDone ?: onClickCompareAnswer ?: throw IllegalArgumentException("onDone is required")
    // Keyed on initialText, so when the caller passes a different initial text the state is
    // rebuilt and typed text is discarded; with the same text, edits survive recomposition.
    val textState = remember(initialText) { mutableStateOf(initialText) }
    // An empty field gives the button the foreground colour, and a non-empty one the accent
    // colour, faded with a tween at its default duration.
    val animateBackgroundColor by animateColorAsState(
        targetValue = if (textState.value.isNotEmpty()) Phase6Theme.colors.accent else Phase6Theme.colors.foreground,
        animationSpec = tween(
            easing = FastOutLinearInEasing
        )
    )
    // Icon colour is the reverse of the background: primary on an empty field, foreground once
    // text exists, so the icon stays visible against the accent fill.
    val animateIconColor by animateColorAsState(
        targetValue = if (textState.value.isNotEmpty()) Phase6Theme.colors.foreground else Phase6Theme.colors.primary,
        animationSpec = tween(
            easing = FastOutLinearInEasing
        )
    )
    // The row has a fixed 50dp height, and the text field fills that height.
    Row(
        modifier = modifier.height(50.dp),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the field all the width left after the button and the padding2 spacing.
        InputPrimary(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            textState = textState,
            label = label,
            onValueChange = onValueChange,
            backgroundColor = Phase6Theme.colors.foreground,
            backgroundCorner = Dimen.roundCorner30,
            textContentPadding = PaddingValues(
                start = Dimen.padding3,
                end = Dimen.padding4
            ),
            // Plain text input gets autocorrect, otherwise an e-mail keyboard without it
            keyboardOptions = KeyboardOptions(
                autoCorrect = textKeyboard,
                keyboardType = if (textKeyboard) KeyboardType.Text else KeyboardType.Email,
                imeAction = ImeAction.Done
            ),
            trailingIcon = {
                Image(
                    modifier = Modifier
                        .padding(start = Dimen.padding4)
                        .size(Dimen.flagIconWidth, Dimen.flagIconHeight)
                        .clipRounded(Dimen.roundCorner3),
                    painter = imageResource(questionFlag),
                    contentDescription = null
                )
            },
            action = { onDone() },
            autoFocus = true
        )
        // Tapping calls onDone whether or not the text is empty; only the colours show that an
        // answer is present.
        NavigationBarIcon(
            modifier = Modifier.background(animateBackgroundColor, CircleShape),
            icon = ImageRes.IcoCheckAnswer,
            iconBackground = animateIconColor,
            iconSize = Dimen.defaultIconSize,
            onIconClick = {
                onDone()
            }
        )
    }
}
