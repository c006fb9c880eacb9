/*
 * Builds the data a web view loads: the given URL and headers, plus cookies fetched for the URL's
 * host with the current theme name and language code.
 */
package de.obviza.shared.data.manager.web_content

import de.obviza.shared.data.util.SharedDeviceInfoProvider
import de.obviza.shared.data.util.web.SharedCookieProvider
import de.obviza.shared.domain.manager.LanguageManager
import de.obviza.shared.domain.manager.ThemeManager
import de.obviza.shared.domain.manager.web_content.WebContentManager
import de.obviza.shared.domain.model.web.UrlDataModel

class WebContentManagerImpl(
    private val sharedCookieProvider: SharedCookieProvider,
    private val languageManager: LanguageManager,
    private val themeManager: ThemeManager,
    sharedDeviceInfoProvider: SharedDeviceInfoProvider,
) : WebContentManager {
    /**
     * Built once at construction, so the OS name is read only then.
     */
    override val headers: Map<String, String> = mapOf(
        "X-Requested-With" to "de.obviza.freeversion.beta/${sharedDeviceInfoProvider.getGeneralOSName()}"
    )

    /**
     * Uses the headers passed in, not the property above; theme and language are read fresh on
     * each call.
     */
    override fun getUrlData(url: String, headers: Map<String, String>): UrlDataModel {
        return UrlDataModel(
            url = url,
            cookies = sharedCookieProvider.getCookies(
                baseUrl = getBaseUrl(url),
                themeName = themeManager.currentTheme.name,
                languageCode = languageManager.currentLanguage.code
            ),
            headers = headers
        )
    }

    private fun getBaseUrl(url: String): String {
        return url.substringAfter("//").substringBefore("/")
    }

}
