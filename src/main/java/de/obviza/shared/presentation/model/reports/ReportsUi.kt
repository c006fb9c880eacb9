/*
 * Display state with parents-mode and family flags, child previews and nullable unit data.
 */
package de.obviza.shared.presentation.model.reports

data class ReportsUi(
    val isParentsMode: Boolean,
    val isFamilyActivated: Boolean,
    val children: List<ReportsChildPreviewUi>,
    val data: ReportsUnitUi?
)
