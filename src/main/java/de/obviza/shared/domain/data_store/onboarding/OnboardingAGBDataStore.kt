/*
 * Turns a URL string into a UrlDataModel synchronously, wrapped in a Result.
 */
package de.obviza.shared.domain.data_store.onboarding

import de.obviza.shared.domain.model.web.UrlDataModel

interface OnboardingAGBDataStore {
    fun getUrlData(url: String): Result<UrlDataModel>
}
