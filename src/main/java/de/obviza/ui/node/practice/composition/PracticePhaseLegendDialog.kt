/*
 * Builds the phase legend dialog from one PracticePhaseLegendModel and three callbacks, holding no
 * state of its own. The model's phaseText and reminderText fill the title and subtitle. Its two
 * flags decide whether a body and a second button are passed at all. Every click goes straight to
 * the caller.
 */
package de.obviza.ui.node.practice.composition

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.practice.practice.PracticePhaseLegendModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

/**
 * Tells which phase the card reached; the last phase shows the firework. The remind-me button
 * appears only when the model asks for it.
 */
@Composable
internal fun PracticePhaseLegendDialog(
    phaseLegend: PracticePhaseLegendModel,
    onClickPleaseRemindMe: () -> Unit,
    onClickContinuePractice: () -> Unit,
    onClickDismiss: () -> Unit,
) {
    // Both optional slots get either a whole lambda or null, never an empty lambda. So when
    // isMaxPhase or isReminderMeVisible is false, CommonDialog receives no content or no negative
    // button. The firework box is full width and a fixed 160 dp high.
    CommonDialog(
        dismissOnClickOutside = false,
        title = phaseLegend.phaseText,
        subtitle = phaseLegend.reminderText,
        content = if (phaseLegend.isMaxPhase) {
            { Box(modifier = Modifier.fillMaxWidth().height(160.dp)) { PracticePhaseLegendFireworkLambda() } }
        } else null,
        positiveButton = {
            ButtonPrimary(
                res = TextRes.PracticeCancelFirstPracticeBtnContinuePractice,
                onClick = onClickContinuePractice,
                valueStyle = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight,
            )
        },
        negativeButton = if (phaseLegend.isReminderMeVisible) {
            {
                // The reminder button uses the same Regular16 style and dialog button height as
                // the continue button, so both buttons match when both are shown.
                ButtonThird(
                    res = TextRes.ReportsPhasesBtnPleaseRemindMe,
                    onClick = onClickPleaseRemindMe,
                    valueStyle = Font.Regular16.style(),
                    height = Dimen.dialogButtonHeight,
                )
            }
        } else null,
        onDismiss = onClickDismiss,
    )
}
