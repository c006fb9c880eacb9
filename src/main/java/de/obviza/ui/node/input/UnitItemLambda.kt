/*
 * Draws one row of the units list. A folder icon comes first, then the unit name on a single
 * ellipsized line, then, for editable units only, a dot-menu icon. Tapping the menu icon reports
 * the whole item to the options callback. Each instance is bound to one item and callback, and the
 * row is drawn by calling invoke.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

class UnitItemLambda(
    private val item: InputUnitModel,
    private val onItemOptionClick: (InputUnitModel) -> Unit,
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        ) {
            Icon(
                painter = imageResource(ImageRes.IcoFolder),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimen.defaultIconSize),
                tint = Phase6Theme.colors.primary,
            )
            TextPrimary(
                modifier = Modifier.weight(1F),
                text = item.name,
                font = Font.Semi16,
                singleLine = true,
                overflow = TextOverflow.Ellipsis,
            )
            // Units that are not editable get no menu icon, so this row cannot call
            // onItemOptionClick for them.
            if (item.isEditable) {
                Icon(
                    painter = imageResource(ImageRes.IcoDotMenu),
                    contentDescription = null,
                    modifier = Modifier
                        .size(Dimen.defaultIconSize)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = @Suppress("DEPRECATION_ERROR") rememberRipple(bounded = false),
                            onClick = { onItemOptionClick(item) },
                        ),
                    tint = Phase6Theme.colors.primary,
                )
            }
        }
    }
}
