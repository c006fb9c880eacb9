package de.obviza.shared.domain.interactor.web_content

import de.obviza.shared.domain.data_store.web_content.WebContentDataStore

class WebContentUrlInitialDataGetInteractor(
    private val profileDataStore: WebContentDataStore,
) {
    /**
     * Non-suspending call whose return type follows getUrlData.
     */
    fun exec(url: String) = profileDataStore.getUrlData(url)
}
