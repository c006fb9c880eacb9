/*
 * Asks ModelManager whether the writer has an individual model and passes that result to
 * onSuccess, or any thrown exception to onError instead.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.recognition.ModelManager

internal suspend fun modelManagerHasIndividualModel(
    writerId: Long,
    completionHandler: InterOpFacade.CompletionHandler,
) {
    try {
        val result = ModelManager.hasIndividualModel(writerId)
        completionHandler.onSuccess(result)
    } catch (e: Exception) {
        completionHandler.onError(e)
    }
}
