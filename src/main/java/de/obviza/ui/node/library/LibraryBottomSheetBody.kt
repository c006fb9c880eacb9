/*
 * Builds the option list shown in a subject's bottom sheet: an edit entry only for subjects the
 * user created, and a delete entry for every subject. Each entry hands the subject, or for delete
 * only its id, back to the callbacks given at construction, so the sheet changes no state itself.
 */
package de.obviza.ui.node.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.library.LibrarySubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetMenuItem
import de.obviza.ui.theme.Dimen

internal class LibraryBottomSheetBody(
    private val subject: LibrarySubjectModel,
    private val onEditSubjectClick: (LibrarySubjectModel) -> Unit,
    private val onDeleteSubjectClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = Dimen.padding3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // When isSelfCreatedContent is false, the column holds the delete item alone.
            if (subject.isSelfCreatedContent) {
                BottomSheetMenuItem(
                    text = TextRes.LibraryHomeOptionEditSubject,
                    icon = ImageRes.IcoEdit,
                    onClick = {
                        onEditSubjectClick(subject)
                    }
                )
            }
            // Delete passes subject.id, not the model, to match the String callback type.
            BottomSheetMenuItem(
                text = TextRes.LibraryHomeOptionDeleteSubject,
                icon = ImageRes.IcoTrash,
                onClick = {
                    onDeleteSubjectClick(subject.id)
                }
            )
        }
    }
}
