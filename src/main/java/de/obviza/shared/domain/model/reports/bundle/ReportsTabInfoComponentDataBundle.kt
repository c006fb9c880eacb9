package de.obviza.shared.domain.model.reports.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.reports.ReportsTabInfoModel

/**
 * The data bundle model for passing information about current reports info of current subject
 */
class ReportsTabInfoComponentDataBundle(
    val info: ReportsTabInfoModel
) : DataBundle()
