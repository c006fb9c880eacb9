/*
 * Starts the gesture analysis stream and reports the outcome to the handler: onSuccess with null,
 * or onError with the caught exception.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.gesa.GesturesAndSignalAnalysis

internal suspend fun gestureAnalysisStartStream(completionHandler: InterOpFacade.CompletionHandler) {
    try {
        GesturesAndSignalAnalysis.startStream()
        completionHandler.onSuccess(null)
    } catch (e: Exception) {
        completionHandler.onError(e)
    }
}
