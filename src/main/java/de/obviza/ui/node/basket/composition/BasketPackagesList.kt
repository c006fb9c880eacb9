/*
 * Shows the basket's subscription packages as selectable cards, followed by an optional yearly
 * price summary and an optional additional information block, and provides a shimmer placeholder
 * for loading. BasketPackagesList builds one LazyColumn in a fixed order: the caller's content()
 * items, then one ListItem per package, then the two optional blocks. Selection is not stored
 * here. The caller passes selectedSubscriptionId in, and a tap only reports the package's
 * subscriptionId through onPackageSelected, so a card changes only when the caller passes a new
 * id. Footer links report their actionId through onFooterActionClick.
 */
package de.obviza.ui.node.basket.composition

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackageModel
import de.obviza.shared.domain.model.basket.PackageYearlyPriceModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.clickable
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * The content lambda runs inside the LazyColumn scope before the package items, so any items it
 * adds appear above the packages and shift every later index.
 */
@Composable
fun BasketPackagesList(
    modifier: Modifier,
    state: LazyListState,
    selectedSubscriptionId: String,
    packages: List<PackageModel>,
    yearlyPrice: PackageYearlyPriceModel?,
    additionalInfo: PackageAdditionalInfoModel?,
    onPackageSelected: (String) -> Unit,
    onFooterActionClick: (String) -> Unit,
    content: LazyListScope.() -> Unit = {},
) {
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        state = state,
        verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
    ) {
        content()

        // Each package item is keyed by its subscriptionId, so all keys in the list, including
        // those added by content() and the two fixed block keys, must be unique. LazyColumn
        // rejects a key that is used twice. Stable keys also keep each card's remembered state
        // tied to its package when the list order changes.
        items(
            count = packages.size,
            key = { packages[it].subscriptionId },
        ) { index ->
            ListItem(
                selectedSubscriptionId = selectedSubscriptionId,
                item = packages[index],
                onSelectionChanged = onPackageSelected,
            )
        }

        if (yearlyPrice != null) {
            // The block is emitted only for a non-null yearlyPrice, so the item count drops by one
            // when it is absent.
            item(
                key = "yearly_price_block",
            ) {
                YearlyPriceBlock(
                    modifier = Modifier,
                    yearlyPrice = yearlyPrice,
                )
            }
        }

        if (additionalInfo != null) {
            item(
                key = "additional_information",
            ) {
                AdditionalInformationBlock(
                    modifier = Modifier,
                    additionalInfo = additionalInfo,
                    onFooterActionClick = onFooterActionClick,
                )
            }
        }
    }
    // Bring the additional information block into view once it is available
    LaunchedEffect(additionalInfo) {
        // The effect restarts whenever additionalInfo changes by equality, so each new non-null
        // value scrolls to the end again. A null value does nothing.
        if (additionalInfo != null) {
            // The additional information block is always the last item, whatever content()
            // emits. Wait one frame so the list has been measured with the current items.
            withFrameNanos { }
            // totalItemsCount counts content() items too. For example, 1 content item, 3 packages
            // and both blocks give 6 items, so the list scrolls to index 5. The check skips the
            // scroll on an empty list, where lastIndex would be -1.
            val lastIndex = state.layoutInfo.totalItemsCount - 1
            if (lastIndex >= 0) state.animateScrollToItem(lastIndex)
        }
    }
}

@Composable
internal fun ListItem(
    selectedSubscriptionId: String,
    item: PackageModel,
    onSelectionChanged: (String) -> Unit,
) {
    // The value is recomputed only when selectedSubscriptionId changes. For example, a selected id
    // "a" and a card for "b" give false, so that card shows the off radio icon.
    val isSelected by remember(selectedSubscriptionId) {
        mutableStateOf(selectedSubscriptionId == item.subscriptionId)
    }
    val selectedRadioIco by remember(isSelected) {
        mutableStateOf(
            if (isSelected) ImageRes.IcoRadiobuttonOn
            else ImageRes.IcoRadiobuttonOff
        )
    }
    // One tint drives both the border and the card content, so the selected card gets the accent
    // colour throughout.
    val tintColor = if (isSelected) Phase6Theme.colors.accent
    else Phase6Theme.colors.primary
    ForegroundContainer(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // An unselected card draws a transparent 1dp border, and a disabled package is drawn at
        // 30% opacity. The click handler is the same in both cases and passes only the item's
        // subscriptionId.
        TransparentButton(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    border = BorderStroke(
                        1.dp,
                        if (isSelected) tintColor
                        else Color.Transparent,
                    ),
                    shape = RoundedCornerShape(Dimen.roundCorner15),
                )
                .alpha(if (item.enabled) 1.0f else 0.3f),
            cornerRadius = Dimen.roundCorner15,
            onClick = {
                onSelectionChanged(item.subscriptionId)
            },
        ) {
            ListItemContent(
                item = item,
                tintColor = tintColor,
                selectedRadioIco = selectedRadioIco,
            )
        }
    }
}

@Composable
internal fun YearlyPriceBlock(
    modifier: Modifier,
    yearlyPrice: PackageYearlyPriceModel,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // An introductory offer gets a larger title in the accent colour, and other offers use the
        // primary colour at 16.
        TextPrimary(
            text = yearlyPrice.title,
            font = if (yearlyPrice.isIntroductoryOffer) Font.Semi24 else Font.Semi16,
            color = if (yearlyPrice.isIntroductoryOffer) Phase6Theme.colors.accent
            else Phase6Theme.colors.primary,
            textAlign = TextAlign.Center,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding1),
            verticalAlignment = Alignment.Top,
        ) {
            val previousPrice = yearlyPrice.previousPrice
            // The struck-through old price appears only when previousPrice is present, and it sits
            // to the left of the actual price.
            if (previousPrice != null) {
                TextPrimary(
                    text = previousPrice,
                    font = Font.Regular16,
                    decoration = TextDecoration.LineThrough,
                )
            }
            TextPrimary(
                text = yearlyPrice.actualPrice,
                font = Font.Semi24,
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun AdditionalInformationBlock(
    modifier: Modifier,
    additionalInfo: PackageAdditionalInfoModel,
    onFooterActionClick: (String) -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
        horizontalAlignment = Alignment.Start,
    ) {
        TextPrimary(
            text = additionalInfo.title,
            font = Font.Semi16,
        )
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each entry becomes its own row with the shared itemPrefix in front of it. An empty
            // items list leaves this column empty, but its spacing slot remains.
            additionalInfo.items.forEach { item ->
                AdditionalInformationItem(
                    prefix = additionalInfo.itemPrefix,
                    value = item,
                )
            }
        }
        // Because maxItemsInEachRow is unbounded, footer texts wrap to a new line only when the
        // width runs out. This lets plain text and link parts flow together like a sentence.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding1),
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Integer.MAX_VALUE,
        ) {
            additionalInfo.footerItems.forEach { item ->
                if (item.actionId != null) {
                    // Footer items with an actionId are rendered as underlined semibold links.
                    TextPrimary(
                        modifier = Modifier.clickable {
                            // actionId is read again at click time, and the callback runs only
                            // while that value is non-null.
                            item.actionId?.let { actionId -> onFooterActionClick(actionId) }
                        },
                        text = item.text,
                        font = Font.Semi16,
                        decoration = TextDecoration.Underline,
                    )
                } else {
                    // Items without an actionId are plain regular text with no click handling.
                    TextPrimary(
                        text = item.text,
                        font = Font.Regular16,
                    )
                }
            }
        }
    }
}

@Composable
private fun AdditionalInformationItem(
    prefix: TextRes,
    value: TextRes,
) {
    // The start padding indents every row under the block title, with the prefix and value placed
    // side by side and aligned at the top.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = Dimen.padding2,
            ),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        verticalAlignment = Alignment.Top,
    ) {
        TextPrimary(
            text = prefix,
            font = Font.Regular16,
        )
        TextPrimary(
            text = value,
            font = Font.Regular16,
        )
    }
}


@Composable
fun BasketPackagesListShimmer(
    modifier: Modifier,
    content: (@Composable ColumnScope.(Shimmer) -> Unit)? = null,
) {
    // This asks ShimmerContainer for three placeholder rows of 106dp and passes padding2 for
    // spacing. The optional content is forwarded unchanged. The trailing lambda ignores its three
    // arguments and adds nothing to the rows.
    ShimmerContainer(
        modifier = modifier,
        itemHeight = 106.dp,
        padding = Dimen.padding2,
        rows = 3,
        content = content
    ) { _, _, _ ->
    }
}
