/*
 * Starts digipen calibration through the service locator, then reports null success or passes the
 * thrown exception to onError.
 */
package com.teltetec.kathylib

internal suspend fun InterOpFacade.InterOpDigipen.startCalibration(completionHandler: InterOpFacade.CompletionHandler){
    try {
        ServiceLocator.digipen.startCalibration()
        completionHandler.onSuccess(null)
    } catch(e: Exception){ completionHandler.onError(e)}
}
