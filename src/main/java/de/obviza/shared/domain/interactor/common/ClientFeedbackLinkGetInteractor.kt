/*
 * Hands back the client feedback link exactly as the repository's Result reports it, success or
 * failure.
 */
package de.obviza.shared.domain.interactor.common

import de.obviza.shared.domain.repository.ClientFeedbackRepository

public class ClientFeedbackLinkGetInteractor(
    private val clientFeedbackRepository: ClientFeedbackRepository,
) {
    public fun exec(): Result<String> = clientFeedbackRepository.getClientFeedbackLink()
}
