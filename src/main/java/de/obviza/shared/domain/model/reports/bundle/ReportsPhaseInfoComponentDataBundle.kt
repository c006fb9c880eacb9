package de.obviza.shared.domain.model.reports.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.reports.ReportsPhaseInfoModel

/**
 * The data bundle model for passing information about current subject reports passing through app.
 * */
data class ReportsPhaseInfoComponentDataBundle(
    val data: List<ReportsPhaseInfoModel>
) : DataBundle()
