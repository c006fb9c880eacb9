/*
 * Creates a writer on the server after checking the year of birth against the current UTC year,
 * and returns the ID from the server's response. The year check runs before any request, so an
 * invalid year throws IllegalArgumentException without touching the network.
 */
package com.teltetec.kathylib.writer

import com.teltetec.kathylib.ServiceLocator
import com.teltetec.kathylib.network.FailedRequestException
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.coroutines.cancellation.CancellationException

class WriterManager{
    companion object{
        /**
         * Creates a new writer and returns its ID
         * Requires online connection
         */
        @Throws(FailedRequestException::class, CancellationException::class, IllegalArgumentException::class)
        suspend fun createWriter(handedness: Handedness, yearOfBirth: Int): Long{

            val currentYear = Clock.System.now().toLocalDateTime(TimeZone.UTC).year

            if(!isValidYearOfBirth(yearOfBirth, currentYear))
                throw IllegalArgumentException("Invalid year of birth: $yearOfBirth")

            val restApi = ServiceLocator.restApi

            return restApi.postWriter(handedness, yearOfBirth).id!!
        }

        /**
         * Accepts a range inclusive at both ends, from 110 years back to 3 years back; with a
         * current year of 2024, the years 1914 through 2021 pass.
         */
        internal fun isValidYearOfBirth(yearOfBirth: Int, currentYear: Int): Boolean
            = yearOfBirth <= currentYear - 3 && currentYear - 110 <= yearOfBirth

    }
}
