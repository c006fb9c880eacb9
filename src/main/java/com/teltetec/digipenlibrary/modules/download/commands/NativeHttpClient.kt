/*
 * Builds a Ktor HttpClient with the Logging plugin at INFO level. Each log line is routed to
 * Napier's verbose output under the "HTTP Client" tag. Each instance creates its own client.
 */
package com.teltetec.digipenlibrary.modules.download.commands

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging

class NativeHttpClient {
    val client = HttpClient{
        install(Logging){
            level = LogLevel.INFO
            logger = object : Logger {
                override fun log(message: String) =
                    Napier.v(message, tag = "HTTP Client")
            }
        }
    }
}
