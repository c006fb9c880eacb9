/*
 * Fetches a URL's data through the web content manager and returns a failed Result instead of
 * throwing when that call fails.
 */
package de.obviza.shared.data.data_store.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingAGBDataStore
import de.obviza.shared.domain.manager.web_content.WebContentManager

class OnboardingAGBDataStoreImpl(
    private val webContentManager: WebContentManager,
) : OnboardingAGBDataStore {

    override fun getUrlData(url: String) = runCatching {
        webContentManager.getUrlData(url)
    }
}
