/*
 * Draws two top bars for a practice flow: one tracks progress through a session, the other shows a
 * finished state. PracticeProgressWidget turns current and total into a bar and a "current total"
 * label, beside a separate count that can switch to the accent color. SummaryProgressWidget draws
 * a fully filled accent bar with a given text and a back action. Both hand close handling to the
 * caller through onClose.
 */
package de.obviza.ui.composable.practice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.LinearProgressIndicator
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun PracticeProgressWidget(
    modifier: Modifier = Modifier,
    current: Int,
    total: Int,
    count: Int = 0,
    highlighted: Boolean = false,
    onClose: () -> Unit
) {
    // systemBarsPadding comes before height, so the bar keeps its full height below the system
    // insets instead of being squeezed by them.
    Row(
        modifier = modifier
            .systemBarsPadding()
            .height(Dimen.topNavigationBarHeight)
            .fillMaxWidth()
            .background(Phase6Theme.colors.background),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
    ) {
        // Keyed on current, so the label is rebuilt only when that value changes; the trailing
        // space separates it from the total, since the inner row adds no gap.
        val firstText: TextRes = remember(current) {
            TextRes.Raw("$current ")
        }
        val secondText: TextRes = remember(total) {
            TextRes.MemorizingSelectedCardsAmountText(total.toString())
        }
        // Not remembered, so this is rebuilt on every recomposition.
        val countText: TextRes = TextRes.Raw(count.toString())
        // The minimum width keeps the count's slot from shrinking below 20dp for short numbers, so
        // the bar's start moves less as digits change.
        TextPrimary(
            modifier = Modifier.defaultMinSize(minWidth = 20.dp),
            text = countText,
            font = Font.Semi18,
            color = if (highlighted) Phase6Theme.colors.accent
            else Phase6Theme.colors.primary
        )
        // toFloat forces float division, so current 3 of total 12 gives 0.25 rather than integer
        // 0; weight lets the bar take all width left by the other items.
        LinearProgressIndicator(
            progress = (current.toFloat() / total),
            modifier = Modifier
                .padding(end = Dimen.padding1)
                .height(12.dp)
                .fillMaxWidth()
                .weight(1f),
            cornerSize = CornerSize(Dimen.padding2)
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimen.zero),
        ) {
            TextPrimary(
                text = firstText,
                font = Font.Semi14,
                color = Phase6Theme.colors.accent,
            )
            TextPrimary(
                text = secondText,
                font = Font.Regular14,
                color = Phase6Theme.colors.primary,
            )
        }
        NavigationBarIcon(
            icon = ImageRes.IcoClose,
            onClick = onClose,
        )
    }
}

@Composable
fun SummaryProgressWidget(
    modifier: Modifier = Modifier,
    res: TextRes,
    onBack: () -> Unit,
    onClose: () -> Unit
) {
    Row(
        modifier = modifier
            .systemBarsPadding()
            .height(Dimen.topNavigationBarHeight)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
    ) {
        NavigationBarIcon(
            icon = ImageRes.IcoBackArrow,
            color = Phase6Theme.colors.accent,
            onClick = onBack
        )

        // A plain rounded box in the accent color stands in for a completely filled progress bar
        // and takes the remaining width.
        Box(modifier = Modifier
            .height(12.dp)
            .weight(1f)
            .background(
                color = Phase6Theme.colors.accent,
                shape = RoundedCornerShape(Dimen.roundCorner8)))

        TextPrimary(
            text = res,
            font = Font.Regular14,
            color = Phase6Theme.colors.accent,
        )
        NavigationBarIcon(
            icon = ImageRes.IcoClose,
            onClick = onClose,
        )
    }
}
