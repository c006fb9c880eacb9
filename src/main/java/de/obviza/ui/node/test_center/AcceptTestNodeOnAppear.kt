package de.obviza.ui.node.test_center

import de.obviza.shared.presentation.viewmodel.accept_test.AcceptTestViewContract
import de.obviza.shared.presentation.viewmodel.accept_test.AcceptTestViewModel

// runs once the content of AcceptTestNode appears
suspend fun AcceptTestNodeOnAppear(
    viewModel: AcceptTestViewModel,
    node: AcceptTestNode,
    accentColor: Int,
) {
    // Asks for one full data load; rid, role and extendedDemo become cardRecordId, cardSide and
    // isTestDemoCard.
    viewModel.obtainIntent(
        AcceptTestViewContract.Intent.LoadAllData(
            languageCode = node.targetLanguageCode,
            subjectId = node.subjectId,
            cardRecordId = node.rid,
            cardSide = node.role,
            isTestDemoCard = node.extendedDemo,
            testId = node.sharedTestId,
            bookInAppId = node.inAppId,
            subjectName = node.subjectName,
            cardsCount = node.cardsCount,
            accentColorHex = accentColor
        )
    )
}
