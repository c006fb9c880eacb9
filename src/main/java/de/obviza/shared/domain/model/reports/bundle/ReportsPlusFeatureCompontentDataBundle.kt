package de.obviza.shared.domain.model.reports.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * The data bundle model for passing request about plus feature upgrade from within statistics screen
 *
 */
class ReportsPlusFeatureCompontentDataBundle : DataBundle()
