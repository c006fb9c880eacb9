/*
 * Draws one TabItem per report tab, in list order, each wrapped in a Box. The tab whose list
 * position equals activeTabIndex is marked selected and gets a foreground-coloured background with
 * rounded top corners. A click reports the tab model's order value, not its list position, so the
 * caller must map order back to an index itself.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.reports.ReportsTabModel
import de.obviza.ui.composable.TabItem
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

internal class TabLayoutItems(
    private val tabs: List<ReportsTabModel>,
    private val activeTabIndex: Int,
    private val onTabClick: (order: Int) -> Unit,
    private val node: ReportsMainNode,
) {
    @Composable
    operator fun invoke() {
        // Only the last tab gets 70.dp of end padding, and every other tab gets zero: with three
        // tabs, lastIndex is 2, so only index 2 is padded.
        tabs.forEachIndexed { index, tabModel ->
            val isActive = activeTabIndex == index
            // This background carries its own rounded shape because it comes before the clip in
            // the modifier chain below. Inactive tabs use a plain Modifier and get no background.
            val backgroundModifier = if (isActive) Modifier.background(
                Phase6Theme.colors.foreground,
                RoundedCornerShape(topStart = Dimen.roundCorner15, topEnd = Dimen.roundCorner15)
            ) else Modifier

            Box(
                modifier = Modifier.padding(
                    end = if (index == tabs.lastIndex) 70.dp else Dimen.zero
                ),
                contentAlignment = Alignment.TopStart
            ) {
                // The label is built by TabLabel, which receives the node and the active flag.
                TabItem(
                    selected = isActive,
                    onClick = {
                        onTabClick(tabModel.order)
                    },
                    label = {
                        TabLabel(
                            node = node,
                            tabModel = tabModel,
                            isActive = isActive
                        )
                    },
                    modifier = backgroundModifier
                        .height(Dimen.tabHeight)
                        .clip(
                            RoundedCornerShape(
                                topStart = Dimen.roundCorner15,
                                topEnd = Dimen.roundCorner15
                            )
                        )
                )
            }
        }
    }

}
