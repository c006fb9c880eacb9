/*
 * Pulls the address out of a mailto: link into a SendEmailDataBundle and returns null when the URL
 * has no mailto: part.
 */
package de.obviza.shared.data.repository.web.operator.impl

import de.obviza.shared.data.repository.web.operator.WebNavigationHelper
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.SendEmailDataBundle

import io.ktor.http.decodeURLPart

/**
 * Web navigation helper for SendEmailDataBundle.
 */
class SendEmailWebNavigationHelper : WebNavigationHelper {
    override suspend fun getDataBundleOrNull(url: String): DataBundle? {
        return if (url.contains(OPERATION_TYPE)) {
            // Takes everything after the first mailto:, query included, and percent-decodes it;
            // for example, mailto:x%20y gives "x y".
            val email = url.substringAfter(OPERATION_TYPE).decodeURLPart()
            SendEmailDataBundle(emailAddress = email)
        } else {
            null
        }
    }

    companion object {
        private const val OPERATION_TYPE = "mailto:"
    }
}
