/*
 * Renders one book of a book series as a shop list row, with the cover image on the left and,
 * beside it, the book name and an info button above a row of action buttons. Which action buttons
 * appear depends on two flags of the model. A coming-soon book offers only reservation. Otherwise,
 * outside select mode the row shows test and buy buttons side by side, and in select mode it shows
 * a single select button. Every callback receives the same data instance, so the caller decides
 * what each click does.
 */
package de.obviza.ui.node.shop

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.shop.ShopBookSetBookInfoModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Holds no state and only forwards clicks, so recomposing with a new data object simply redraws
 * the row.
 */
@Composable
internal fun ShopBookSeriesNodeListItem(
    data: ShopBookSetBookInfoModel,
    onBookInfoClick: (ShopBookSetBookInfoModel) -> Unit,
    onReserveNowClick: (ShopBookSetBookInfoModel) -> Unit,
    onTestBookClick: (ShopBookSetBookInfoModel) -> Unit,
    onBuyBookClick: (ShopBookSetBookInfoModel) -> Unit,
    onSelectBookClick: (ShopBookSetBookInfoModel) -> Unit
) {
    Row(
        Modifier
            .padding(Dimen.padding2)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription marks the cover as decorative for accessibility. Crop fills
        // the fixed cover size by cutting off overflow rather than letterboxing, and clip then
        // rounds the corners of that sized box.
        Image(
            painter = imageResource(data.cover),
            contentDescription = null,
            modifier = Modifier
                .size(Dimen.defaultSubjectCoverWidth, Dimen.defaultSubjectCoverHeight)
                .clip(RoundedCornerShape(Dimen.roundCorner15)),
            contentScale = ContentScale.Crop
        )
        // SpaceBetween pushes the title row to the top and the button row to the bottom.
        // fillMaxSize lets the column take the width left beside the cover.
        Column(
            modifier = Modifier
                .padding(start = Dimen.padding4, top = Dimen.padding2, bottom = Dimen.padding2)
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // singleLine keeps a long name from growing the row height.
                TextPrimary(
                    text = data.name,
                    font = Font.Semi16,
                    singleLine = true
                )
                IconButton(
                    onClick = { onBookInfoClick(data) },
                ) { InfoRoundedIcon() }
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                verticalAlignment = Alignment.Top
            ) {
                // comingSoon is checked first, so a coming-soon book shows only the reserve button
                // even when isNotInSelectMode is also true.
                if (data.comingSoon) {
                    ButtonThird(
                        text = TextRes.ShopBookSeriesBtnReserveNow,
                        onClick = { onReserveNowClick(data) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = Phase6Theme.typography.regular16,
                        height = Dimen.dialogButtonHeight,
                    )
                } else if (data.isNotInSelectMode) {
                    // Both buttons have weight 0.5f, so the test and buy buttons split the row
                    // width equally after the padding2 gap from spacedBy.
                    ButtonThird(
                        text = TextRes.ShopBookSeriesBtnTestBook,
                        onClick = { onTestBookClick(data) },
                        modifier = Modifier.weight(0.5f),
                        textStyle = Phase6Theme.typography.regular14,
                        height = Dimen.dialogButtonHeight,
                    )
                    // The label is the price string taken from the model itself, not a text
                    // resource.
                    ButtonPrimary(
                        text = data.price,
                        onClick = { onBuyBookClick(data) },
                        modifier = Modifier.weight(0.5f),
                        textStyle = Phase6Theme.typography.regular14,
                        height = Dimen.dialogButtonHeight,
                    )
                } else {
                    // Reached only when the book is not coming soon and isNotInSelectMode is
                    // false.
                    ButtonThird(
                        text = TextRes.ShopBookSeriesBtnSelectBook,
                        onClick = { onSelectBookClick(data) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = Phase6Theme.typography.regular16,
                        height = Dimen.dialogButtonHeight,
                    )
                }
            }
        }
    }
}
