/*
 * Renders horizontal stat panels: InputPanel draws a rounded, shadowed strip of fixed height and
 * gives each PanelItem an equal-width cell with its value above its title. LibraryPanel passes its
 * arguments unchanged to InputPanel, so the two look identical.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.extension.asTextRes
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun InputPanel(
    modifier: Modifier = Modifier,
    list: List<PanelItem>,
    elevation: Dp = 8.dp,
    height: Dp = 75.dp,
    color: Color = Phase6Theme.colors.foreground
) {
    // The shadow comes before the background and both use the same rounded shape, so both follow
    // the rounded corners; height then fixes the strip, 75 dp by default.
    Box(
        modifier = modifier
            .shadow(elevation, RoundedCornerShape(Dimen.roundCorner15))
            .background(color, RoundedCornerShape(Dimen.roundCorner15))
            .height(height)
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Items are drawn left to right in list order, and an empty list leaves only the empty
            // strip.
            for (item in list) InputPanelItem(item)
        }
    }
}

@Composable
private fun RowScope.InputPanelItem(item: PanelItem) {
    // Every cell has weight 1f, so the row is split evenly; three items in a 300 dp row get 100 dp
    // each.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The value is converted with asTextRes and drawn larger in the accent color, while the
        // title below is wrapped as raw text.
        TextPrimary(
            text = item.value.asTextRes(),
            font = Font.Semi18,
            color = Phase6Theme.colors.accent
        )
        TextPrimary(
            text = TextRes.Raw(item.title),
            font = Font.Regular12
        )
    }
}

@Composable
fun LibraryPanel(
    modifier: Modifier = Modifier,
    list: List<PanelItem>,
    elevation: Dp = 8.dp,
    height: Dp = 75.dp,
    color: Color = Phase6Theme.colors.foreground
) {
    InputPanel(modifier, list, elevation, height, color)
}

@Composable
fun DictionaryPanel(
    modifier: Modifier = Modifier,
    data: DictionaryPanelData,
    elevation: Dp = 8.dp,
    height: Dp = 50.dp,
    color: Color = Phase6Theme.colors.foreground
) {

}
