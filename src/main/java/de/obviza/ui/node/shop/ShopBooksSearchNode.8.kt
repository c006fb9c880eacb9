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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

class ShopBooksSearchNode(
    private val buildParams: BuildParams
) :
    Node(buildParams = buildParams) {

    /**
     * A single selectable publisher entry showing its cover image and name.
     * Selected entries get an accent-coloured border.
     */
    @Composable
    private fun ListItem(
        item: ShopPublisherFilterModel,
        isSelected: Boolean,
        onItemClick: (ShopPublisherFilterModel) -> Unit
    ) {
        // The border is always drawn and only its colour changes, so selecting an entry never
        // shifts its size or layout.
        val borderColor = if (isSelected) Phase6Theme.colors.accent else Color.Transparent
        // The transparent background, no elevation and zero content padding let the Column below
        // fill the button edge to edge with its own rounded background.
        Button(
            onClick = { onItemClick(item) },
            modifier = Modifier
                .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(Dimen.roundCorner15))
                .clip(RoundedCornerShape(Dimen.roundCorner15)),
            elevation = null,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = Phase6Theme.colors.foreground
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            // No bottom padding, so the name area reaches the bottom edge. aspectRatio 1.15 fixes
            // height from width: a 115 dp wide tile is 100 dp tall.
            Column(
                modifier = Modifier
                    .background(Phase6Theme.colors.foreground, RoundedCornerShape(Dimen.roundCorner15))
                    .padding(start = 5.dp, top = 5.dp, end = 5.dp)
                    .fillMaxWidth()
                    .aspectRatio(1.15f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The cover area is 1.5 times as wide as it is tall. For example, 105 dp of inner
                // width gives 70 dp of height.
                Box(
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(Dimen.roundCorner15))
                        .fillMaxWidth()
                        .aspectRatio(1.5f)
                        .clip(RoundedCornerShape(Dimen.roundCorner15))
                ) {
                    // Fit shows the whole cover, and any leftover space shows the white
                    // background.
                    Image(
                        imageResource(item.coverImage),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(Dimen.roundCorner15)),
                        contentScale = ContentScale.Fit
                    )
                }
                // This takes the height left below the cover and centres the name within it.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    TextPrimary(
                        text = item.name,
                        font = Font.Regular12,
                        textAlign = TextAlign.Center,
                        softWrap = true,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
