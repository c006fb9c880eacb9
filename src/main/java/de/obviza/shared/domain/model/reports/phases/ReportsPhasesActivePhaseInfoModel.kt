/*
 * Holds the active phase's index together with its title and subtitle as TextRes.
 */
package de.obviza.shared.domain.model.reports.phases

import de.obviza.shared.domain.res.TextRes

data class ReportsPhasesActivePhaseInfoModel(
    val index: Int,
    val title: TextRes,
    val subtitle: TextRes
)
