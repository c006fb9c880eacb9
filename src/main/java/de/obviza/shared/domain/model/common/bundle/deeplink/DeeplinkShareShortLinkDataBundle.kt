package de.obviza.shared.domain.model.common.bundle.deeplink

import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Data Bundle to open share dialog for the short link
 *
 * @param shortLink the short link to share
 * @param description optional description
 * @param extraData - optional extra data
 */
data class DeeplinkShareShortLinkDataBundle(
    val shortLink: String,
    val description: String?,
    val extraData: String?,
) : DataBundle()
