/*
 * Builds the content lambda for one word row inside a lazy list of translation senses, and draws
 * that row with animation. The rounded bottom corners and bottom padding go only to the final word
 * of the final sense. Each row's visibility follows its sense's expanded flag, so collapsing a
 * sense animates all of its word rows shut.
 */
package de.obviza.ui.node.dictionary.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import de.obviza.ui.theme.Phase6Theme

import de.obviza.shared.domain.model.dictionary.DictionaryTranslationSenseItemModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel
import de.obviza.ui.theme.Dimen

/**
 * Returns a LazyItemScope content lambda whose Int is used directly as an index into items, so it
 * must stay within items' bounds. For example, senseIndex 2, lastSenseIndex 2 and lastWordIndex 3
 * mark only index 3 as last.
 */
fun TranslationsListWordItemContent(
    items: List<DictionaryTranslationWordItemModel>,
    senseIndex: Int,
    lastSenseIndex: Int,
    lastWordIndex: Int,
    senseItem: DictionaryTranslationSenseItemModel,
    onWordExampleItemClick: (item: DictionaryTranslationWordItemModel) -> Unit
): @Composable() (LazyItemScope.(Int) -> Unit) {
    // The lambda captures senseItem and the three indices as they were when this function ran, so
    // new values need a new lambda.
    return { index ->
        val wordItem = items[index]

        // Only the last word of the last sense gets the rounded bottom corner and bottom padding
        val isWordLastInParent = senseIndex == lastSenseIndex && index == lastWordIndex
        // takeIf yields null unless the word is last, so the elvis falls back to 0.dp, which gives
        // square corners and no extra bottom space.
        val roundCornerBottom = Dimen.roundCorner15.takeIf { isWordLastInParent } ?: 0.dp
        val paddingBottom = Dimen.padding2.takeIf { isWordLastInParent } ?: 0.dp

        // Each word row animates on its own. When expanded becomes false, the row shrinks and
        // fades, while its lazy list slot stays in place at zero height.
        AnimatedVisibility(
            visible = senseItem.expanded,
            enter = fadeIn() + expandVertically(),
            exit = shrinkVertically() + fadeOut()
        ) {
            TranslationsListWordExample(
                roundCornerBottom = roundCornerBottom,
                paddingBottom = paddingBottom,
                wordItem = wordItem,
                onWordExampleItemClick = onWordExampleItemClick
            )
        }
    }
}

/** A word row of an expanded sense; the last row of the card is rounded at the bottom. */
@Composable
private fun TranslationsListWordExample(
    roundCornerBottom: Dp,
    paddingBottom: Dp,
    wordItem: DictionaryTranslationWordItemModel,
    onWordExampleItemClick: (item: DictionaryTranslationWordItemModel) -> Unit
) {
    // With a corner radius of 0.dp the shape is a plain rectangle filled with the theme
    // foreground. The bottom padding is passed to WordItem as PaddingValues.
    WordItem(
        modifier = Modifier.background(
            Phase6Theme.colors.foreground,
            RoundedCornerShape(bottomStart = roundCornerBottom, bottomEnd = roundCornerBottom)
        ),
        values = PaddingValues(bottom = paddingBottom),
        item = wordItem,
        onWordClick = onWordExampleItemClick
    )
}
