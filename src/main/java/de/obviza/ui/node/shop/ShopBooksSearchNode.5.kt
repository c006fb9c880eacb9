package de.obviza.ui.node.shop

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResEmpty
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetState
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.Keyboard
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.rememberHideKeyboardScrollConnection
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.zgw.ZGWBottomSheetScaffold
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

class ShopBooksSearchNode : Node() {

    /**
     * With a peek height of 0, the collapsed sheet is fully hidden and appears only through
     * visibilityState.
     */
    @Composable
    private fun FilterBottomSheetContainer(
        modifier: Modifier = Modifier,
        state: BottomSheetState,
        body: @Composable () -> Unit,
    ) = ZGWBottomSheetScaffold(
        sheetContent = { state.content() },
        modifier = modifier,
        sheetState = state.visibilityState,
        sheetPeekHeight = 0.dp,
        backgroundColor = Phase6Theme.colors.background,
    ) {
        body()
    }

    @Composable
    private fun bookFiltersItem(
        modifier: Modifier = Modifier,
        ico: ImageRes,
        icoCoverImageUrl: ImageResType<*>,
        text: TextRes,
        isSelected: Boolean,
        hasBorder: Boolean,
        onClick: () -> Unit,
    ) {
        // One colour drives both the icon and the label, so a selected chip turns accent in both
        // places. A cover image is drawn untinted.
        val tintColor = if (isSelected) Phase6Theme.colors.accent else Phase6Theme.colors.primary

        // Background and border use the same rounded shape as the clip. The clip comes after them,
        // so it trims only the button's content and press feedback, not the border stroke.
        Row(
            modifier
                .background(
                    color = Phase6Theme.colors.foreground,
                    shape = RoundedCornerShape(Dimen.roundCorner30),
                )
                .border(
                    border = BorderStroke(1.dp, if (hasBorder) Phase6Theme.colors.accent else Color.Transparent),
                    shape = RoundedCornerShape(Dimen.roundCorner30)
                )
                .clip(RoundedCornerShape(Dimen.roundCorner30))
                .height(35.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            TransparentButton(
                onClick = onClick,
                modifier = Modifier.fillMaxWidth(),
            ) {

                // A cover image replaces the tinted icon when one is available
                when (icoCoverImageUrl) {
                    is ImageResEmpty -> {
                        Icon(
                            modifier = Modifier.size(20.dp),
                            painter = imageResource(ico),
                            contentDescription = null,
                            tint = tintColor
                        )
                    }

                    else -> {
                        // The cover is 20x15 and fitted inside that box, so its aspect ratio is
                        // kept rather than stretched.
                        Image(
                            modifier = Modifier
                                .size(20.dp, 15.dp)
                                .clip(RoundedCornerShape(Dimen.roundCorner3)),
                            painter = imageResource(icoCoverImageUrl),
                            contentScale = ContentScale.Fit,
                            contentDescription = null,
                        )
                    }
                }

                TextPrimary(
                    modifier = Modifier.padding(start = Dimen.padding1),
                    text,
                    textStyleWithFontResourceAndSize = Font.Regular12,
                    color = tintColor
                )
            }
        }
    }

    @Composable
    internal fun BooksList(
        modifier: Modifier = Modifier,
        lazyListState: LazyListState,
        keyboardState: State<Keyboard>,
        books: List<ShopBookSetModel>,
        onBookSelected: (ShopBookSetModel) -> Unit,
    ) {
        // This connection is attached to the list below, so scrolling the results passes through
        // it.
        val nestedScrollConnection = rememberHideKeyboardScrollConnection(
            books,
            keyboardState,
        )
        // The caller's modifier sizes the Box, and the list fills whatever space that gives it.
        Box(modifier = modifier) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(nestedScrollConnection)
                    .clipRounded(),
                state = lazyListState,
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
            ) {
                // Keys must be unique within books, because LazyColumn rejects duplicate keys.
                // Keying by id keeps each row's state attached to its book when the results change
                // order or content.
                items(
                    items = books,
                    key = { it.id }
                ) {
                    bookCellOrHeader(
                        book = it,
                        onClick = { onBookSelected.invoke(it) }
                    )
                }
            }
        }
    }
}
