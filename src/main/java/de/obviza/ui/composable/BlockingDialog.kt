package de.obviza.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * A progress dialog that blocks the screen while work runs: back and taps outside do not close
 * it; it goes away when the caller stops composing it. The title, if any, sits under the spinner.
 */
@Composable
fun ZGWBlockingDialog(title: TextRes? = null) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        Column(
            modifier = Modifier
                .background(Phase6Theme.colors.foreground, RoundedCornerShape(Dimen.roundCorner15))
                .padding(Dimen.padding6),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
        ) {
            CircularProgressIndicator(color = Phase6Theme.colors.accent)
            if (title != null) {
                TextPrimary(res = title, font = Font.Regular16, textAlign = TextAlign.Center)
            }
        }
    }
}
