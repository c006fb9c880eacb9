/*
 * Renders the options menu for one subject in a bottom sheet, with an edit entry and a delete
 * entry that hand the subject or its id back to the caller's callbacks. It comes in two forms: an
 * InputHomeNode extension wrapped in BottomSheetContent, and a class that keeps the subject and
 * callbacks as fields and draws its column only when Content is called. Both forms show edit only
 * for self-created subjects, and they differ in whether delete is gated.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.input.InputSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.BottomSheetMenuItem
import de.obviza.ui.theme.Dimen
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

@Composable
internal fun InputHomeNode.InputBottomSheetContent(
    subject: InputSubjectModel,
    onEditSubjectClick: (InputSubjectModel) -> Unit,
    onDeleteSubjectClick: (String) -> Unit
) = BottomSheetContent {
    Column(
        modifier = Modifier.padding(
            vertical = Dimen.padding3
        )
    ) {
        // Subjects that are not self-created get no edit entry, so for them this menu shows delete
        // alone.
        if (subject.isSelfCreatedContent) {
            BottomSheetMenuItem(
                text = TextRes.InputHomeOptionEditSubject,
                icon = ImageRes.IcoEdit
            ) {
                onEditSubjectClick(
                    subject
                )
            }
        }
        // Delete is shown for every subject in this form, whatever its isDeletable flag says,
        // unlike the class form below.
        BottomSheetMenuItem(
            text = TextRes.InputHomeOptionDeleteSubject,
            icon = ImageRes.IcoTrash
        ) {
            onDeleteSubjectClick(
                subject.id
            )
        }
    }
}

/**
 * Holds its inputs as fields so the menu can be built once and drawn later through Content, and it
 * adds no BottomSheetContent wrapper of its own.
 */
internal class InputBottomSheetContent(
    private val subject: InputSubjectModel,
    private val onEditSubjectClick: (InputSubjectModel) -> Unit,
    private val onDeleteSubjectClick: (String) -> Unit,
) {

    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(vertical = Dimen.padding3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (subject.isSelfCreatedContent) {
                BottomSheetMenuItem(
                    text = TextRes.InputSelectSubjectOptionEditSubject,
                    icon = ImageRes.IcoEdit,
                    onClick = { onEditSubjectClick(subject) }
                )
            }
            // When both flags are false the column is empty and only its vertical padding remains.
            if (subject.isDeletable) {
                BottomSheetMenuItem(
                    text = TextRes.InputSelectSubjectOptionDeleteSubject,
                    icon = ImageRes.IcoTrash,
                    onClick = { onDeleteSubjectClick(subject.id) }
                )
            }
        }
    }
}
