/*
 * Contract for turning a web URL into a data bundle, or null.
 */
package de.obviza.shared.data.repository.web.operator

import de.obviza.shared.domain.model.common.bundle.DataBundle

interface WebNavigationHelper {

    suspend fun getDataBundleOrNull(
        url: String
    ): DataBundle?
}
