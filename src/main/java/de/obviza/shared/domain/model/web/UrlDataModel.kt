package de.obviza.shared.domain.model.web

/**
 *  Model containing the data needed to load a web Url.
 *  @param url - The Url.
 *  @param cookies - The cookies.
 *  @param headers - Headers for the request. May be empty.
 */
data class UrlDataModel(
    val url: String,
    val cookies: List<CookieModel>,
    val headers: Map<String, String>
)
