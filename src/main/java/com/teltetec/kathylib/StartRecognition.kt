/*
 * Starts recognition for a writer and dictionary with the given segmentation and model choice,
 * reporting success with null only after the call returns, or else the Exception it throws.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.recognition.Recognition

internal suspend fun startRecognition(
    writerId: Long,
    dictionaryName: String,
    segmentation: Recognition.Segmentation,
    useIndivModel: Boolean,
    completionHandler: InterOpFacade.CompletionHandler
) {
    try {
        Recognition.startRecognition(
            writerId,
            dictionaryName,
            segmentation,
            useIndivModel
        )
        completionHandler.onSuccess(null)
    } catch (exception: Exception) {
        completionHandler.onError(exception)
    }
}
