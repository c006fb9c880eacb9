/*
 * Asks the recognition engine for a hypothesis, then signals success with a null result or reports
 * any Exception thrown.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.recognition.Recognition

internal suspend fun requestHypothesis(completionHandler: InterOpFacade.CompletionHandler) {
    try {
        Recognition.requestHypothesis()
        completionHandler.onSuccess(null)
    } catch (exception: Exception) {
        completionHandler.onError(exception)
    }
}
