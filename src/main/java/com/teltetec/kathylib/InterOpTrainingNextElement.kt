/*
 * Calls Training.nextElement and passes its result to the handler's onSuccess, or any thrown
 * Exception to onError.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.training.Training

suspend fun interOpTrainingNextElement(completionHandler: InterOpFacade.CompletionHandler) {
    try{
        val result = Training.nextElement()
        completionHandler.onSuccess(result)
    } catch (e : Exception){
        completionHandler.onError(e)
    }
}
