/*
 * Applies a dictionary translation to the card being edited; when that update succeeds, it sends
 * an internal intent to clear suggestion data.
 */
package de.obviza.shared.presentation.viewmodel.input.edit_card

import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle

import kotlinx.coroutines.CoroutineScope

internal class UpdateFromDictionaryAction(
    private val resultDataBundle: DictionaryResultDataBundle,
    private val model: InputEditCardViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A bundle without a translation ends the action without calling the data store.
        val translation = resultDataBundle.translation ?: return

        model.inputEditCardDataStore.updateFromDictionary(translation = translation)
            .onSuccess {
                model.obtainIntent(
                    intent = InputEditCardViewContract.Intent.InternalClearSuggestionsData
                )
            }
    }
}
