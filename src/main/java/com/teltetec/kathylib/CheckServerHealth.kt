/*
 * Asks the server health check for its result and passes it to the handler, or reports any
 * Exception thrown instead.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.network.ServerHealth

internal suspend fun checkServerHealth(completionHandler: InterOpFacade.CompletionHandler) {
    try {
        val result = ServerHealth.isHealthy()
        completionHandler.onSuccess(result)
    } catch (exception: Exception) {
        completionHandler.onError(exception)
    }
}
