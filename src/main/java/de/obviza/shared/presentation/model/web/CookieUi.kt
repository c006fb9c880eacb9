/*
 * Cookie fields: expiry kept as a string, domain, name, value and a secure flag.
 */
package de.obviza.shared.presentation.model.web

data class CookieUi(
    val expires: String,
    val domain: String,
    val name: String,
    val value: String,
    val secure: Boolean
)
