package de.obviza.ui.node.learn_center

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary

/**
 * Primary button labelled with the Teltetec training reminder's connect-pen text; clicks go to
 * onConnectPenClick.
 */
private class ConnectPenButton(
    private val onConnectPenClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        ButtonPrimary(
            title = TextRes.LearnCenterDialogRemindTeltetecTrainingBtnConnectPen,
            onClick = onConnectPenClick
        )
    }
}
