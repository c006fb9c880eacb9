/*
 * Contract for a deeplink handler that processes parsed link data and reports the resulting
 * bundle, possibly null, through a callback.
 */
package de.obviza.shared.domain.util.deeplink

import de.obviza.shared.domain.model.common.bundle.DataBundle

interface DeeplinkHandler {
    suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (DataBundle?) -> Unit
    )

    fun hasRequiredParams(params: Map<String, String>): Boolean
}
