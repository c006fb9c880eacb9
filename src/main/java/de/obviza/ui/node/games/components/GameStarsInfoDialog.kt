/*
 * Shows a modal dialog that tells the player about game stars, built on CommonDialog with an icon,
 * a title and a subtitle formatted from starCount. Its content column stacks a do-not-show-again
 * checkbox row above a primary and a tertiary button, spaced by Dimen.padding2. Every user action
 * goes straight up through the callbacks. The only state held here is the checkbox's checked flag.
 */
package de.obviza.ui.node.games.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.PrimaryCheckbox
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * The caller makes every decision: this composable neither saves the do-not-show-again choice nor
 * closes itself.
 */
@Composable
fun GameStarInfoDialog(
  starCount: Int,
  onLetsPlayClick: () -> Unit,
  onLaterClick: () -> Unit,
  onDismiss: () -> Unit,
  onDoNotShowAgainStarInfoDialogClick: (Boolean) -> Unit,
) {
  CommonDialog(
    false,
    imageRes = ImageRes.IcoGame,
    title = TextRes.GamesStarInfoDialogTitle,
    subTitle = TextRes.GamesStarInfoDialogDescription(starCount),
    content = {
      Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
        horizontalAlignment = Alignment.Start
      ) {

        // remember keeps the flag across recompositions, but it starts again at false whenever the
        // dialog leaves composition and comes back.
        var checked by remember { mutableStateOf(false) }
        Row(
          modifier = Modifier.fillMaxWidth(),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.Center
        ) {
          // The callback runs before the local state changes, so the caller hears of every toggle,
          // unchecking included, not only the final value.
          PrimaryCheckbox(
            checked = checked,
            onCheckedChange = {
              onDoNotShowAgainStarInfoDialogClick(it)
              checked = it
            },
            uncheckedColor = Phase6Theme.colors.secondary
          )
          TextPrimary(
            textRes = TextRes.GamesStarInfoDialogDoNotShowAgainTitle,
            font = Font.Regular14,
            singleLine = true,
            overflow = TextOverflow.Ellipsis
          )
        }

        // Neither button reads the checkbox, so the caller knows the choice only from the earlier
        // toggle callbacks.
        ButtonPrimary(
          textRes = TextRes.GamesStarInfoDialogBtnLetsPlay,
          onClick = onLetsPlayClick
        )

        ButtonThird(
          textRes = TextRes.GamesStarInfoDialogBtnMaybeLater,
          onClick = onLaterClick
        )

      }
    },
    onCancel = onDismiss
  )
}
