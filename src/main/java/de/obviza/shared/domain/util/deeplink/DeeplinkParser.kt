/*
 * Contract that turns parsed link data into an optional bundle paired with a boolean flag.
 */
package de.obviza.shared.domain.util.deeplink

import de.obviza.shared.domain.model.common.bundle.DataBundle

interface DeeplinkParser {
    suspend fun exec(linkDataInfo: LinkDataInfo): Pair<DataBundle?, Boolean>
}
