/*
 * Returns a RowScope slot for a book's header row. The slot holds a weighted column with the name
 * and price, then a radio icon read from selectedRadioIcoState, so setting that state's value
 * swaps the icon on the next recomposition.
 */
package de.obviza.ui.node.basket.summary

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

/** Content of the book's own header row: name and price, then the radio icon of its selection. */
internal fun BookDetailsHeaderRadioIcon(
    tintColor: Color,
    data: ShopBookDetailsModel,
    selectedRadioIcoState: MutableState<ImageRes>,
): @Composable RowScope.() -> Unit = {
    Column(modifier = Modifier.weight(1f).padding(Dimen.padding4)) {
        // Only the name takes tintColor.
        TextPrimary(res = data.name, font = Font.Semi16, color = tintColor)
        // The price keeps TextPrimary's default colour.
        TextPrimary(res = data.price, font = Font.Regular14)
    }
    Icon(
        painter = imageResource(selectedRadioIcoState.value),
        contentDescription = null,
        modifier = Modifier.padding(Dimen.padding4).size(Dimen.defaultIconSize),
        tint = tintColor,
    )
}
