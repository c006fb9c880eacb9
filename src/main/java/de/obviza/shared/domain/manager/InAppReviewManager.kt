package de.obviza.shared.domain.manager

/**
 * Contract for requesting an in-app review, with failure reported through Result.
 */
interface InAppReviewManager {
    suspend fun requestInAppReview(): Result<Unit>
}
