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
    val leadingIcon: ImageRes,
    val onValueChange: Function1<*, *>,
    val font: Font,
    val singleLine: Boolean,
    val textColor: Color,
    val backgroundColor: Color,
    val cursorColor: Color,
    val hintColor: Color,
    val innerShadowColor: Color,
    val secondIconTint: Color,
    val roundCorner: Dp,
    val shadowRadius: Dp,
    val spreadRadius: Dp,
    val innerShadowPadding: PaddingValues,
    val backgroundRoundCorners: Dp,
    val keyboardOptions: KeyboardOptions,
    val secondIco: ImageRes,
    val onSecondIcoClick: Function0<*>,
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
        // Keep this order in step with inputLambda2's parameters. leadingIcon and secondIco are both ImageRes
        // and the six Color values share a type, so a swap still compiles.
        return inputLambda2(modifier, state, textRes, leadingIcon, onValueChange, font, singleLine, textColor, backgroundColor, cursorColor, hintColor, innerShadowColor, secondIconTint, roundCorner, shadowRadius, spreadRadius, innerShadowPadding, backgroundRoundCorners, keyboardOptions, secondIco, onSecondIcoClick, changed, changed1, changed2, defaults, composer, flags)
    }
}
