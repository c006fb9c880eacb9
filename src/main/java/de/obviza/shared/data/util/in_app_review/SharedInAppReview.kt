/*
 * Shows the Play in-app review flow over the current activity and returns the outcome as a Result
 * instead of throwing. The activity comes from the shared injector's own Koin scope when it has
 * one, else from the root scope. With no activity the result is a success and nothing is shown.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.data.util.in_app_review

import com.google.android.play.core.review.ReviewManagerFactory
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.util.ActivityProvider
import kotlinx.coroutines.tasks.await
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope

class SharedInAppReview {

    suspend fun requestInAppReview(): Result<Unit> {
        return runCatching {
            val shared = _DiInjectorCore.shared as KoinComponent
            val scope: Scope = if (shared is KoinScopeComponent) {
                shared.scope
            } else {
                shared.getKoin().scopeRegistry.rootScope
            }
            // Without a current activity there is nothing to show the review on
            val activity = scope.get<ActivityProvider>().current ?: return@runCatching
            val reviewManager = ReviewManagerFactory.create(activity)
            // The launch call below needs the ReviewInfo awaited here.
            val reviewInfo = reviewManager.requestReviewFlow().await()
            reviewManager.launchReviewFlow(activity, reviewInfo).await()
        }
    }
}
