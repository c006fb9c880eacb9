package de.obviza.ui.node.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.shop.ShopLanguageFilterModel
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Node for the shop book search: composables for language filter tiles and a three-column
 * publisher filter grid.
 */
class ShopBooksSearchNode : Node() {

    @Composable
    private fun languageFilterListItem(
        item: ShopLanguageFilterModel,
        selected: Boolean,
        onClick: (ShopLanguageFilterModel) -> Unit,
    ) {
        // The same rounded shape is used for the border and the clip so the outline follows the
        // clipped corners.
        Button(
            onClick = {
                onClick(item)
            },
            modifier = Modifier
                .border(
                    BorderStroke(
                        1.dp,
                        if (selected) {
                            // Unselected tiles keep a 1dp stroke but draw it transparent, so only
                            // the color changes on selection.
                            Phase6Theme.colors.accent
                        } else {
                            Color.Transparent
                        }
                    ),
                    RoundedCornerShape(Dimen.roundCorner15)
                )
                .clip(RoundedCornerShape(Dimen.roundCorner15)),
            elevation = null,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                disabledBackgroundColor = Phase6Theme.colors.foreground,
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            // The button itself is transparent with zero content padding; this Column paints the
            // visible card.
            Column(
                modifier =
                    Modifier
                        .background(
                            Phase6Theme.colors.foreground,
                            RoundedCornerShape(Dimen.roundCorner15)
                        )
                        .padding(start = 5.dp, end = 5.dp, top = 5.dp)
                        .fillMaxWidth()
                        .aspectRatio(1.15f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = imageResource(item.coverImageUrl),
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.5f)
                        .clip(
                            RoundedCornerShape(
                                Dimen.roundCorner15
                            )
                        ),
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    TextPrimary(
                        text = item.name,
                        style = Font.Regular12
                    )
                }
            }
        }
    }

    @Composable
    fun PublisherFilterList(
        query: String,
        publishers: List<ShopPublisherFilterModel>,
        onPublisherClick: (ShopPublisherFilterModel) -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding3),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            ) {
                // Keys must be unique; duplicate publisher ids make the lazy grid throw. Keying by
                // id keeps item state tied to a publisher when the list changes.
                items(
                    items = publishers,
                    key = {
                        it.id
                    }
                ) { publisher ->
                    publisherFilterListItem(
                        publisher,
                        query,
                        onPublisherClick
                    )
                }
            }
        }
    }
}
