/*
 * Renders a selectable, full-width header button for one shop book. A rounded 1 dp border shows
 * the tint colour while the caller's selection state is true and is transparent otherwise. A click
 * reports the book's inAppId so the caller can change the selection. The button's content is a
 * radio icon built from the same tint, data and icon state.
 */
package de.obviza.ui.node.basket.summary

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.theme.Dimen

/**
 * Selection is held in MutableState values owned by the caller: this class only reads
 * isSelectedState and passes selectedRadioIcoState on, so the border and icon change only when the
 * caller writes those states.
 */
private class BookDetailsHeaderContent(
    private val tintColor: Color,
    private val onSelectionChanged: (inAppId: String) -> Unit,
    private val data: ShopBookDetailsModel,
    private val isSelectedState: MutableState<Boolean>,
    private val selectedRadioIcoState: MutableState<ImageRes>
) {
    @Composable
    fun invoke() {
        // Dimen.roundCorner15 is used both for the border shape and as TransparentButton's second
        // positional argument, so keep the two in step if the corner radius changes.
        TransparentButton(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    border = BorderStroke(
                        width = 1.dp,
                        color = if (isSelectedState.value) tintColor else Color.Transparent
                    ),
                    shape = RoundedCornerShape(Dimen.roundCorner15)
                ),
            Dimen.roundCorner15,
            onClick = { onSelectionChanged(data.inAppId) },
            content = BookDetailsHeaderRadioIcon(
                tintColor = tintColor,
                data = data,
                selectedRadioIcoState = selectedRadioIcoState
            )
        )
    }
}
