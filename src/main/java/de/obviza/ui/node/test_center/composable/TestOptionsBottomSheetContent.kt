package de.obviza.ui.node.test_center.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.BottomSheetMenuItem
import de.obviza.ui.theme.Dimen

/**
 * Shows the options for the test: rename or delete
 *
 * @param test The test to show the options for
 * @param onRenameTestOptionClick Called when user clicks on rename option
 * @param onDeleteTestOptionClick Called when user clicks on delete option
 */
@Composable
internal fun TestOptionsBottomSheetContent(
    test: TestCenterTestModel,
    onRenameTestOptionClick: (test: TestCenterTestModel) -> Unit,
    onDeleteTestOptionClick: (testId: String) -> Unit
) {

    BottomSheetContent {

        // Vertical padding keeps the first and last item off the sheet's edges. Items are listed
        // in order: rename, then delete.
        Column(
            modifier = Modifier.padding(vertical = Dimen.padding3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            BottomSheetMenuItem(
                text = TextRes.TestCenterOptionRename,
                icon = ImageRes.IcoEdit,
                onClick = { onRenameTestOptionClick(test) }
            )

            // Delete passes only the test id, while rename passes the whole model. Neither
            // callback closes the sheet here, so dismissing it is up to the caller.
            BottomSheetMenuItem(
                text = TextRes.TestCenterOptionDelete,
                icon = ImageRes.IcoTrash,
                onClick = { onDeleteTestOptionClick(test.testId) }
            )
        }
    }
}
