/*
 * Stops recognition on the engine and reports success with a null result, or passes any Exception
 * thrown to the handler.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.recognition.Recognition

internal suspend fun stopRecognition(completionHandler: InterOpFacade.CompletionHandler) {
    try {
        Recognition.stopRecognition()
        completionHandler.onSuccess(null)
    } catch (exception: Exception) {
        completionHandler.onError(exception)
    }
}
