/*
 * Reports upload progress only by logging bytes sent against the content length, which can be
 * null.
 */
package de.obviza.shared.data.net.user.api.impl

import de.obviza.shared.core.data.ext.debugPrint
import io.ktor.client.content.ProgressListener

internal object MediaUploadProgressListener : ProgressListener {
    override suspend fun onProgress(bytesSent: Long, contentLength: Long?) {
        debugPrint { "Sent $bytesSent bytes from $contentLength" }
    }
}
