/*
 * Starts loading the basket summary by sending one LoadAllData intent to the view model. The
 * intent is built from the node's inAppId, coupon and withResult flag plus the given accent
 * colour.
 */
package de.obviza.ui.node.basket.summary

import de.obviza.shared.presentation.viewmodel.basket.summary.BasketSummaryViewContract
import de.obviza.shared.presentation.viewmodel.basket.summary.BasketSummaryViewModel

private fun BasketSummaryViewModel.loadBasketSummaryData(node: BasketSummaryNode,accentColor:Int) {
    obtainIntent(
        BasketSummaryViewContract.Intent.LoadAllData(
            inAppId = node.inAppId,
            coupon = node.coupon,
            accentColor = accentColor,
            withResult = node.withResult
        )
    )
}
