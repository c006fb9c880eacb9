/*
 * Turns loosely typed argument lists into calls of InputPrimary and InputSearch, composed into a
 * composer passed in from outside. Each function casts the state to MutableState<String> and the
 * change listener to (String) -> Unit. It turns stored two-argument lambdas into composable slots
 * through slotOf and the alignment number into a TextAlign through textAlignOf. It then hands the
 * finished call to composeInto together with the given composer and flags. The casts are
 * unchecked, so a state of another value type only fails later, when its value is read as a
 * String.
 */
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

/**
 * Any two-argument function passes this cast because of erasure. When the slot is composed, it is
 * called with the composer current at that moment and 0 as its flags. A lambda expecting other
 * argument types fails only at that call.
 */
@Suppress("UNCHECKED_CAST")
private fun slotOf(lambda: Function2<*, *, *>): @Composable () -> Unit =
    { (lambda as (Composer, Int) -> Any?).invoke(currentComposer, 0) }

/**
 * Wraps the content in an untracked composable lambda with key 0 and invokes it at once with the
 * caller's composer and flags. The result of that invoke is passed back unchanged.
 */
private fun composeInto(composer: Composer, flags: Int, content: @Composable () -> Unit): Any? =
    composableLambdaInstance(0, false, content).invoke(composer, flags)

/** [InputPrimary] with a text field, leading and trailing content. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun inputLambda1(
    modifier: Modifier, state: MutableState<*>, textRes: TextRes, onValueChange: Function1<*, *>, font: Font,
    textAlign: Int, singleLine: Boolean, isReadOnly: Boolean, textColor: Color, backgroundColor: Color, cursorColor: Color, hintColor: Color,
    innerShadowColor: Color, innerShadowHeight: Dp, shadowRadius: Dp, spreadRadius: Dp, innerShadowPadding: PaddingValues, backgroundCorner: Dp, textContentPadding: PaddingValues,
    keyboardOptions: KeyboardOptions, visualTransformation: VisualTransformation, onLeadingContent: Function2<*, *, *>,
    onTrailingContent: Function2<*, *, *>, trailingAction: Function0<*>, autoFocus: Boolean, fillMaxHeight: Boolean, changed: Int,
    changed1: Int, changed2: Int, defaults: Int, composer: Composer, flags: Int,
): Any? = composeInto(composer, flags) {
    // The untyped trailing action is wrapped in a lambda so its return value is thrown away. An
    // alignment number that matches no TextAlign falls back to Start.
    InputPrimary(
        modifier = modifier, textState = state as MutableState<String>, hintText = textRes,
        onValueChanged = onValueChange as (String) -> Unit, font = font, textAlign = textAlignOf(textAlign),
        singleLine = singleLine, isReadOnly = isReadOnly, textColor = textColor, backgroundColor = backgroundColor, cursorColor = cursorColor,
        hintColor = hintColor, innerShadowColor = innerShadowColor, innerShadowHeight = innerShadowHeight, shadowRadius = shadowRadius,
        spreadRadius = spreadRadius, innerShadowPadding = innerShadowPadding, backgroundCorner = backgroundCorner,
        textContentPadding = textContentPadding, keyboardOptions = keyboardOptions,
        visualTransformation = visualTransformation, onLeadingContent = slotOf(onLeadingContent),
        onTrailingContent = slotOf(onTrailingContent), trailingAction = { trailingAction.invoke() }, autoFocus = autoFocus,
        fillMaxHeight = fillMaxHeight,
    )
}

/** [InputSearch] with its leading and second icon. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun inputLambda2(
    modifier: Modifier, state: MutableState<*>, textRes: TextRes, leadingIcon: ImageRes, onValueChange: Function1<*, *>,
    font: Font, singleLine: Boolean, textColor: Color, backgroundColor: Color, cursorColor: Color, hintColor: Color, innerShadowColor: Color,
    secondIconTint: Color, roundCorner: Dp, shadowRadius: Dp, spreadRadius: Dp, innerShadowPadding: PaddingValues, backgroundRoundCorners: Dp, keyboardOptions: KeyboardOptions,
    secondIco: ImageRes, onSecondIcoClick: Function0<*>, changed: Int, changed1: Int, changed2: Int, defaults: Int,
    composer: Composer, flags: Int,
): Any? = composeInto(composer, flags) {
    // InputSearch takes no alignment, so nothing passes through textAlignOf here. The click
    // callback is wrapped the same way as in the other functions.
    InputSearch(
        modifier = modifier, textState = state as MutableState<String>, hintText = textRes, leadingIcon = leadingIcon,
        onValueChanged = onValueChange as (String) -> Unit, font = font, singleLine = singleLine, textColor = textColor,
        backgroundColor = backgroundColor, cursorColor = cursorColor, hintColor = hintColor, innerShadowColor = innerShadowColor,
        secondIconTint = secondIconTint, roundCorner = roundCorner, shadowRadius = shadowRadius, spreadRadius = spreadRadius,
        innerShadowPadding = innerShadowPadding, backgroundRoundCorners = backgroundRoundCorners, keyboardOptions = keyboardOptions,
        secondIco = secondIco, onSecondIcoClick = { onSecondIcoClick.invoke() },
    )
}

/** [InputPrimary] with one icon button. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun inputLambda6(
    modifier: Modifier, state: MutableState<*>, textRes: TextRes, onValueChange: Function1<*, *>, font: Font,
    textAlign: Int, singleLine: Boolean, textColor: Color, backgroundColor: Color, cursorColor: Color, hintColor: Color, innerShadowColor: Color,
    innerShadowHeight: Dp, shadowRadius: Dp, spreadRadius: Dp, innerShadowPadding: PaddingValues, backgroundCorner: Dp, keyboardOptions: KeyboardOptions,
    icon: ImageRes, onIcoClick: Function0<*>, changed: Int, changed1: Int, defaults: Int, composer: Composer, flags: Int,
): Any? = composeInto(composer, flags) {
    // This variant passes an icon and an icon click instead of leading and trailing content. The
    // InputPrimary parameters it leaves out, such as isReadOnly, autoFocus or
    // visualTransformation, take InputPrimary's own defaults.
    InputPrimary(
        modifier = modifier, textState = state as MutableState<String>, hintText = textRes,
        onValueChanged = onValueChange as (String) -> Unit, font = font, textAlign = textAlignOf(textAlign),
        singleLine = singleLine, textColor = textColor, backgroundColor = backgroundColor, cursorColor = cursorColor, hintColor = hintColor,
        innerShadowColor = innerShadowColor, innerShadowHeight = innerShadowHeight, shadowRadius = shadowRadius, spreadRadius = spreadRadius,
        innerShadowPadding = innerShadowPadding, backgroundCorner = backgroundCorner, keyboardOptions = keyboardOptions, icon = icon,
        onIcoClick = { onIcoClick.invoke() },
    )
}
