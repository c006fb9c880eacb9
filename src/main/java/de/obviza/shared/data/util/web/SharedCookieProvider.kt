package de.obviza.shared.data.util.web

import de.obviza.shared.domain.model.web.CookieModel

/**
 * Shared class providing the theme and language cookies for a base url
 */
class SharedCookieProvider() {

    companion object {
        private const val protocol = "https://"
    }

    fun getCookies(baseUrl: String, themeName: String, languageCode: String): List<CookieModel> {
        // Cookies are bound to the base url prefixed with the https protocol
        val url = "$protocol$baseUrl/"
        return listOf(
            CookieModel(url = url, cookie = "${SharedCookieConstants.themeCookieParamName}=$themeName"),
            CookieModel(url = url, cookie = "${SharedCookieConstants.langCookieParamName}=$languageCode")
        )
    }
}
