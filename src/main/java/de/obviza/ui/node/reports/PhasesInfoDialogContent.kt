/*
 * Lays out the body of the phases info dialog by handing the list of phase entries to the node's
 * PhasesList. It also adds a top padding to the caller's modifier.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.model.reports.ReportsPhaseInfoModel
import de.obviza.ui.theme.Dimen

@Composable
internal fun PhasesInfoDialogContent(
    modifier: Modifier,
    data: List<ReportsPhaseInfoModel>
) {
    // The padding is chained after the caller's modifier, so it applies inside any size or padding
    // the caller has already set.
    ReportsMainNode.ReportsPhasesInfoDialog.PhasesList(
        modifier = modifier.padding(top = Dimen.padding4),
        data = data
    )
}
