/*
 * Supplies parts of the shop book search: a school type tile for the filter grid, the parent info
 * dialog's HTML body and OK button, and the content of the filter sheet. That content chooses
 * between a holder pointing to another market's results and the regular book list, then adds the
 * skip button beneath unless it is hidden. The sheet content is returned as a composable lambda
 * built from the given state and callbacks, so the node decides where to place it. The file also
 * declares a marker interface for node events and the arguments that open the search.
 */
package de.obviza.ui.node.shop

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.shop.ShopBookSetMarketMetaData
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Keyboard
import de.obviza.ui.composable.HtmlText
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.extension.clickable
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/** One school type of the filter grid; the selected one is outlined in the accent colour. */
@Composable
internal fun SchoolFilterListItem(
    item: ShopSchoolFilterModel,
    selected: Boolean,
    onClick: (ShopSchoolFilterModel) -> Unit,
) {
    // One shape serves both border and clip, so the outline and the clipped background share the
    // same rounded corners.
    val shape = RoundedCornerShape(Dimen.roundCorner15)
    // Modifier order matters here. The border is drawn before clipping. The clip comes before the
    // background, so the fill is rounded, and clickable sits inside the clip, so its ripple stays
    // rounded too. The 5 dp padding lies inside the click area. aspectRatio 1.15f sets the height
    // from the width: a tile 115 dp wide is 100 dp tall. Unselected tiles still draw the border,
    // but in a transparent colour.
    Box(
        modifier = Modifier
            .border(BorderStroke(1.dp, if (selected) Phase6Theme.colors.accent else Color.Transparent), shape)
            .clip(shape)
            .background(Phase6Theme.colors.foreground)
            .clickable { onClick(item) }
            .padding(5.dp)
            .fillMaxWidth()
            .aspectRatio(1.15f),
        contentAlignment = Alignment.Center,
    ) {
        // The name is centered by the Box and also by TextAlign, so names that wrap stay centered
        // line by line.
        TextPrimary(res = item.name, font = Font.Regular12, textAlign = TextAlign.Center)
    }
}

/**
 * Renders the HTML full width in a fixed regular font at size 16, in the theme's primary colour.
 */
@Composable
internal fun ParentInfoDialogContent(source: HtmlSource) = HtmlText(
    modifier = Modifier.fillMaxWidth(),
    source = source,
    fontId = R.font.proximanova_regular,
    textSize = 16,
    color = Phase6Theme.colors.primary,
)

/**
 * The dialog's single button; what a tap does is left entirely to onClick.
 */
@Composable
internal fun ParentInfoDialogButton(onClick: () -> Unit) =
    ButtonPrimary(text = TextRes("ok"), onClick = onClick)

/** The results under the filter chips: the books found, or the shop's hint with the wishlist offer; skip below. */
internal fun ShopBooksSearchNode.filterSheetContent(
    isLoading: Boolean,
    secondaryMarketResultsShown: Boolean,
    marketMetaData: ShopBookSetMarketMetaData?,
    onInfoClick: () -> Unit,
    isSkipHidden: Boolean,
    books: List<ShopBookSetModel>,
    onApplyFilters: () -> Unit,
    listState: LazyListState,
    isKeyboardVisible: Keyboard,
    onBookClick: (ShopBookSetModel) -> Unit,
    onSkipClick: () -> Unit,
): @Composable () -> Unit = {
    Column(modifier = Modifier.fillMaxSize()) {
        // The holder shows only when all three conditions hold; otherwise the list shows. For
        // example, secondary results that are flagged while still loading show the list, and
        // finished loading with metadata present shows the holder. The null check also lets
        // marketMetaData be used below as non-null.
        if (secondaryMarketResultsShown && !isLoading && marketMetaData != null) {
            // weight(1f) gives the holder all the height the skip button leaves, and its content
            // is centered within that space.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(Dimen.padding4),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding3, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The holder names the other market that has the book; tapping it shows those results.
                Column(modifier = Modifier.clickable(onClick = onApplyFilters), horizontalAlignment = Alignment.CenterHorizontally) {
                    TextPrimary(res = marketMetaData.holderTitle, font = Font.Semi18, textAlign = TextAlign.Center)
                    TextPrimary(res = marketMetaData.holderSubtitle, font = Font.Regular14, textAlign = TextAlign.Center)
                }
                // Labelled with the wishlist title, but a tap calls onInfoClick.
                ButtonThird(text = TextRes.ShopAddToWishlistToolbarTitle, onClick = onInfoClick)
            }
        } else {
            // rememberUpdatedState hands BooksList the keyboard visibility as a State that always
            // holds the latest value passed in here.
            BooksList(
                modifier = Modifier.weight(1f),
                lazyListState = listState,
                keyboardState = rememberUpdatedState(isKeyboardVisible),
                books = books,
                onBookSelected = onBookClick,
            )
        }
        // Placed after both branches, so the skip button stays at the bottom whichever content is
        // shown.
        if (!isSkipHidden) SkipButton(onClick = onSkipClick)
    }
}

/** An event a node hands to whoever hosts it. */
interface NodeEvent

/** What opening the shop's book search takes: the same filters and role as [ShopBooksSearchNode]. */
data class ShopBooksArgs(
    val countryCodeId: String?,
    val languageId: String?,
    val publisherId: String?,
    val schoolId: Int?,
    val userRole: UserRole?,
)
