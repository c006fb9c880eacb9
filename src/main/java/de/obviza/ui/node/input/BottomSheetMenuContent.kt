/*
 * Builds the options menu for one subject in a bottom sheet. It offers an edit entry only for
 * self-created subjects and a delete entry for every subject, and each entry hands off to a caller
 * callback.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.model.input.InputSubjectWithCardsModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetMenuItem
import de.obviza.ui.theme.Dimen

/**
 * The edit callback receives the whole subject model, while the delete callback receives only its
 * id. A self-created subject therefore shows two items, and any other subject shows one.
 */
@Composable
fun InputSearchWordNode.InputBottomSheetContent(
    subject: InputSubjectWithCardsModel,
    onEditSubjectClick: (InputSubjectWithCardsModel) -> Unit,
    onDeleteSubjectClick: (String) -> Unit,
) {
    Column(
        modifier = Modifier.padding(vertical = Dimen.padding3)
    ) {
        // Only self-created subjects can be edited
        if (subject.isSelfCreatedContent) BottomSheetMenuItem(
            text = TextRes.InputSearchWordOptionEditSubject,
            icon = ImageRes.IcoEdit,
            onClick = { onEditSubjectClick(subject) }
        )
        BottomSheetMenuItem(
            text = TextRes.InputSearchWordOptionDeleteSubject,
            icon = ImageRes.IcoTrash,
            onClick = { onDeleteSubjectClick(subject.id) }
        )
    }
}
