/*
 * Declares a contract that turns a URL plus request headers, empty when omitted, into a
 * UrlDataModel.
 */
package de.obviza.shared.domain.manager.web_content

import de.obviza.shared.domain.model.web.UrlDataModel

interface WebContentManager {

    fun getUrlData(url: String, headers: Map<String, String> = emptyMap()): UrlDataModel

    val headers: Map<String, String>

}
