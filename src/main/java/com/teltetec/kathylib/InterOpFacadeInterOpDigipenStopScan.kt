/*
 * Stops the digipen scan; onSuccess(null) runs only if stopScan returns without throwing.
 */
package com.teltetec.kathylib

internal suspend fun InterOpFacade.InterOpDigipen.stopScan(completionHandler: InterOpFacade.CompletionHandler){
    try {
        ServiceLocator.digipen.stopScan()
        completionHandler.onSuccess(null)
    } catch(e: Exception){ completionHandler.onError(e)}
}
