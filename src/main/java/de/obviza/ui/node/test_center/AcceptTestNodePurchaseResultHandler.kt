package de.obviza.ui.node.test_center

import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.presentation.viewmodel.accept_test.AcceptTestViewContract
import de.obviza.shared.presentation.viewmodel.accept_test.AcceptTestViewModel

// forwards a book purchase result to the view model
internal fun AcceptTestNodePurchaseResultHandler(
    viewModel: AcceptTestViewModel,
): (PurchaseResultDataBundle) -> Unit = { bundle ->
    val intent = AcceptTestViewContract.Intent.HandleBookPurchaseResult(
        inAppId = bundle.inAppId,
    )
    viewModel.obtainIntent(intent)
}
