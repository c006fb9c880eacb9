/*
 * Holds every state value, callback and resource id that TestCenterContent takes. When invoked, it
 * passes them all, together with the Composer and change flags it receives, to that one call.
 */
package de.obviza.ui.node.test_center

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract
import de.obviza.ui.composable.BottomSheetState

/**
 * Nullable values such as bottomSheetState and the three bundles are passed on as given, with no
 * null check here. The star-projected callbacks are forwarded without casting.
 */
@Suppress("NAME_SHADOWING")
class TestCenterNodeKtExternalSyntheticLambda4 (
    val enabled: Boolean,
    val subject: SubjectCompactInfoModel,
    val showHints: Boolean,
    val selectedIndex: Int,
    val items: List<TestCenterTestModel>,
    val otherItems: List<TestCenterTestModel>,
    val bottomSheetState: BottomSheetState?,
    val testOptionsBundle: TestCenterViewContract.TestOptionsBundle?,
    val editTestDialogBundle: TestCenterViewContract.EditTestDialogBundle?,
    val deleteTestDialogBundle: TestCenterViewContract.DeleteTestDialogBundle?,
    val onCreateTest: () -> Unit,
    val onSelectTest: (Int) -> Unit,
    val onEditTest: (Int) -> Unit,
    val onDeleteTest: (Int) -> Unit,
    val onToggle: Function1<*, *>,
    val onRename: Function2<*, *, *>,
    val onOptionClick: Function1<*, *>,
    val onDialogDismiss: Function1<*, *>,
    val onEditConfirm: () -> Unit,
    val onDeleteConfirm: () -> Unit,
    val onOptionsDismiss: () -> Unit,
    val onBottomSheetDismiss: () -> Unit,
    val onSearchChanged: (String) -> Unit,
    val onBackClick: () -> Unit,
    val titleRes: Int,
    val emptyTextRes: Int,
    val paddingRes: Int
) : Function2<Composer, Int, Unit> {
    /**
     * All properties are vals fixed at construction, so repeated calls differ only in composer and
     * changed.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Each argument is named, so the order of the properties does not have to match the order
        // of the parameters.
        TestCenterContent(
            enabled = enabled,
            subject = subject,
            showHints = showHints,
            selectedIndex = selectedIndex,
            items = items,
            otherItems = otherItems,
            bottomSheetState = bottomSheetState,
            testOptionsBundle = testOptionsBundle,
            editTestDialogBundle = editTestDialogBundle,
            deleteTestDialogBundle = deleteTestDialogBundle,
            onCreateTest = onCreateTest,
            onSelectTest = onSelectTest,
            onEditTest = onEditTest,
            onDeleteTest = onDeleteTest,
            onToggle = onToggle,
            onRename = onRename,
            onOptionClick = onOptionClick,
            onDialogDismiss = onDialogDismiss,
            onEditConfirm = onEditConfirm,
            onDeleteConfirm = onDeleteConfirm,
            onOptionsDismiss = onOptionsDismiss,
            onBottomSheetDismiss = onBottomSheetDismiss,
            onSearchChanged = onSearchChanged,
            onBackClick = onBackClick,
            titleRes = titleRes,
            emptyTextRes = emptyTextRes,
            paddingRes = paddingRes,
            composer = composer,
            changed = changed
        )
    }
}
