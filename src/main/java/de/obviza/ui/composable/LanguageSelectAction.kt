/*
 * Handles a click on one dropdown row: it writes that row's language into the shared selection
 * state, then closes the menu by clearing the same expanded state the menu box reads.
 */
package de.obviza.ui.composable

import androidx.compose.runtime.MutableState
import de.obviza.shared.domain.model.enums.SupportedLanguage

internal class LanguageSelectAction(
    private val selectedLanguageState: MutableState<SupportedLanguage>,
    private val item: SupportedLanguage,
    private val expandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedLanguageState.value = item
        expandedState.setExpanded(false)
    }
}
