/*
 * Stops the current training recording, reporting onSuccess(null) when it returns or onError with
 * any thrown Exception.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.training.Training

suspend fun interOpTrainingStopRecording(completionHandler: InterOpFacade.CompletionHandler) {
    try {
        Training.stopRecording()
        completionHandler.onSuccess(null)
    } catch (e: Exception) {
        completionHandler.onError(e)
    }
}
