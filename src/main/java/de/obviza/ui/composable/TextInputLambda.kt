/*
 * Holds every argument of one call to inputLambda1 as read-only fields, including the leading and
 * trailing content lambdas and the Int fields changed, changed1, changed2 and defaults. As a
 * Function2 of Composer and Int, it lets that call be run later. invoke adds the Composer and
 * flags it receives last and passes the captured fields through as they are, so each invoke
 * repeats the call with the same arguments.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import de.obviza.shared.domain.res.TextRes

/** Captures the arguments of an input composable and forwards them on recomposition. */
class TextInputLambda(
    val modifier: Modifier,
    val state: MutableState<*>,
    val textRes: TextRes,
    val onValueChange: Function1<*, *>,
    val font: Font,
    val textAlign: Int,
    val singleLine: Boolean,
    val isReadOnly: Boolean,
    val textColor: Color,
    val backgroundColor: Color,
    val cursorColor: Color,
    val hintColor: Color,
    val innerShadowColor: Color,
    val innerShadowHeight: Dp,
    val shadowRadius: Dp,
    val spreadRadius: Dp,
    val innerShadowPadding: PaddingValues,
    val backgroundCorner: Dp,
    val textContentPadding: PaddingValues,
    val keyboardOptions: KeyboardOptions,
    val visualTransformation: VisualTransformation,
    val onLeadingContent: Function2<*, *, *>,
    val onTrailingContent: Function2<*, *, *>,
    val trailingAction: Function0<*>,
    val autoFocus: Boolean,
    val fillMaxHeight: Boolean,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val defaults: Int
) : Function2<Composer, Int, Any?> {

    override fun invoke(composer: Composer, flags: Int): Any? {
        // Order must match inputLambda1's parameters. Five Colors, four Dps, two PaddingValues,
        // four Booleans and two Function2 fields share types, so a swap still compiles.
        return inputLambda1(modifier, state, textRes, onValueChange, font, textAlign, singleLine, isReadOnly, textColor, backgroundColor, cursorColor, hintColor, innerShadowColor, innerShadowHeight, shadowRadius, spreadRadius, innerShadowPadding, backgroundCorner, textContentPadding, keyboardOptions, visualTransformation, onLeadingContent, onTrailingContent, trailingAction, autoFocus, fillMaxHeight, changed, changed1, changed2, defaults, composer, flags)
    }
}
