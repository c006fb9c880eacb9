/*
 * Connects the located digipen by identifier, then reports onSuccess(null), or passes any thrown
 * Exception to onError.
 */
package com.teltetec.kathylib

internal suspend fun connectDigipen(identifier: String, completionHandler: InterOpFacade.CompletionHandler) {
    try {
        val digipen = ServiceLocator.digipen
        digipen.connect(identifier)
        completionHandler.onSuccess(null)
    } catch (error: Exception) {
        completionHandler.onError(error)
    }
}
