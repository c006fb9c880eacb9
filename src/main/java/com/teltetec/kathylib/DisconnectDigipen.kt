/*
 * Disconnects the located digipen, then reports onSuccess(null), or passes any Exception thrown on
 * the way to onError.
 */
package com.teltetec.kathylib

internal suspend fun disconnectDigipen(completionHandler: InterOpFacade.CompletionHandler) {
    try {
        val digipen = ServiceLocator.digipen
        digipen.disconnect()
        completionHandler.onSuccess(null)
    } catch (error: Exception) {
        completionHandler.onError(error)
    }
}
