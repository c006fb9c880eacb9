/*
 * Shows the option menu for one input unit as a top-aligned column of menu items. The edit entry
 * always appears. The delete entry appears only when the unit allows deletion. Each click is
 * forwarded to a callback given at construction, so the caller decides what editing or deleting
 * does.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetMenuItem
import de.obviza.ui.theme.Dimen

class InputBottomSheetContentLambda(
    private val onEditUnitClick: (InputUnitModel) -> Unit,
    private val unit: InputUnitModel,
    private val onDeleteUnitClick: (String) -> Unit,
) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(
                vertical = Dimen.padding3,
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            BottomSheetMenuItem(
                text = TextRes.InputSelectUnitOptionEditUnit,
                icon = ImageRes.IcoEdit,
                onClick = { onEditUnitClick(unit) },
            )
            // A non-deletable unit offers only the edit entry. Edit receives the whole unit model,
            // but delete receives just the unit id.
            if (unit.isDeletable) {
                BottomSheetMenuItem(
                    text = TextRes.InputSelectUnitOptionDeleteUnit,
                    icon = ImageRes.IcoTrash,
                    onClick = { onDeleteUnitClick(unit.id) },
                )
            }
        }
    }
}
