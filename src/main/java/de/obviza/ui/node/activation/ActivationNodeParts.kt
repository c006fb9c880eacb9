package de.obviza.ui.node.activation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.activation.ActivationCardModel
import de.obviza.shared.domain.model.activation.ActivationUnitModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.PrimaryCheckbox
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.shimmer.RectShape
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

// Parts of ActivationNode: toolbar slots, dialog buttons, list rows and their placeholders.

internal fun toolbarNavigation(onBack: () -> Unit): @Composable () -> Unit = {
    NavigationBarIcon(imageRes = ImageRes.IcoBackArrow, tint = Phase6Theme.colors.accent, onClick = onBack)
}

/** The filter icon: dimmed and inert while filtering is off, accent-coloured while a filter is set. */
internal fun toolbarActions(
    filtrationEnabled: Boolean,
    filterSelected: Boolean,
    onOpenFilterOptions: () -> Unit
): @Composable RowScope.() -> Unit = {
    NavigationBarIcon(
        modifier = Modifier.alpha(if (filtrationEnabled) 1f else Dimen.disabledAlpha),
        imageRes = ImageRes.IcoFilter,
        tint = if (filterSelected) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
        onClick = { if (filtrationEnabled) onOpenFilterOptions() }
    )
}

/**
 * Wraps ActivationRecommendationLimitButton as a slot, passing the limit and callback through
 * unchanged.
 */
internal fun recommendationContent1(recommendCardsMaxLimit: Int, onYesFirstWithLimit: () -> Unit): @Composable () -> Unit = {
    ActivationRecommendationLimitButton(recommendCardsMaxLimit, onYesFirstWithLimit).Content()
}

/**
 * The same wrapping for ActivationRecommendationAllButton.
 */
internal fun recommendationContent2(onYesAll: () -> Unit): @Composable () -> Unit = {
    ActivationRecommendationAllButton(onYesAll).Content()
}

/** Placeholder of the subject header: cover and name. */
@Composable
internal fun shimmerHeaderContent() {
    // Uses the same padding, spacing and cover size as subjectHeaderContent, so the layout keeps
    // its place when real data replaces the placeholder.
    Row(modifier = Modifier.padding(Dimen.padding2), horizontalArrangement = Arrangement.spacedBy(Dimen.padding4)) {
        RectShape(width = Dimen.smallSubjectCoverWidth, height = Dimen.smallSubjectCoverHeight)
        // The vertical padding2 matches the padding on the real title text.
        RectShape(modifier = Modifier.padding(vertical = Dimen.padding2), width = 160.dp, height = 16.dp)
    }
}

/** Placeholder of a unit row: checkbox and title. */
@Composable
internal fun shimmerRowContent() {
    // A 46dp row holding a checkbox-sized block and a 200×14 title bar.
    Row(
        modifier = Modifier.height(46.dp).padding(horizontal = Dimen.padding4),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RectShape(width = Dimen.smallIconSize, height = Dimen.smallIconSize)
        RectShape(width = 200.dp, height = 14.dp)
    }
}

/** Cover and name of the subject. */
@Composable
internal fun subjectHeaderContent(model: SubjectCompactInfoModel) {
    // Top alignment lets a title that wraps to three lines grow downward beside the cover.
    Row(
        modifier = Modifier.padding(Dimen.padding2),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding4),
        verticalAlignment = Alignment.Top
    ) {
        // The cover is cropped to the small fixed size and rounded with roundCorner10.
        Image(
            painter = model.cover.imageResource(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(Dimen.smallSubjectCoverWidth, Dimen.smallSubjectCoverHeight)
                .clip(RoundedCornerShape(Dimen.roundCorner10))
        )
        // weight(1f) gives the name all the width left after the cover, and text beyond three
        // lines ends in an ellipsis.
        TextPrimary(
            modifier = Modifier.weight(1f).padding(vertical = Dimen.padding2),
            text = model.name,
            font = Font.Semi16,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3
        )
    }
}

/**
 * A unit row: the checkbox selects all its cards, the row itself and the arrow expand or collapse
 * the unit's cards.
 */
@Composable
internal fun unitItemContent(
    onSelectionChange: (ActivationUnitModel) -> Unit,
    model: ActivationUnitModel,
    onExpandChange: (ActivationUnitModel) -> Unit,
    hasAllCardsSelected: MutableState<Boolean>,
    titleMaxLines: Int,
    rotationAnim: State<Float>,
    tintColor: State<Color>
) {
    // The whole row is the button and triggers onExpandChange. Zero padding leaves the spacing to
    // the inner Row.
    TransparentButton(padding = Dimen.zero, onClick = { onExpandChange(model) }) {
        Row(
            modifier = Modifier.height(62.dp).fillMaxWidth().padding(horizontal = Dimen.padding1),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The callback runs before the shared state is written, so it still sees the old
            // checked value; the write then flips the box at once.
            PrimaryCheckbox(
                checked = hasAllCardsSelected.value,
                onCheckedChange = {
                    onSelectionChange(model)
                    hasAllCardsSelected.value = it
                }
            )
            // weight(1f) pushes the count and chevron to the end. The title and the count share
            // the caller's tint state.
            TextPrimary(
                modifier = Modifier.weight(1f),
                text = model.name,
                font = Font.Semi16,
                color = tintColor.value,
                maxLines = titleMaxLines,
                overflow = TextOverflow.Ellipsis
            )
            // Shows the count as selected over all, for example 3 selected of 10 gives "3/10".
            TextPrimary(
                modifier = Modifier.padding(horizontal = Dimen.padding2),
                text = TextRes.Raw("${model.selectedCardsCount}/${model.allCardsCount}"),
                font = Font.Regular14,
                color = tintColor.value
            )
            // Rotation is read from the caller's animated state in degrees. The chevron keeps the
            // primary tint whatever tintColor holds.
            Icon(
                painter = imageResource(ImageRes.IcoChevronDown),
                contentDescription = null,
                tint = Phase6Theme.colors.primary,
                modifier = Modifier.size(Dimen.defaultIconSize).rotate(rotationAnim.value)
            )
        }
    }
}

/** A card row: a tap or the checkbox toggles the card's selection. */
@Composable
internal fun cardItemContent(
    onSelectionChange: (ActivationCardModel) -> Unit,
    model: ActivationCardModel,
    isCardSelectionMode: Boolean,
    hasSelected: MutableState<Boolean>,
    isEvenItem: Boolean
) {
    // lastItem is true only when card selection mode is off, and firstItem is always true.
    ActivationCardItemContent(
        onCardClick = onSelectionChange,
        card = model,
        lastItem = !isCardSelectionMode,
        checkState = hasSelected,
        firstItem = true
    )
}

/**
 * Forwards to the node's SubjectHeader.
 */
@Composable
internal fun ActivationNode.listHeaderContent(model: SubjectCompactInfoModel) = SubjectHeader(model)

/**
 * Forwards to the node's UnitItem with a plain Modifier.
 */
@Composable
internal fun ActivationNode.stickyHeaderContent(
    unitModel: ActivationUnitModel,
    onUnitSelectionChange: (ActivationUnitModel) -> Unit,
    onUnitGroupChange: (ActivationUnitModel) -> Unit
) = UnitItem(Modifier, unitModel, onUnitSelectionChange, onUnitGroupChange)

/**
 * Forwards to the node's ExpandDividerItem.
 */
@Composable
internal fun ActivationNode.expandedHeaderContent() = ExpandDividerItem(Modifier)

/**
 * Only the item whose index equals lastItemIndex gets padding1 at the bottom, and parity sets
 * isEvenItem, for example index 0 is even and index 3 is odd. cards[index] throws for an index
 * outside the list. Selection mode is always on here.
 */
@Composable
internal fun ActivationNode.cardsContent(
    cards: List<ActivationCardModel>,
    lastItemIndex: Int,
    onCardSelectionChange: (ActivationCardModel) -> Unit,
    index: Int
) = CardItem(
    modifier = Modifier.padding(bottom = if (index == lastItemIndex) Dimen.padding1 else Dimen.zero),
    model = cards[index],
    isCardSelectionMode = true,
    isEvenItem = index % 2 == 0,
    onSelectionChange = onCardSelectionChange
)
