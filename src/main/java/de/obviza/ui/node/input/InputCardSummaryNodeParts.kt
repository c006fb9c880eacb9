/*
 * Compose pieces of the card summary screen: the toolbar title and menu icon, and two menus built
 * from bottom sheet items. They keep no state; every click goes straight to a lambda the caller
 * supplies. The note items tell the caller which side was picked by passing a Boolean, true for
 * the question and false for the answer. Option texts that have no TextRes member come from the
 * private object at the end of the file, looked up by resource key.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.BottomSheetMenuItem
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.extension.clickable
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/** Card summary toolbar title; tapping it goes back like the back arrow beside it. */
@Composable
internal fun TopNavigationBarTitle(onClickBackBtn: () -> Unit) = NavigationBarTitle(
    modifier = Modifier.clickable(onClick = onClickBackBtn),
    text = TextRes.InputCardSummaryToolbarTitle,
)

/**
 * The vertical dots icon only reports the tap through onClickMenu; opening the menu is left to the
 * caller.
 */
@Composable
internal fun TopNavigationBarActions(onClickMenu: () -> Unit) =
    NavigationBarIcon(imageRes = ImageRes.IcoDotsVertical, onClick = onClickMenu)

/** Menu items of the card sheet: the note of the given side (when a label is given) and finishing. */
@Composable
internal fun moreOptionsContent(
    onAddNote: (addQuestionNote: Boolean) -> Unit,
    addQuestionNote: Boolean,
    onFinishCards: () -> Unit,
    iconResType: ImageResType,
    editBtnLabel: TextRes?,
    finishBtnLabel: TextRes,
) {
    // The items are stacked in a column with padding4 above and below.
    Column(modifier = Modifier.padding(vertical = Dimen.padding4)) {
        // The note item appears only when editBtnLabel is not null. Its click passes
        // addQuestionNote through unchanged, so one instance of this menu offers a note for one
        // side only.
        editBtnLabel?.let {
            BottomSheetMenuItem(text = it, icon = ImageRes.IcoNote, onClick = { onAddNote(addQuestionNote) })
        }
        // The finish item is always shown. Its icon is iconResType when that is an ImageRes; any
        // other ImageResType falls back to IcoChecked. For example, a value of type ImageRes is
        // drawn as given, while one of another ImageResType type shows the check icon.
        BottomSheetMenuItem(
            text = finishBtnLabel,
            icon = iconResType as? ImageRes ?: ImageRes.IcoChecked,
            onClick = onFinishCards,
        )
    }
}

/** Sheet of the card summary's menu: subject and unit on top, then note and change-unit options. */
@Composable
internal fun MoreOptionsBottomSheet(
    subjectName: TextRes,
    unitName: TextRes,
    subjectIcon: ImageResType,
    canAddNote: Boolean,
    onAddNoteClick: (isQuestion: Boolean) -> Unit,
    onChangeUnitClick: () -> Unit,
) {
    BottomSheetContent {
        Column(modifier = Modifier.padding(vertical = Dimen.padding4)) {
            // Header row: the subject cover next to the subject name and the unit name.
            Row(
                modifier = Modifier.padding(horizontal = Dimen.padding6, vertical = Dimen.padding2),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
            ) {
                // The cover uses the same cropped, rounded small-subject size as the subject list
                // rows.
                Image(
                    painter = imageResource(subjectIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(Dimen.smallSubjectCoverWidth, Dimen.smallSubjectCoverHeight)
                        .clip(RoundedCornerShape(Dimen.roundCorner10)),
                    contentScale = ContentScale.Crop,
                )
                // The subject name is drawn above the unit name, which is smaller and in the
                // secondary colour.
                Column {
                    TextPrimary(res = subjectName, font = Font.Semi16)
                    TextPrimary(res = unitName, font = Font.Regular14, color = Phase6Theme.colors.secondary)
                }
            }
            // Both note items appear together or not at all. The question item calls back with
            // true and the answer item with false.
            if (canAddNote) {
                BottomSheetMenuItem(
                    text = CardSummaryOptionsText.AddNoteQuestion,
                    icon = ImageRes.IcoNote,
                    onClick = { onAddNoteClick(true) },
                )
                BottomSheetMenuItem(
                    text = CardSummaryOptionsText.AddNoteAnswer,
                    icon = ImageRes.IcoNote,
                    onClick = { onAddNoteClick(false) },
                )
            }
            // Changing the unit is offered whatever the value of canAddNote.
            BottomSheetMenuItem(
                text = CardSummaryOptionsText.ChangeUnit,
                icon = ImageRes.IcoFolder,
                onClick = onChangeUnitClick,
            )
        }
    }
}

/** Texts of the sheet options that have no TextRes member of their own, by their resource keys. */
private object CardSummaryOptionsText {
    /**
     * Each TextRes is built from a key string, so the key must match an existing text resource
     * exactly.
     */
    val AddNoteQuestion = TextRes("kmm_practice_more_options_add_note_question")
    val AddNoteAnswer = TextRes("kmm_practice_more_options_add_note_answer")
    val ChangeUnit = TextRes("change_unit")
}
