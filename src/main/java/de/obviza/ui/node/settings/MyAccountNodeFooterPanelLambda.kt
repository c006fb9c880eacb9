/*
 * Draws the remember-password footer, which is a row holding a title and a switch, with a
 * description below it. The switch shows the caller-owned checkState. A toggle first writes the
 * new value into that state, then reports it through onSavePasswordStateChange. isLock is handed
 * to gesturesDisabled on the switch's modifier.
 */
package de.obviza.ui.node.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.extension.gesturesDisabled
import de.obviza.ui.composable.switch_.PrimarySwitch
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Suppress("LongMethod")
internal class MyAccountNodeFooterPanelLambda(
    private val isLock: Boolean,
    private val checkState: MutableState<Boolean>,
    private val onSavePasswordStateChange: (Boolean) -> Unit
) {

    @Suppress("LongMethod")
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .padding(
                    start = Dimen.padding4,
                    top = Dimen.padding3,
                    end = Dimen.padding4,
                    bottom = Dimen.padding2
                )
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                // weight(1f) gives the title all the width the switch does not use, which pushes
                // the switch to the end of the row.
                TextPrimary(
                    modifier = Modifier
                        .weight(1f),
                    text = TextRes.MyAccountRememberPasswordTitle,
                    font = Font.Regular16
                )

                PrimarySwitch(
                    checked = checkState.value,
                    onCheckedChange = {
                        checkState.value = it
                        onSavePasswordStateChange(it)
                    },
                    modifier = Modifier
                        .gesturesDisabled(disabled = isLock)
                )
            }

            // The description sits under the row at full width, in a smaller font and the theme's
            // secondary color.
            TextPrimary(
                modifier = Modifier
                    .padding(vertical = Dimen.padding2)
                    .fillMaxWidth(),
                text = TextRes.MyAccountRememberPasswordDescription,
                font = Font.Regular12,
                color = Phase6Theme.colors.secondary
            )
        }
    }
}
