package de.obviza.ui.node.settings.family

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel

internal class SubjectItemContent(
    private val items: List<FamilyMemberSubjectModel>,
    private val node: FamilyMemberDetailsNode,
    private val subjects: List<FamilyMemberSubjectModel>,
    private val onListItemClick: (FamilyMemberSubjectModel) -> Unit,
    private val onListItemFooterClick: (FamilyMemberSubjectModel) -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        // The row comes from items, but rounded checks subjects, so only an index equal to the last
        // index of subjects marks the last row.
        with(items.get(index)) {
            node.ListItem(
                model = this,
                rounded = index == subjects.lastIndex,
                onClick = onListItemClick,
                onFooterClick = onListItemFooterClick
            )
        }
    }
}
