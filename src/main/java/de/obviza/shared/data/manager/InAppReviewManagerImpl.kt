/*
 * Forwards in-app review requests to the shared in-app review helper and returns its Result
 * unchanged.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.data.util.in_app_review.SharedInAppReview
import de.obviza.shared.domain.manager.InAppReviewManager

class InAppReviewManagerImpl(
    private val sharedInAppReview: SharedInAppReview
) : InAppReviewManager {

    override suspend fun requestInAppReview(): Result<Unit> =
        sharedInAppReview.requestInAppReview()
}
