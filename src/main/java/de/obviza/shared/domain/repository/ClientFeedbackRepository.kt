/*
 * Non-suspending call that returns a String wrapped in a Result.
 */
package de.obviza.shared.domain.repository

interface ClientFeedbackRepository {

    fun getClientFeedbackLink(): Result<String>

}
