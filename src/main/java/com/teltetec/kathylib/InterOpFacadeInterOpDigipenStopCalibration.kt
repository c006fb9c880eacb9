/*
 * Stops digipen calibration, reporting null success or passing the caught exception to onError
 * instead.
 */
package com.teltetec.kathylib

internal suspend fun InterOpFacade.InterOpDigipen.stopCalibration(completionHandler: InterOpFacade.CompletionHandler){
    try {
        ServiceLocator.digipen.stopCalibration()
        completionHandler.onSuccess(null)
    } catch(e: Exception){ completionHandler.onError(e)}
}
