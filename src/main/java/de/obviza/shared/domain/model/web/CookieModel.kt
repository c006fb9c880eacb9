package de.obviza.shared.domain.model.web

/**
 *  Model of a cookie.
 *  @param url - The Url which the cookie is associated with.
 *  @param cookie - The string representation of the Cookie.
 */
data class CookieModel(
    val url: String,
    val cookie: String
)
