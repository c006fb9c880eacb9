/*
 * Answers a legacy shop link filtered by subject, publisher or target group with a not-supported
 * message.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.LegacyNotSupportedMessageInfoDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * Handle legacy links like:
 * * `index.php?subjectid={some_subject_id}&publisherid={some_publisher_id}&targetgroupid={some_targetgroup_id}`
 */
internal class LegacyShopFilteredDeeplinkHandler : DeeplinkHandler {

    /**
     * Any one of the three filter keys is enough, so publisherid=4 alone matches, but a
     * destination key rules the link out whatever else it carries.
     */
    override fun hasRequiredParams(params: Map<String, String>): Boolean =
        !params.containsKey("destination")
                && (params.containsKey("subjectid")
                || params.containsKey("publisherid")
                || params.containsKey("targetgroupid"))

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (bundle: DataBundle?) -> Unit
    ) {
        // The filter values are not read.
        completion(LegacyNotSupportedMessageInfoDataBundle())
    }
}
