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
    val flag: Boolean,
    val flag2: Boolean,
    val color: Color,
    val color2: Color,
    val color3: Color,
    val color4: Color,
    val color5: Color,
    val dp: Dp,
    val dp2: Dp,
    val dp3: Dp,
    val paddingValues: PaddingValues,
    val dp4: Dp,
    val paddingValues2: PaddingValues,
    val keyboardOptions: KeyboardOptions,
    val visualTransformation: VisualTransformation,
    val composable: Function2<*, *, *>,
    val composable2: Function2<*, *, *>,
    val action: Function0<*>,
    val flag3: Boolean,
    val flag4: Boolean,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val defaults: Int
) : Function2<Composer, Int, Any?> {

    /**
     * Each call re-runs inputLambda1 with the same captured arguments; only composer and flags
     * differ between calls.
     */
    override fun invoke(composer: Composer, flags: Int): Any? {
        // Argument order must match inputLambda1's parameters exactly. Many neighbours share a
        // type (five Color, four Dp, two PaddingValues, two Function2, four Boolean), so a swap
        // still compiles but passes values to the wrong slots.
        return inputLambda1(modifier, state, textRes, onValueChange, font, textAlign, flag, flag2, color, color2, color3, color4, color5, dp, dp2, dp3, paddingValues, dp4, paddingValues2, keyboardOptions, visualTransformation, composable, composable2, action, flag3, flag4, changed, changed1, changed2, defaults, composer, flags)
    }
}
