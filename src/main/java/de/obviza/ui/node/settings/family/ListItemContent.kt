/*
 * Renders one family member subject as a transparent button. Clicking it passes the subject to
 * onItemClick. Its inner content comes from ListItemButtonContent, which gets the same subject,
 * the alpha and tint states, the node and the footer callback.
 */
package de.obviza.ui.node.settings.family

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.theme.Dimen

internal class ListItemContent(
    private val subject: FamilyMemberSubjectModel,
    private val onItemClick: (FamilyMemberSubjectModel) -> Unit,
    private val lockedAlpha: State<Float>,
    private val tintColor: State<Color>,
    private val node: FamilyMemberDetailsNode,
    private val onListItemFooterClick: (FamilyMemberSubjectModel) -> Unit
) {

    @Composable
    operator fun invoke() {

        // A locked subject disables the button. The click lambda is remembered by callback and
        // subject, so it is rebuilt only when either of them changes.
        TransparentButton(
            enabled = !subject.status.locked,
            contentPadding = PaddingValues(Dimen.padding2),
            onClick = remember(onItemClick, subject) {
                { onItemClick(subject) }
            },
            content = ListItemButtonContent(
                subject,
                lockedAlpha,
                tintColor,
                node,
                onListItemFooterClick
            )
        )
    }
}
