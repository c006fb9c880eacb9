/*
 * Shows the forecast days list inside a blur container, which blurs the list when the account is
 * not premium. The object is itself a composable function of the layout's padding, so a layout can
 * use it as a content slot. All list state and the refresh callback are fixed when it is built.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.reports.forecast.ReportsForecastDayPredictionModel
import de.obviza.ui.composable.BlurContainer
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.theme.Dimen

internal class BlurredDaysContent(
    private val hasPremiumAccount: Boolean,
    private val node: ReportsForecastNode,
    private val days: List<ReportsForecastDayPredictionModel>,
    private val loading: Boolean,
    private val refreshing: Boolean,
    private val onRefresh: () -> Unit
) : (@Composable (PaddingValues) -> Unit) {
    /**
     * padding is the padding supplied by the enclosing layout and is handed on to DaysList as
     * contentPadding.
     */
    @Composable
    override fun invoke(padding: PaddingValues) {
        // The corners are clipped with a zero radius at the top and bottom, so the container keeps
        // square corners.
        BlurContainer(
            modifier = Modifier
                .fillMaxWidth()
                .clipRounded(
                    topCorner = Dimen.zero,
                    bottomCorner = Dimen.zero
                ),
            shouldBlur = !hasPremiumAccount
        ) {
            // The loading and refreshing flags reach DaysList unchanged; this class does not
            // choose between those states.
            node.DaysList(
                paddings = padding,
                items = days,
                loading = loading,
                refreshing = refreshing,
                onRefresh = onRefresh
            )
        }
    }
}
