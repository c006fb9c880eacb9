package de.obviza.shared.domain.model.common.bundle.deeplink

import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Data Bundle to open a marketing link
 *
 * @param link the marketing link
 */
data class DeeplinkMarketingDataBundle(val link: String) : DataBundle()
