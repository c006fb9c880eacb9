/*
 * Starts a training recording for the given writer ID and word list, then reports onSuccess(null),
 * or passes any thrown Exception to onError.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.network.NetworkProgressTracker
import com.teltetec.kathylib.training.Training

suspend fun interOpTrainingStartRecording(writerId: Long, wordList: List<String>, npt: NetworkProgressTracker, completionHandler: InterOpFacade.CompletionHandler) {
    try {
        Training.startRecording(writerId, wordList, npt)
        completionHandler.onSuccess(null)
    } catch (e: Exception) {
        completionHandler.onError(e)
    }
}
