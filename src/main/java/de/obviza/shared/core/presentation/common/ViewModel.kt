package de.obviza.shared.core.presentation.common

import androidx.lifecycle.viewModelScope
import de.obviza.shared.core.domain.utl.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * Wraps the default [androidx.lifecycle.ViewModel].
 *
 * Defines ViewModel that has a [CoroutineScope] tied to its lifecycle which is accessible via
 * [vmScope] and based on [viewModelScope].
 *
 * The children of [vmScope] will be cancelled when ViewModel [is cleared][androidx.lifecycle.ViewModel.onCleared]
 */
open class ViewModel(
    protected val dispatcherProvider: DispatcherProvider
): androidx.lifecycle.ViewModel() {

    private val viewModelJob = SupervisorJob()
    /**
     * viewModelJob replaces viewModelScope's Job but keeps its dispatcher. A failing child does
     * not cancel its siblings, and onCleared cancels the children.
     */
    val vmScope = CoroutineScope(viewModelScope.coroutineContext + viewModelJob)

    public override fun onCleared() {
        super.onCleared()
        viewModelJob.cancelChildren()
    }
}
