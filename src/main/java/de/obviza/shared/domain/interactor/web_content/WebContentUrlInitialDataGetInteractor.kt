/*
 * Delegates a URL data lookup to the web content data store; exec does not suspend, and its return
 * type is the store's.
 */
package de.obviza.shared.domain.interactor.web_content

import de.obviza.shared.domain.data_store.web_content.WebContentDataStore

class WebContentUrlInitialDataGetInteractor(
    private val webContentDataStore: WebContentDataStore,
) {
    fun exec(url: String) = webContentDataStore.getUrlData(url)
}
