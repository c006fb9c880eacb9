/*
 * Turns a link's query into a map: "x?a=1&b" gives a to "1" and b to ""; later duplicate keys win.
 */
package de.obviza.shared.data.util

import io.ktor.http.decodeURLQueryComponent

class HttpQueryParamProvider {

    fun parseUrlQueryParams(link: String): Map<String, String> {
        return link.substringAfter("?")
            .split("&").map {
                it.substringBefore("=") to it.substringAfter("=", "").decodeURLQueryComponent()
            }
            .toMap()
            .filterKeys { it.isNotEmpty() }
    }
}
