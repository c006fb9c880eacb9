/*
 * Draws rows for the input subject list and the unit list. SubjectItem lays one subject out as a
 * clickable row and hands the same model to whichever of its three callbacks fires.
 * ItemCardContent forwards a unit to the node's own UnitItem and wraps the click so it passes the
 * unit itself. Neither function keeps state: everything shown comes from the model it is given.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import de.obviza.shared.domain.model.input.InputSubjectModel
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.extension.clickable
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

/** A subject row: cover and name (dimmed once the trial ran out), shop icon while in trial, options. */
@Composable
fun SubjectItem(
    modifier: Modifier = Modifier,
    item: InputSubjectModel,
    onSubjectItemClick: (InputSubjectModel) -> Unit,
    onItemOptionClick: (InputSubjectModel) -> Unit,
    onBuySubjectClick: (InputSubjectModel) -> Unit,
) {
    // An expired trial dims only the cover and the name to 30% opacity. The row stays clickable,
    // and the shop and options icons keep full opacity.
    val alpha = if (item.trialStatus.isExpired) .3f else 1f
    // Padding comes after clickable in the chain, so the touch area covers the padded space around
    // the content as well.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onSubjectItemClick(item) }
            .padding(Dimen.padding2),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
    ) {
        // Crop fills the fixed cover size and cuts off whatever does not fit its aspect ratio.
        // Clip then rounds the corners of that cropped image.
        Image(
            painter = imageResource(item.cover),
            contentDescription = null,
            modifier = Modifier
                .size(Dimen.smallSubjectCoverWidth, Dimen.smallSubjectCoverHeight)
                .clip(RoundedCornerShape(Dimen.roundCorner10))
                .alpha(alpha),
            contentScale = ContentScale.Crop,
        )
        // A weight of 1 gives the name all the width the cover and icons leave free. A long name
        // is cut with an ellipsis on one line instead of pushing the icons out of the row.
        TextPrimary(
            modifier = Modifier.weight(1f).alpha(alpha),
            res = item.name,
            font = Font.Semi16,
            singleLine = true,
            overflow = TextOverflow.Ellipsis,
        )
        // The shop icon is added only while isTrial holds, and its click passes the whole subject
        // to onBuySubjectClick. The options icon after it is always drawn.
        if (item.trialStatus.isTrial) {
            NavigationBarIcon(imageRes = ImageRes.IcoShop, onClick = { onBuySubjectClick(item) })
        }
        NavigationBarIcon(imageRes = ImageRes.IcoDotsVertical, onClick = { onItemOptionClick(item) })
    }
}

/** A unit row of the unit list; a click hands the unit on. */
@Composable
fun ItemCardContent(
    node: InputSelectUnitNode,
    item: InputUnitModel,
    onItemClick: (InputUnitModel) -> Unit,
    onItemOptionClick: (InputUnitModel) -> Unit,
) = node.UnitItem(model = item, onUnitClick = { onItemClick(item) }, onShowMoreOptions = onItemOptionClick)
