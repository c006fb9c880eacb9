package de.obviza.ui.composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

// The bodies behind TextInputLambda, IconInputLambda and IconsInputLambda: each composes its
// input with the captured arguments, in the order the input declares them, into the composer it
// is handed. The changed/default bit masks are not needed here: every argument is passed.

/** A TextAlign from its stored number (a value class hashes as its number). */
private fun textAlignOf(value: Int): TextAlign = TextAlign.values().firstOrNull { it.hashCode() == value } ?: TextAlign.Start

@Suppress("UNCHECKED_CAST")
private fun slotOf(lambda: Function2<*, *, *>): @Composable () -> Unit =
    { (lambda as (Composer, Int) -> Any?).invoke(currentComposer, 0) }

private fun composeInto(composer: Composer, flags: Int, content: @Composable () -> Unit): Any? =
    composableLambdaInstance(0, false, content).invoke(composer, flags)

/** [InputPrimary] with a text field, leading and trailing content. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun inputLambda1(
    modifier: Modifier, state: MutableState<*>, textRes: TextRes, onValueChange: Function1<*, *>, font: Font,
    textAlign: Int, flag: Boolean, flag2: Boolean, color: Color, color2: Color, color3: Color, color4: Color,
    color5: Color, dp: Dp, dp2: Dp, dp3: Dp, paddingValues: PaddingValues, dp4: Dp, paddingValues2: PaddingValues,
    keyboardOptions: KeyboardOptions, visualTransformation: VisualTransformation, composable: Function2<*, *, *>,
    composable2: Function2<*, *, *>, action: Function0<*>, flag3: Boolean, flag4: Boolean, changed: Int,
    changed1: Int, changed2: Int, defaults: Int, composer: Composer, flags: Int,
): Any? = composeInto(composer, flags) {
    InputPrimary(
        modifier = modifier, textState = state as MutableState<String>, hintText = textRes,
        onValueChanged = onValueChange as (String) -> Unit, font = font, textAlign = textAlignOf(textAlign),
        singleLine = flag, isReadOnly = flag2, textColor = color, backgroundColor = color2, cursorColor = color3,
        hintColor = color4, innerShadowColor = color5, innerShadowHeight = dp, shadowRadius = dp2,
        spreadRadius = dp3, innerShadowPadding = paddingValues, backgroundCorner = dp4,
        textContentPadding = paddingValues2, keyboardOptions = keyboardOptions,
        visualTransformation = visualTransformation, onLeadingContent = slotOf(composable),
        onTrailingContent = slotOf(composable2), trailingAction = { action.invoke() }, autoFocus = flag3,
        fillMaxHeight = flag4,
    )
}

/** [InputSearch] with its leading and second icon. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun inputLambda2(
    modifier: Modifier, state: MutableState<*>, textRes: TextRes, icon: ImageRes, onValueChange: Function1<*, *>,
    font: Font, flag: Boolean, color: Color, color2: Color, color3: Color, color4: Color, color5: Color,
    color6: Color, dp: Dp, dp2: Dp, dp3: Dp, paddingValues: PaddingValues, dp4: Dp, keyboardOptions: KeyboardOptions,
    icon2: ImageRes, action: Function0<*>, changed: Int, changed1: Int, changed2: Int, defaults: Int,
    composer: Composer, flags: Int,
): Any? = composeInto(composer, flags) {
    InputSearch(
        modifier = modifier, textState = state as MutableState<String>, hintText = textRes, leadingIcon = icon,
        onValueChanged = onValueChange as (String) -> Unit, font = font, singleLine = flag, textColor = color,
        backgroundColor = color2, cursorColor = color3, hintColor = color4, innerShadowColor = color5,
        secondIconTint = color6, roundCorner = dp, shadowRadius = dp2, spreadRadius = dp3,
        innerShadowPadding = paddingValues, backgroundRoundCorners = dp4, keyboardOptions = keyboardOptions,
        secondIco = icon2, onSecondIcoClick = { action.invoke() },
    )
}

/** [InputPrimary] with one icon button. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun inputLambda6(
    modifier: Modifier, state: MutableState<*>, textRes: TextRes, onValueChange: Function1<*, *>, font: Font,
    textAlign: Int, flag: Boolean, color: Color, color2: Color, color3: Color, color4: Color, color5: Color,
    dp: Dp, dp2: Dp, dp3: Dp, paddingValues: PaddingValues, dp4: Dp, keyboardOptions: KeyboardOptions,
    icon: ImageRes, action: Function0<*>, changed: Int, changed1: Int, defaults: Int, composer: Composer, flags: Int,
): Any? = composeInto(composer, flags) {
    InputPrimary(
        modifier = modifier, textState = state as MutableState<String>, hintText = textRes,
        onValueChanged = onValueChange as (String) -> Unit, font = font, textAlign = textAlignOf(textAlign),
        singleLine = flag, textColor = color, backgroundColor = color2, cursorColor = color3, hintColor = color4,
        innerShadowColor = color5, innerShadowHeight = dp, shadowRadius = dp2, spreadRadius = dp3,
        innerShadowPadding = paddingValues, backgroundCorner = dp4, keyboardOptions = keyboardOptions, icon = icon,
        onIcoClick = { action.invoke() },
    )
}
