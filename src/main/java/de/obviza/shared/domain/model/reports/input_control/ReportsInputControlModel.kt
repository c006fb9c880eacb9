/*
 * Groups the input-control cards with parent info, which is nullable and may be absent.
 */
package de.obviza.shared.domain.model.reports.input_control

data class ReportsInputControlModel(
    val cards: List<ReportsInputControlCardModel>,
    val parentInfo: ReportsInputControlParentInfoModel?,
)
