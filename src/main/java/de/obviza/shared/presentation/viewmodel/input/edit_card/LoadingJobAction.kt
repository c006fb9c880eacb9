package de.obviza.shared.presentation.viewmodel.input.edit_card

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class LoadingJobAction(
    private val model: InputEditCardViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The loading indicator is only shown when loading takes longer than this delay
        delay(timeMillis = 600L)

        // Catches cancellation arriving just after delay resumes; delay itself throws if cancelled
        // earlier.
        if (scope.isActive) {
            model.updateState { copy(suggestionsLoading = true) }
        }
    }
}
