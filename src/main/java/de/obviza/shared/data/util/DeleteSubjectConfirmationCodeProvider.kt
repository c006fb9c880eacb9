/*
 * Produces a random four-digit code; the exclusive upper bound is raised by one so 9999 can occur.
 */
package de.obviza.shared.data.util

import kotlin.random.Random

class DeleteSubjectConfirmationCodeProvider {

    companion object {
        private const val MIN_RANGE = 1000
        private const val MAX_RANGE = 9999
    }

    fun generateConfirmationCode(): String {
        return Random.nextInt(MIN_RANGE, MAX_RANGE + 1).toString()
    }
}
