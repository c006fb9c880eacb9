package de.obviza.shared.domain.manager

/**
 * Contract with a single start call that reports success or failure as a Result.
 */
interface UserNetworkStatusService {
    fun start(): Result<Unit>
}
