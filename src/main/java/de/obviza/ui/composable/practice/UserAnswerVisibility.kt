package de.obviza.ui.composable.practice

import androidx.compose.runtime.MutableState
import de.obviza.shared.domain.model.practice.practice.PracticeMode

/** Makes the user answer visible unless the practice mode takes no input. */
internal fun userAnswerVisibility(practiceMode: PracticeMode, visible: MutableState<Boolean>) {
    // Assigns in both directions, so switching to NO_INPUT hides an answer already shown.
    visible.value = practiceMode != PracticeMode.NO_INPUT
}
