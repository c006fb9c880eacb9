/*
 * Decides how one row of the phases list is drawn. Each entry except the last becomes a plain
 * key-value Item in regular 16 text. The last entry becomes a FooterItem, which also shows the
 * given icon.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import de.obviza.shared.domain.model.reports.ReportsPhaseInfoModel
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font

@Composable
internal fun LazyItemScope.PhasesListItem(
    index: Int,
    data: List<ReportsPhaseInfoModel>,
    key: TextRes,
    value: TextRes,
    ico: ImageResType
) {
    // The row is chosen by comparing with data.lastIndex. With three entries, indexes 0 and 1 give
    // an Item and index 2 gives the FooterItem, so ico only matters for the final row.
    if (index != data.lastIndex) {
        ReportsMainNode.ReportsPhasesInfoDialog.PhasesList.Item(
            key = key,
            value = value,
            textTypography = Font.Regular16
        )
    } else {
        ReportsMainNode.ReportsPhasesInfoDialog.PhasesList.FooterItem(
            footerKey = key,
            footerValue = value,
            footerValueIcon = ico,
            fontTypography = Font.Regular16
        )
    }
}
