/*
 * Sets the expected hypothesis text on the recognition engine, then signals success with null or
 * reports any Exception thrown to the handler.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.recognition.Recognition

internal suspend fun setExpectedHypothesis(
    hypo: String,
    completionHandler: InterOpFacade.CompletionHandler
) {
    try {
        Recognition.setExpectedHypothesis(hypo)
        completionHandler.onSuccess(null)
    } catch (exception: Exception) {
        completionHandler.onError(exception)
    }
}
