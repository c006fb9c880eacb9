/*
 * Declares a synchronous lookup that turns a URL string into a Result of UrlDataModel.
 */
package de.obviza.shared.domain.data_store.web_content

import de.obviza.shared.domain.model.web.UrlDataModel

interface WebContentDataStore {

    fun getUrlData(url: String): Result<UrlDataModel>
}
