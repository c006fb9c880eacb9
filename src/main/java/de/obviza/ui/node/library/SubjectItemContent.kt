/*
 * Draws one subject row of the library list and wires its callbacks. A tap on the row opens the
 * subject, the dot-menu icon opens its options, and a buy button appears under the row when the
 * subject has a trial text. SubjectItemContent wraps the layout from SubjectItemOptions in a
 * transparent button, while the icon and the buy button carry their own click handlers.
 */
package de.obviza.ui.node.library

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.library.LibrarySubjectModel
import de.obviza.ui.composable.TransparentButton
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

internal class SubjectItemContent(
    private val onItemClick: (LibrarySubjectModel) -> Unit,
    private val item: LibrarySubjectModel,
    private val onItemOptionClick: (LibrarySubjectModel) -> Unit,
    private val onBuySubjectClick: (LibrarySubjectModel) -> Unit
) {
    /**
     * The whole row is the button's content, so a tap outside the dot icon and the buy button
     * calls onItemClick with this item.
     */
    @Composable
    operator fun invoke() = TransparentButton(
        onClick = {
            onItemClick(item)
        }
    ) {
        SubjectItemOptions(
            item = item,
            onItemOptionClick = onItemOptionClick,
            onBuySubjectClick = onBuySubjectClick
        )
    }
}

/**
 * Cover, name, cards count and language flags of a subject, with its options icon; the buy button
 * shows while the subject has a trial text. An expired subject is dimmed.
 */
@Composable
private fun SubjectItemOptions(
    item: LibrarySubjectModel,
    onItemOptionClick: (LibrarySubjectModel) -> Unit,
    onBuySubjectClick: (LibrarySubjectModel) -> Unit
) {
    // Expired trials are drawn at Dimen.disabledAlpha and every other status at 1f. Only the cover
    // and the text column use this alpha, so the dot icon and the buy button stay fully opaque.
    val alpha = if (item.trialStatus.isExpired) Dimen.disabledAlpha else 1f
    Column {
        // IntrinsicSize.Min makes the row as tall as its children's minimum height. This gives the
        // weighted spacers in the text column a bounded height to fill, which pushes the flags to
        // the bottom.
        Row(modifier = Modifier.height(IntrinsicSize.Min)) {
            // The cover is cropped to the fixed small-cover size and then clipped to rounded
            // corners.
            Image(
                painter = item.cover.imageResource(),
                contentDescription = null,
                modifier = Modifier
                    .padding(Dimen.padding2)
                    .size(Dimen.smallSubjectCoverWidth, Dimen.smallSubjectCoverHeight)
                    .clip(RoundedCornerShape(Dimen.roundCorner10))
                    .alpha(alpha),
                contentScale = ContentScale.Crop
            )
            // weight(1f) gives the text column all the width left over after the cover and the dot
            // icon.
            Column(modifier = Modifier.weight(1f).alpha(alpha), verticalArrangement = Arrangement.SpaceBetween) {
                // The name stays on one line and ends in an ellipsis when it is too long.
                TextPrimary(
                    modifier = Modifier.padding(horizontal = Dimen.padding2, vertical = Dimen.padding4),
                    text = item.name,
                    font = Font.Semi16,
                    singleLine = true,
                    overflow = TextOverflow.Ellipsis
                )
                TextPrimary(modifier = Modifier.padding(horizontal = Dimen.padding2), text = item.cardsCount, font = Font.Regular14)
                // This spacer takes the free vertical space, so the name and count stay at the top
                // and the flag row sits at the bottom.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier.padding(end = Dimen.padding3, bottom = Dimen.padding4),
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding2)
                ) {
                    // The leading weighted spacer pushes the flags to the right edge, padding2
                    // apart.
                    Spacer(modifier = Modifier.weight(1f))
                    // The primary flag is drawn first, then the secondary one. Both are always
                    // shown, even when the two languages are the same.
                    listOf(item.primaryLang, item.secondaryLang).forEach {
                        Image(
                            painter = it.flag.imageResource(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(Dimen.flagIconWidth, Dimen.flagIconHeight)
                                .clip(RoundedCornerShape(Dimen.roundCorner3)),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
            }
            // The options icon sits outside the dimmed column, so it keeps full opacity for
            // expired subjects.
            NavigationBarIcon(imageRes = ImageRes.IcoDotMenu, onClick = { onItemOptionClick(item) })
        }
        // The button depends only on trialText being non-null and not on isExpired. An expired
        // subject with a non-null trialText still shows the button.
        item.trialStatus.trialText?.let {
            ButtonThird(
                modifier = Modifier.padding(bottom = Dimen.padding2, start = Dimen.padding2, end = Dimen.padding2),
                text = it,
                trailingIcon = ImageRes.IcoCart,
                onClick = { onBuySubjectClick(item) },
                contentColor = Phase6Theme.colors.accent,
                textStyle = Phase6Theme.typography.semi14,
                height = Dimen.smallButtonHeight
            )
        }
    }
}
