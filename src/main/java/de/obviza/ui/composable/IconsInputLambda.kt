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

/** Captures the arguments of an input composable with two icons and forwards them on recomposition. */
class IconsInputLambda(
    val modifier: Modifier,
    val state: MutableState<*>,
    val textRes: TextRes,
    val icon: ImageRes,
    val onValueChange: Function1<*, *>,
    val font: Font,
    val flag: Boolean,
    val color: Color,
    val color2: Color,
    val color3: Color,
    val color4: Color,
    val color5: Color,
    val color6: Color,
    val dp: Dp,
    val dp2: Dp,
    val dp3: Dp,
    val paddingValues: PaddingValues,
    val dp4: Dp,
    val keyboardOptions: KeyboardOptions,
    val icon2: ImageRes,
    val action: Function0<*>,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val defaults: Int
) : Function2<Composer, Int, Any?> {

    /**
     * Every call replays the same captured values into inputLambda2; only composer and flags
     * change.
     */
    override fun invoke(composer: Composer, flags: Int): Any? {
        // Keep this order in step with inputLambda2's parameters. icon and icon2 are both ImageRes
        // and the six Color values share a type, so a swap still compiles.
        return inputLambda2(modifier, state, textRes, icon, onValueChange, font, flag, color, color2, color3, color4, color5, color6, dp, dp2, dp3, paddingValues, dp4, keyboardOptions, icon2, action, changed, changed1, changed2, defaults, composer, flags)
    }
}
