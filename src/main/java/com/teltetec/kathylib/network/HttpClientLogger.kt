/*
 * Routes HTTP client log messages to Napier's verbose level under a fixed tag.
 */
package com.teltetec.kathylib.network

import io.github.aakira.napier.Napier
import io.ktor.client.plugins.logging.Logger

internal class HttpClientLogger : Logger {
    override fun log(message: String) {
        Napier.v(message, null, "HTTP Client")
    }
}
