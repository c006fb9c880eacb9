/*
 * Runs a firmware update on the located digipen and, once that call returns, reports
 * onSuccess(null), or any thrown Exception to onError.
 */
package com.teltetec.kathylib

internal suspend fun firmwareUpdateDigipen(completionHandler: InterOpFacade.CompletionHandler) {
    try {
        val digipen = ServiceLocator.digipen
        digipen.firmwareUpdate()
        completionHandler.onSuccess(null)
    } catch (error: Exception) {
        completionHandler.onError(error)
    }
}
