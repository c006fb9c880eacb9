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
    val flag: Boolean,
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
    val keyboardOptions: KeyboardOptions,
    val icon: ImageRes,
    val action: Function0<*>,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Composer, Int, Any?> {

    /**
     * Every call replays the captured values into inputLambda6 with a new composer and flags.
     */
    override fun invoke(composer: Composer, flags: Int): Any? {
        // The order must follow inputLambda6's parameters. Same-typed neighbours such as the five
        // Color and four Dp values would still compile if swapped.
        return inputLambda6(modifier, state, textRes, onValueChange, font, textAlign, flag, color, color2, color3, color4, color5, dp, dp2, dp3, paddingValues, dp4, keyboardOptions, icon, action, changed, changed1, defaults, composer, flags)
    }
}
