/*
 * Holds every argument of one call to inputLambda6 as read-only fields. Because it is a Function2
 * of Composer and Int, it can be handed on and invoked later with a fresh Composer and flags Int.
 * Each invoke repeats the call with the same captured values, so a changed argument needs a new
 * instance.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/** Captures the arguments of an input composable with one icon and forwards them on recomposition. */
class IconInputLambda(
    val modifier: Modifier,
    val state: MutableState<*>,
    val textRes: TextRes,
    val onValueChange: Function1<*, *>,
    val font: Font,
    val textAlign: Int,
    val singleLine: Boolean,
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
    val keyboardOptions: KeyboardOptions,
    val icon: ImageRes,
    val onIcoClick: Function0<*>,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Composer, Int, Any?> {

    override fun invoke(composer: Composer, flags: Int): Any? {
        // Argument order must match inputLambda6's parameter list. The five Color fields and the
        // four Dp fields share types, so a swap still compiles.
        return inputLambda6(modifier, state, textRes, onValueChange, font, textAlign, singleLine, textColor, backgroundColor, cursorColor, hintColor, innerShadowColor, innerShadowHeight, shadowRadius, spreadRadius, innerShadowPadding, backgroundCorner, keyboardOptions, icon, onIcoClick, changed, changed1, defaults, composer, flags)
    }
}
