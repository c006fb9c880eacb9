package de.obviza.ui.node.dictionary.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.model.dictionary.DictionaryWordSuggestionItemModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.TextPrimaryLite
import de.obviza.ui.composable.UnknownErrorPlaceHolder
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.composable.shimmer.RectShape
import de.obviza.ui.theme.Phase6Theme

@Composable
internal fun DictionarySearchContent(
    isBackToInput: Boolean,
    showNotFound: Boolean,
    state: LazyListState,
    copyright: DictionaryCopyrightModel?,
    suggestions: List<DictionaryWordSuggestionItemModel>,
    isLoading: Boolean,
    hasNoInternet: Boolean,
    hasUnknownError: Boolean,
    onItemClick: (DictionaryWordSuggestionItemModel) -> Unit,
    onRetry: () -> Unit,
    onNewSearch: () -> Unit,
    onSwitchInput: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this box all the height the switch button leaves free, which keeps the
        // button pinned at the bottom.
        Box(modifier = Modifier
            .fillMaxWidth()
            .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {

            // Only the shimmer, not-found and list branches get this horizontal padding. The two
            // error placeholders are drawn without it.
            val modifier = Modifier.padding(horizontal = Dimen.padding4)

            when {
                isLoading -> SuggestionShimmerView(modifier = modifier)

                hasNoInternet -> NoInternetConnectionPlaceHolder(onRetry = onRetry)

                hasUnknownError -> UnknownErrorPlaceHolder(onRetry = onRetry)

                // Both conditions are needed. An empty list alone, such as before the first
                // search, falls through to the list branch.
                suggestions.isEmpty() && showNotFound -> WordNotFoundPlaceholder(
                    modifier = modifier,
                    onNewSearch = onNewSearch,
                    copyright = copyright
                )

                else -> SuggestionsList(
                    modifier = modifier,
                    suggestions = suggestions,
                    copyright = copyright,
                    state = state,
                    onItemClick = onItemClick
                )
            }
        }

        // isBackToInput only picks the label. The click goes to onSwitchInput in both cases.
        val txtSwitchMode = if (isBackToInput) {
            TextRes.DictionarySearchBtnBackToInput
        } else {
            TextRes.DictionarySearchBtnSwitchToInput
        }
        // imePadding raises the button above the soft keyboard while the keyboard is shown.
        ButtonThird(
            modifier = Modifier
                .imePadding()
                .padding(Dimen.padding4),
            textRes = txtSwitchMode,
            onClick = onSwitchInput,
            style = Phase6Theme.typography.semi18
        )
    }
}

@Composable
private fun SuggestionShimmerView(modifier: Modifier = Modifier) {
    ForegroundContainer(
        modifier = modifier
    ) {
        // A fixed ten placeholder rows are shown, however many suggestions later arrive.
        repeat(10) {
            WordSuggestionItemShimmerView()
        }
    }
}

/**
 * The default state is only used when no state is passed in. DictionarySearchContent always passes
 * its own, so scroll position is owned by the caller.
 */
@Composable
private fun SuggestionsList(
    modifier: Modifier = Modifier,
    suggestions: List<DictionaryWordSuggestionItemModel>,
    contentPadding: PaddingValues = PaddingValues(),
    copyright: DictionaryCopyrightModel?,
    state: LazyListState = rememberLazyListState(),
    onItemClick: (DictionaryWordSuggestionItemModel) -> Unit
) {
    LazyColumn(
        state = state,
        modifier = modifier
            .fillMaxWidth()
            .clipRounded(),
        contentPadding = contentPadding
    ) {
        val lastItemIndex = suggestions.lastIndex
        // lastRadius is keyed on lastItemIndex as well, so it recomputes when the list length
        // changes. For example, with 3 items, index 2 gets rounded bottom corners. After the list
        // grows to 5, index 2 recomputes to 0.dp and index 4 becomes rounded. A single item is
        // both first and last, so all four of its corners are rounded.
        itemsIndexed(suggestions) { index, model ->

            val lastRadius: Dp = remember(key1 = index, key2 = lastItemIndex) {
                if (index == lastItemIndex) {
                    Dimen.roundCorner15
                } else 0.dp
            }
            // Keyed on index alone, because index 0 is the first row whatever the list length.
            val firstRadius: Dp = remember(key1 = index) {
                if (index == 0) {
                    Dimen.roundCorner15
                } else 0.dp
            }
            // top corners round the first item, bottom corners the last one
            ForegroundContainer(
                Modifier.fillMaxWidth(),
                firstRadius,
                firstRadius,
                lastRadius,
                lastRadius
            ) {
                WordSuggestionItem(
                    item = model,
                    onItemClick = onItemClick
                )
            }
        }

        if (copyright != null) {
            item {
                // PONS copyright
                PONSCopyright(
                    modifier = Modifier.padding(top = if (suggestions.isNotEmpty()) Dimen.padding2 else 0.dp),
                    res = copyright.text,
                )
            }
        }
    }
}

@Composable
private fun WordSuggestionItem(
    modifier: Modifier = Modifier,
    item: DictionaryWordSuggestionItemModel,
    onItemClick: (DictionaryWordSuggestionItemModel) -> Unit
) {
    // A transparent background lets the surrounding container's colour show through. elevation =
    // null removes the button shadow.
    val colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
    val contentPadding = PaddingValues(horizontal = Dimen.padding4)
    Button(
        onClick = { onItemClick(item) },
        modifier = modifier
            .defaultMinSize(minHeight = 50.dp)
            .fillMaxWidth(),
        elevation = null,
        colors = colors,
        contentPadding = contentPadding
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The flag is decorative and has no content description, because the word beside it
            // carries the meaning. FillWidth scales the image to the fixed flag width.
            Image(
                painter = imageResource(item.lang.flag),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimen.flagIconWidth, Dimen.flagIconHeight)
                    .clip(RoundedCornerShape(Dimen.roundCorner3)),
                contentScale = ContentScale.FillWidth
            )
            // weight(1f) gives the text the row width left after the fixed-size flag and spacing.
            TextPrimaryLite(
                modifier = Modifier.weight(1f),
                text = item.word,
                font = Font.Semi16
            )
        }
    }
}

@Composable
private fun WordNotFoundPlaceholder(
    modifier: Modifier = Modifier,
    onNewSearch: () -> Unit,
    copyright: DictionaryCopyrightModel?
) {
    // fillMaxSize lets the placeholder centre itself inside the weighted box.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Only a primary "new search" button is offered, and it never shows a loading state.
        NotFoundPlaceholder(
            titleRes = TextRes.DictionarySearchWordNotFoundHolderTitle,
            subtitleRes = TextRes.DictionarySearchWordNotFoundHolderInputErrorSubtitle,
            primaryButtonTxtRes = TextRes.DictionarySearchWordNotFoundHolderBtnNewSearch,
            secondaryButtonTxtRes = null,
            onPrimaryBtnClick = onNewSearch,
            isPrimaryBtnLoading = false,
            isAssetCentered = true
        )

        if (copyright != null) {
            // PONS copyright
            PONSCopyright(
                res = copyright.text,
            )
        }
    }
}

/** Placeholder of one suggestion row: a text line at the row's height. */
@Composable
private fun WordSuggestionItemShimmerView() {
    // The 50.dp minimum height and the horizontal padding match WordSuggestionItem, so the shimmer
    // rows line up with the real rows.
    Box(
        modifier = Modifier
            .defaultMinSize(minHeight = 50.dp)
            .fillMaxWidth()
            .padding(horizontal = Dimen.padding4),
        contentAlignment = Alignment.CenterStart
    ) {
        // Every placeholder row uses the same fixed bar size, whatever the word length.
        RectShape(width = 160.dp, height = 16.dp)
    }
}
