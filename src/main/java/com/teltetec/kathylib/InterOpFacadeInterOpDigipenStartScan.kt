/*
 * Starts a digipen scan, then calls onSuccess with null, or onError with any thrown exception.
 */
package com.teltetec.kathylib

internal suspend fun InterOpFacade.InterOpDigipen.startScan(completionHandler: InterOpFacade.CompletionHandler){
    try {
        ServiceLocator.digipen.startScan()
        completionHandler.onSuccess(null)
    } catch(e: Exception){ completionHandler.onError(e)}
}
