/*
 * Fetches the available dictionary names from the REST API and keeps only the name strings;
 * request failures propagate to the caller.
 */
package com.teltetec.kathylib.recognition

import com.teltetec.kathylib.ServiceLocator
import com.teltetec.kathylib.network.FailedRequestException
import kotlin.coroutines.cancellation.CancellationException

object DictionaryManager {

    @Throws(FailedRequestException::class, CancellationException::class)
    suspend fun getDictionaryNames(): List<String> {
        val res = ServiceLocator.restApi.getDictionaryNames()
        return res.dictionaryNames.map { it.dictionaryName }
    }

}
