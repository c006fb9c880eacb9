package de.obviza.ui.node.learn_center

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary

/**
 * Primary button with the Teltetec next-steps reminder's understood text; clicks call
 * onUnderstoodClick directly.
 */
private class UnderstoodButton(
    private val onUnderstoodClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        ButtonPrimary(
            title = TextRes.LearnCenterDialogRemindTeltetecNextStepsBtnUnderstood,
            onClick = onUnderstoodClick
        )
    }
}
