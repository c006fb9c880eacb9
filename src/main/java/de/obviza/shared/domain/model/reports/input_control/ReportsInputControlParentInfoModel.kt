/*
 * Carries the title and subtitle, both TextRes, shown as input-control parent info.
 */
package de.obviza.shared.domain.model.reports.input_control

import de.obviza.shared.domain.res.TextRes

data class ReportsInputControlParentInfoModel(
    val title: TextRes,
    val subtitle: TextRes,
)
