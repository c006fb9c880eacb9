/*
 * Treats any URL ending in .pdf as a file to open and wraps the unchanged URL in an
 * OpenPdfDataBundle; otherwise returns null.
 */
package de.obviza.shared.data.repository.web.operator.impl

import de.obviza.shared.data.repository.web.operator.WebNavigationHelper
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.OpenPdfDataBundle

/**
 * Web navigation helper for OpenPdfDataBundle.
 */
class OpenPdfWebNavigationHelper : WebNavigationHelper {
    override suspend fun getDataBundleOrNull(url: String): DataBundle? {
        // The match is case-sensitive, and a query string after .pdf prevents it.
        return if (url.endsWith(OPERATION_TYPE)) {
            OpenPdfDataBundle(fileUri = url)
        } else {
            null
        }
    }

    companion object {
        private const val OPERATION_TYPE = ".pdf"
    }
}
