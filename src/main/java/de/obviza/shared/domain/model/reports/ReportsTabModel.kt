/*
 * Describes one reports tab: its order, title, plus-feature flag, mandatory-info flag and optional
 * info model.
 */
package de.obviza.shared.domain.model.reports

import de.obviza.shared.domain.res.TextRes

data class ReportsTabModel(
    val order: Int,
    val title: TextRes,
    val plusFeature: Boolean,
    val isInfoMandatory: Boolean,
    val tabInfo: ReportsTabInfoModel?
)
