/*
 * Wraps the web content manager's lookup of data for a URL, so any error it throws is returned as
 * a failed Result instead of propagating.
 */
package de.obviza.shared.data.data_store.web_content

import de.obviza.shared.domain.data_store.web_content.WebContentDataStore
import de.obviza.shared.domain.manager.web_content.WebContentManager

internal class WebContentDataStoreImpl(
    private val webContentManager: WebContentManager
) : WebContentDataStore {

    override fun getUrlData(url: String) =
        try {
            Result.success(webContentManager.getUrlData(url))
        } catch (throwable: Throwable) {
            Result.failure(exception = throwable)
        }
}
