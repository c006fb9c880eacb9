/*
 * Renders a vertical list of selectable rows, one per title/subtitle pair, and marks the row whose
 * position equals selectedIndex with the filled radio icon and accent colours. RadioButtonGroup
 * walks the items and hands each RadioRow its own index plus the current selection, and RadioRow
 * derives its icon and colours by comparing the two. A click only reports the row's index through
 * onSelect. The group never changes its own selection, so the caller must pass the new index back
 * as selectedIndex for the highlight to move.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Displays a List of [TransparentButton], each of them is defined as
 * a pair of [Title][Text] clickable with a radio button on the left side.
 *
 *      ┌──────────────────────────┐
 * **ℙ** │ Title                    │
 * **ℙ** │ Description              │
 *      └──────────────────────────┘
 *
 *      ┌──────────────────────────┐
 * **ℙ** │ Title                    │
 * **ℙ** │ Description              │
 *      └──────────────────────────┘
 *
 **/
@Composable
fun RadioButtonGroup(
    modifier: Modifier = Modifier,
    selectedIndex: Int,
    items: List<Pair<TextRes, TextRes>>,
    onSelect: (index: Int) -> Unit
) {
    // Keyed on selectedIndex, so the state is rebuilt from the argument whenever it changes;
    // nothing here writes to it.
    val selectedIndexState = remember(selectedIndex) { mutableStateOf(selectedIndex) }
    // Recreated only when the passed list differs by equality, so an equal new list keeps the old
    // state.
    val itemsState = remember(items) { mutableStateOf(items) }

    Column(modifier) {
        // Rows are positional, so a selectedIndex outside 0 until items.size, such as -1, leaves
        // every row unselected.
        itemsState.value.forEachIndexed { index, data ->
            RadioRow(
                index = index,
                selectedIndex = selectedIndexState.value,
                title = data.first,
                subTitle = data.second,
                onSelect = onSelect,
            )
        }
    }
}

@Composable
private fun RadioRow(
    modifier: Modifier = Modifier,
    index: Int,
    selectedIndex: Int,
    title: TextRes,
    subTitle: TextRes,
    onSelect: (index: Int) -> Unit,
) {
    // True only for the selected row; moving the selection from 0 to 2 recomputes it as false for
    // row 0 and true for row 2.
    val titleColorState = remember(selectedIndex) {
        val isActive = selectedIndex == index
        mutableStateOf(isActive)
    }
    // Recomputed with the same comparison, so the icon and the title colour always switch
    // together.
    val radioIcon = remember(selectedIndex) {
        val newValue = if (selectedIndex == index) ImageRes.IcoRadiobuttonOn else ImageRes.IcoRadiobuttonOff
        mutableStateOf(newValue)
    }

    // The click passes this row's own index, never the current selection.
    TransparentButton(
        modifier.defaultMinSize(minHeight = 46.dp),
        0.dp,
        onClick = { onSelect(index) },
    ) {
        Row(
            modifier = Modifier.padding(
                vertical = Dimen.padding1,
                horizontal = Dimen.padding4
            ),
            verticalAlignment = Alignment.Top
        ) {
            // Uses the same selectedIndex comparison as the title.
            val iconColor =
                if (selectedIndex == index) Phase6Theme.colors.accent
                else Phase6Theme.colors.primary

            Icon(
                painter = imageResource(radioIcon.value),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = Dimen.padding1)
                    .size(Dimen.smallIconSize),
                tint = iconColor,
            )
            Column(
                modifier = Modifier.padding(start = Dimen.padding3),
            ) {
                val titleColor =
                    if (titleColorState.value) Phase6Theme.colors.accent
                    else Phase6Theme.colors.primary

                TextPrimary(
                    modifier = Modifier.fillMaxWidth(),
                    text = title,
                    font = Font.Regular16,
                    textColor = titleColor
                )
                // The subtitle keeps the primary colour whether or not the row is selected.
                TextPrimary(
                    modifier = Modifier.fillMaxWidth(),
                    text = subTitle,
                    font = Font.Regular12,
                    textColor = Phase6Theme.colors.primary
                )
            }
        }
    }
}
