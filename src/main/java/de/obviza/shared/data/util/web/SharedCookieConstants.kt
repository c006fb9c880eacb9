package de.obviza.shared.data.util.web

/**
 * Shared constants for the web cookie parameter names
 */
object SharedCookieConstants {
    /**
     * The names form the part before '=' in each cookie value, e.g. "theme=<themeName>".
     */
    const val themeCookieParamName = "theme"
    const val langCookieParamName = "lang"

}
