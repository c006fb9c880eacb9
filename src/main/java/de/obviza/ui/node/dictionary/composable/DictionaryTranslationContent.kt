package de.obviza.ui.node.dictionary.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationHeaderModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationSenseItemModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel
import de.obviza.shared.domain.res.DrawableRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.HtmlText
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.UnknownErrorPlaceHolder
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.localized
import de.obviza.ui.composable.painterResource
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.composable.shimmer.ShimmerDrawable
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * The button is drawn in every state, and only isButtonEnabled decides whether it is enabled; the
 * flags and the list decide only what fills the area above it.
 */
@Composable
fun DictionaryTranslationsContent(
    isLoading: Boolean,
    model: DictionaryCopyrightModel?,
    list: List<DictionaryTranslationHeaderModel>,
    isButtonEnabled: Boolean,
    hasNoInternet: Boolean,
    hasUnknownError: Boolean,
    onWordClick: (DictionaryTranslationWordItemModel) -> Unit,
    onRetry: () -> Unit,
    onAddToSubject: () -> Unit,
    onNewSearch: () -> Unit
) {
    Column {
        // weight(1f) gives this Box all the height the button leaves free, so the button stays at
        // the bottom however long the list is.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // Only the shimmer, the not-found placeholder and the list get this horizontal
            // padding; the two error placeholders receive no modifier.
            val modifier = Modifier.padding(horizontal = Dimen.padding4)
            // The branch order sets precedence: loading beats both error flags, and no-internet
            // beats unknown error. For example, isLoading = true with hasNoInternet = true shows
            // the shimmer, and an empty list with hasUnknownError = true shows the error
            // placeholder rather than not-found.
            when {
                isLoading -> TranslationsShimmerView(
                    modifier = modifier
                )

                hasNoInternet -> NoInternetConnectionPlaceHolder(onRetry = onRetry)
                hasUnknownError -> UnknownErrorPlaceHolder(onRetry = onRetry)

                list.isEmpty() -> {
                    WordTranslationNotFoundPlaceholder(
                        modifier = modifier,
                        model = model,
                        onNewSearch = onNewSearch
                    )
                }

                else -> TranslationsList(
                    modifier = modifier,
                    list = list,
                    model = model,
                    onWordClick = onWordClick
                )
            }
        }
        // imePadding lifts the button above the soft keyboard while the keyboard is open.
        ButtonPrimary(
            modifier = Modifier
                .imePadding()
                .padding(Dimen.padding4),
            textRes = TextRes.DictionaryTranslationBtnAddToSubject,
            onClick = onAddToSubject,
            enabled = isButtonEnabled,
            textStyle = Phase6Theme.typography.semi18
        )
    }
}

@Composable
private fun WordTranslationNotFoundPlaceholder(
    modifier: Modifier = Modifier,
    onNewSearch: () -> Unit,
    model: DictionaryCopyrightModel?,
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NotFoundPlaceholder(
            titleRes = TextRes.DictionaryTranslationWordNotFoundHolderTitle,
            subtitleRes = TextRes.DictionaryTranslationWordNotFoundHolderInputErrorSubtitle,
            buttonText = TextRes.DictionaryTranslationWordNotFoundHolderBtnNewSearch,
            onActionButtonClicked = onNewSearch,
            centerVertically = true
        )
        model?.let { PONSCopyright(res = it.text) }
    }
}

/**
 * Stands in for the list while loading, using fifteen rounded bars of fixed height inside a
 * rounded, full-size shimmer container.
 */
@Composable
private fun TranslationsShimmerView(
    modifier: Modifier = Modifier,
) {
    ShimmerContainer(
        modifier = modifier
            .fillMaxSize()
            .clipRounded(),
        verticalSpace = 150.dp,
        content = {
            repeat(15) {
                // Each bar is 30 dp tall plus padding3 below it, so the fifteen bars take fifteen
                // times that height.
                ShimmerDrawable(
                    modifier = Modifier
                        .padding(bottom = Dimen.padding3)
                        .fillMaxWidth()
                        .height(30.dp),
                    shape = RoundedCornerShape(Dimen.roundCorner3)
                )
            }
        }
    )
}

/**
 * Because state defaults to rememberLazyListState, the scroll position is kept across
 * recompositions unless a caller passes its own state; values defaults to no content padding.
 */
@Composable
private fun TranslationsList(
    modifier: Modifier = Modifier,
    list: List<DictionaryTranslationHeaderModel>,
    values: PaddingValues = PaddingValues(),
    model: DictionaryCopyrightModel?,
    state: LazyListState = rememberLazyListState(),
    onWordClick: (DictionaryTranslationWordItemModel) -> Unit
) {
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .clipRounded(),
        state = state,
        contentPadding = values
    ) {
        // Each header adds one header row, then for each of its senses one sense row followed by
        // one row per additional word. For example, a header with two senses of three and one
        // words gives 1 + (1 + 2) + (1 + 0) = 5 rows.
        list.forEachIndexed { headerIdx, header ->
            val headerPadding = if (headerIdx == 0) 0.dp else Dimen.padding4
            // Header, sense and word ids share one key space in this LazyColumn, and Compose
            // rejects duplicate keys, so these ids must be unique across all three kinds.
            item(key = header.id) {
                TranslationHeader(
                    modifier = Modifier.padding(top = headerPadding),
                    model = header
                )
            }

            header.senses.forEach { sense ->
                // The first word is shown by the sense item, the remaining words follow as separate rows
                val senseItems = if (sense.words.size > 1) {
                    // The range 1 to lastIndex + 1 covers every word after the first; with three
                    // words it yields indices 1 and 2, giving two extra rows, and with one word
                    // the else branch yields none.
                    sense.words.subList(1, sense.words.lastIndex + 1)
                } else {
                    emptyList()
                }

                // hasAdditionalWords tells the sense row whether to offer the expand arrow, which
                // it shows only when at least one extra word row exists.
                item(key = sense.id) {
                    SenseItem(
                        item = sense,
                        hasAdditionalWords = senseItems.isNotEmpty(),
                        onWordClick = onWordClick
                    )
                }

                // The extra word rows stay in the list even while the sense is collapsed;
                // AnimatedVisibility only hides and reveals their content, with its default
                // animations, when sense.expanded changes.
                itemsIndexed(items = senseItems, key = { _, item -> item.id }) { _, word ->
                    AnimatedVisibility(visible = sense.expanded) {
                        WordItem(
                            values = PaddingValues(),
                            item = word,
                            onWordClick = onWordClick
                        )
                    }
                }
            }
        }
        if (list.isNotEmpty() && model != null) item { PONSCopyright(res = model.text) }
    }
}

/**
 * Shows one header line: the headword and header text on the left, each cut to a single line, and
 * two flags on the right, target language first and then source language. The flags have no
 * content description, so screen readers skip them.
 */
@Composable
internal fun TranslationHeader(
    modifier: Modifier = Modifier,
    model: DictionaryTranslationHeaderModel,
) {
    // defaultMinSize keeps the row at least 50 dp tall even when both texts are short.
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = 50.dp)
            .fillMaxWidth()
            .padding(horizontal = Dimen.padding4),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding3)
    ) {
        // weight(1f) lets the text take the leftover width, so the fixed-size flags always stay at
        // the end of the row.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2)
        ) {
            HtmlText(
                source = model.headword,
                fontId = R.font.proximanova_semibold,
                textSize = 16,
                maxLines = 1,
                color = Phase6Theme.colors.primary
            )
            HtmlText(
                source = model.header,
                fontId = R.font.proximanova_semibold,
                textSize = 16,
                maxLines = 1,
                color = Phase6Theme.colors.primary
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding1)
        ) {
            Image(
                painter = model.targetLanguage.flag.imageResource(),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimen.flagIconWidth, Dimen.flagIconHeight)
                    .clip(RoundedCornerShape(Dimen.roundCorner3)),
                contentScale = ContentScale.FillWidth
            )
            Image(
                painter = model.sourceLanguage.flag.imageResource(),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimen.flagIconWidth, Dimen.flagIconHeight)
                    .clip(RoundedCornerShape(Dimen.roundCorner3)),
                contentScale = ContentScale.FillWidth
            )
        }
    }
}

/**
 * Draws a whole sense as one clickable row that always stands for the sense's first word. Clicking
 * it reports that word, and its color and checkmark follow that word's selected flag.
 */
@Composable
internal fun SenseItem(
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(),
    item: DictionaryTranslationSenseItemModel,
    hasAdditionalWords: Boolean,
    onWordClick: (DictionaryTranslationWordItemModel) -> Unit
) {
    // first() throws on an empty list, so every sense passed here must carry at least one word.
    val word = item.words.first()
    TransparentButton(
        modifier = modifier,
        0.dp,
        contentPadding = values,
        onClick = { onWordClick(word) },
    ) {
        Column(
            modifier = Modifier.padding(
                start = Dimen.padding4,
                end = Dimen.padding2
            )
        ) {
            // A header that is empty or only whitespace gets no line, so the row starts directly
            // with the word texts.
            if (item.header.isNotBlank()) {
                HtmlText(
                    modifier = Modifier
                        .padding(top = Dimen.padding1)
                        .fillMaxWidth(),
                    source = item.header,
                    fontId = R.font.proximanova_regular,
                    textSize = 12,
                    maxLines = 1,
                    color = Phase6Theme.colors.primary
                )
            }
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the word texts take the width left beside the icon box.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = Dimen.padding3),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Source and target use the same color, accent when the word is selected and
                    // primary otherwise, so both lines switch together.
                    val color = if (word.selected) {
                        Phase6Theme.colors.accent
                    } else {
                        Phase6Theme.colors.primary
                    }
                    HtmlText(
                        modifier = Modifier.fillMaxWidth(),
                        source = word.source,
                        fontId = R.font.proximanova_regular,
                        textSize = 14,
                        maxLines = 1,
                        color = color,
                    )
                    HtmlText(
                        modifier = Modifier
                            .padding(top = Dimen.padding1)
                            .fillMaxWidth(),
                        source = word.target,
                        fontId = R.font.proximanova_regular,
                        textSize = 14,
                        maxLines = 1,
                        color = color
                    )
                }
                // The Box stacks both icons in the same place at the end of the row and fades each
                // one in or out on its own.
                Box {
                    // The arrow is shown only when the sense is collapsed and has extra word rows
                    // to reveal; it fades out once the sense expands.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = !item.expanded && hasAdditionalWords,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        Icon(
                            painter = DrawableRes.arrowDown.painterResource(),
                            contentDescription = TextRes.Empty.localized(),
                            tint = Phase6Theme.colors.primary,
                            modifier = Modifier.size(24.dp, 24.dp)
                        )
                    }
                    // The checkmark depends only on the first word's selected flag and does not
                    // reflect the selection of the extra words.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = word.selected,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        Icon(
                            painter = DrawableRes.checkmark.painterResource(),
                            contentDescription = TextRes.Empty.localized(),
                            tint = Phase6Theme.colors.accent,
                            modifier = Modifier
                                .size(Dimen.menuIconSize)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one of a sense's extra words as its own clickable row, indented like the sense row, and
 * reports this word on click.
 */
@Composable
internal fun WordItem(
    modifier: Modifier = Modifier,
    values: PaddingValues,
    item: DictionaryTranslationWordItemModel,
    onWordClick: (DictionaryTranslationWordItemModel) -> Unit
) {
    TransparentButton(
        modifier = modifier,
        0.dp,
        contentPadding = values,
        onClick = { onWordClick(item) },
    ) {
        Row(
            modifier = modifier
                .padding(
                    start = Dimen.padding4,
                    top = Dimen.padding3,
                    end = Dimen.padding2,
                    bottom = Dimen.padding3
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                horizontalAlignment = Alignment.Start
            ) {
                // The same selected flag drives the text color here and the checkmark below, so a
                // selected word is both tinted and marked.
                val color = if (item.selected) {
                    Phase6Theme.colors.accent
                } else {
                    Phase6Theme.colors.primary
                }
                HtmlText(
                    modifier = Modifier.fillMaxWidth(),
                    source = item.source,
                    fontId = R.font.proximanova_regular,
                    textSize = 14,
                    maxLines = 1,
                    color = color,
                )
                HtmlText(
                    modifier = Modifier.fillMaxWidth(),
                    source = item.target,
                    fontId = R.font.proximanova_regular,
                    textSize = 14,
                    maxLines = 1,
                    color = color
                )
            }
            // The checkmark fades in and out with the selected flag and sits at the end of the
            // row, after the weighted text column.
            AnimatedVisibility(
                visible = item.selected,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                Icon(
                    painter = DrawableRes.checkmark.painterResource(),
                    contentDescription = TextRes.Empty.localized(),
                    tint = Phase6Theme.colors.accent,
                    modifier = Modifier.size(Dimen.menuIconSize)
                )
            }
        }
    }
}
