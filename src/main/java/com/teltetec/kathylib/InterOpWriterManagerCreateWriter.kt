/*
 * Creates a writer from handedness and year of birth and passes the created result to onSuccess;
 * an Exception from creation, or from onSuccess itself, goes to onError.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.writer.Handedness
import com.teltetec.kathylib.writer.WriterManager

suspend fun interOpWriterManagerCreateWriter(handedness: Handedness, yearOfBirth: Int, completionHandler: InterOpFacade.CompletionHandler) {
        try{
            val result = WriterManager.createWriter(handedness, yearOfBirth)
            completionHandler.onSuccess(result)
        } catch (e : Exception){
            completionHandler.onError(e)
        }
}
