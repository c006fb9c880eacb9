/*
 * Runs the phrase check for a dictionary on the recognition engine and hands its result, or any
 * Exception thrown, to the completion handler.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.recognition.Recognition

internal suspend fun checkPhrases(
    dictionaryName: String,
    phrases: List<String>,
    completionHandler: InterOpFacade.CompletionHandler
) {
    try {
        val result = Recognition.checkPhrases(dictionaryName, phrases)
        completionHandler.onSuccess(result)
    } catch (exception: Exception) {
        completionHandler.onError(exception)
    }
}
