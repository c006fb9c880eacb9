/*
 * Resets the writer's individual model through ModelManager, then calls onSuccess with null, or
 * onError with any thrown exception.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.recognition.ModelManager

internal suspend fun modelManagerResetIndividualModel(
    writerId: Long,
    completionHandler: InterOpFacade.CompletionHandler,
) {
    try {
        ModelManager.resetIndividualModel(writerId)
        completionHandler.onSuccess(null)
    } catch (e: Exception) {
        completionHandler.onError(e)
    }
}
