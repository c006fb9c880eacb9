package de.obviza.shared.presentation.viewmodel.input.edit_card

import de.obviza.shared.domain.model.enums.CardEditInputMode

/**
 * Loads the suggestion data when the user selects ANSWER mode and there is a premium
 * account and dictionary support, otherwise clears it
 */
internal fun InputEditCardViewModel.changeCardEditInputMode(editMode: CardEditInputMode) {
    // Suggestions load only when all three hold; any other mode, no dictionary or no premium
    // clears them.
    when {
        editMode == CardEditInputMode.ANSWER
                && state.isDictionaryAvailable
                && state.hasPremiumAccount -> obtainIntent(InputEditCardViewContract.Intent.InternalLoadSuggestionsData)
        else -> obtainIntent(InputEditCardViewContract.Intent.InternalClearSuggestionsData)
    }
    updateState {
        // Every mode switch hides text formatting.
        copy(cardEditInputMode = editMode, showEditOptions = false)
    }
    updateKeyboardVisibility()
}
