/*
 * Sends one LoadAllData intent to the practice view model. The intent is built from the node's
 * practice parameters plus whether every requested permission is granted at that moment.
 */
package de.obviza.ui.node.practice.practice

import com.google.accompanist.permissions.MultiplePermissionsState
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewContract
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewModel

internal fun PracticeNode.loadAllDataOnAppear(
    viewModel: PracticeViewModel,
    permissionsState: MultiplePermissionsState
) {
    // The permission flag is read once here, so later permission changes must reach the view model
    // through syncPermissionStatus.
    viewModel.obtainIntent(
        PracticeViewContract.Intent.LoadAllData(
            selectedCards,
            practiceType,
            subjectId,
            learningDirection,
            dueCardsCountRegulaPractice,
            testId,
            permissionsState.allPermissionsGranted
        )
    )
}
