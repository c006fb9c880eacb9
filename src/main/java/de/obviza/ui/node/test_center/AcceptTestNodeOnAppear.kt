/*
 * Starts loading the accept-test screen by sending one LoadAllData intent, built from the node's
 * arguments and the given accent colour.
 */
package de.obviza.ui.node.test_center

import de.obviza.shared.presentation.viewmodel.accept_test.AcceptTestViewContract
import de.obviza.shared.presentation.viewmodel.accept_test.AcceptTestViewModel

// runs once the content of AcceptTestNode appears
suspend fun AcceptTestNodeOnAppear(
    viewModel: AcceptTestViewModel,
    node: AcceptTestNode,
    accentColor: Int,
) {
    // Nullable string arguments fall back to empty strings through orEmpty. Role, extendedDemo,
    // inAppId, subjectName and cardsCount are passed as they are.
    viewModel.obtainIntent(
        AcceptTestViewContract.Intent.LoadAllData(
            targetLanguageCode = node.targetLanguageCode.orEmpty(),
            subjectId = node.subjectId.orEmpty(),
            rid = node.rid.orEmpty(),
            role = node.role,
            extendedDemo = node.extendedDemo,
            sharedTestId = node.sharedTestId.orEmpty(),
            inAppId = node.inAppId,
            subjectName = node.subjectName,
            cardsCount = node.cardsCount,
            accentColor = accentColor
        )
    )
}
