/*
 * Captures the activity report's day data, selection and callbacks so the list can be drawn later
 * with whatever padding the caller supplies. invoke places node.DaysList inside a full-width
 * BlurContainer and passes that padding through as the list's values.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.reports.activity.ReportsActivityDayInfoModel
import de.obviza.ui.composable.BlurContainer
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.theme.Dimen

internal class ReportsActivityNodeContentLambda (
    private val hasPremiumAccount: Boolean,
    private val node: ReportsActivityNode,
    private val daysData: List<ReportsActivityDayInfoModel>,
    private val selectedIndex: Int,
    private val loading: Boolean,
    private val refreshing: Boolean,
    private val onItemClick: (index: Int) -> Unit,
    private val onRefresh: () -> Unit
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The top corners are clipped with zero radius, and blur is on exactly when
        // hasPremiumAccount is false, so only a non-premium account sees the list blurred.
        BlurContainer(
      modifier = Modifier
        .fillMaxWidth()
        .clipRounded(topStartCornerRadius = Dimen.zero, topEndCornerRadius = Dimen.zero),
      isBlur = hasPremiumAccount.not(),
    ) {
      node.DaysList(
        modifier = Modifier,
        data = daysData,
        selectedIndex = selectedIndex,
        showShimmer = loading,
        refreshing = refreshing,
        values = paddingValues,
        onDayClick = onItemClick,
        onRefresh = onRefresh
      )
    }
    }
}
