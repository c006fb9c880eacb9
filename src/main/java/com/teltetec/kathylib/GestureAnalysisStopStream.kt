/*
 * Stops the gesture analysis stream and reports the outcome to the handler: onSuccess with null,
 * or onError with the caught exception.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.gesa.GesturesAndSignalAnalysis

internal suspend fun gestureAnalysisStopStream(completionHandler: InterOpFacade.CompletionHandler) {
    try {
        GesturesAndSignalAnalysis.stopStream()
        completionHandler.onSuccess(null)
    } catch (e: Exception) {
        completionHandler.onError(e)
    }
}
