/*
 * Routes Ktor HTTP client log output into the app logger, but only while DebugModeProvider reports
 * debug mode. A message whose body carries one of the listed binary content types is not logged in
 * full. A shortened copy is printed instead, and the original is dropped.
 */
package de.obviza.shared.data.net.util

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.domain.utl.DebugModeProvider

import io.ktor.client.plugins.logging.Logger
import de.obviza.shared.core.domain.utl.Logger as AppLogger

class HttpClientLogger(
    private val logger: AppLogger,
    private val debugModeProvider: DebugModeProvider,
) : Logger {
    private val binaryContentTypes = setOf(
        "BODY Content-Type: image/",
        "BODY Content-Type: video/",
        "BODY Content-Type: audio/",
        "BODY Content-Type: application/octet-stream",
        "BODY Content-Type: application/pdf",
        "BODY Content-Type: application/zip",
        "BODY Content-Type: multipart/form-data",
    )

    override fun log(message: String) {
        if (shouldLogMessage(message)) {
            logger.debugPrint { message }
        }
    }

    private fun shouldLogMessage(message: String): Boolean {
        if (!debugModeProvider.isInDebug) {
            return false
        }
        // Matching is a case-insensitive substring search, so IMAGE/JPEG still hits the image/
        // entry.
        binaryContentTypes.forEach { contentTypePart ->
            if (message.contains(contentTypePart, ignoreCase = true)) {
                val messageBeforeBody = message.substringBefore("BODY Content-Type: ")
                debugPrint {
                    // Only the text before the first body marker is kept, and the escaped dollar
                    // sign prints literally.
                    messageBeforeBody + "\nBODY Content-Type: \$[Binary data - content hidden]"
                }
                return false
            }
        }
        return true
    }
}
