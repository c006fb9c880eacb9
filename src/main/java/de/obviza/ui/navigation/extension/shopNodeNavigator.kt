/*
 * Passes results between navigation destinations through the coordinator's nodeResultManager. A
 * set function stores a bundle under a string key. A matching composable handler collects the flow
 * for that key, hands each value to its action and then clears the key. Each handler requires its
 * delegate to be an ExternalCoordinatorWrapper, keeps one remembered Job, starts the collector
 * under it on entering composition and cancels that Job's children on disposal.
 */
package de.obviza.ui.navigation.extension

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerResultDataBundle
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.ui.navigation.ExternalCoordinatorWrapper
import de.obviza.ui.navigation.QCoordinator
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

private const val basketSummaryResultKey = "basketSummaryResultKey"
private const val packagesAndPricesResultKey = "basketSummaryResultKey"
private const val shopBarcodeScannerResultKey = "shopBarcodeScannerResultKey"

fun QCoordinator.setShopBarcodeScannerResult(bundle: ShopBarcodeScannerResultDataBundle) {
    // Stores the bundle under the key that handleShopBarcodeScannerResult collects.
    this.nodeResultManager.setResult(shopBarcodeScannerResultKey, bundle)
}

@Composable
fun ShopNavigatorDelegate.handleShopBarcodeScannerResult(action: (ShopBarcodeScannerResultDataBundle) -> (Unit)) {
    // Throws IllegalArgumentException for any other delegate type; after the check, the smart cast
    // gives access to coordinator.
    require(this is ExternalCoordinatorWrapper)
    val coordinator = coordinator
    val coroutineScope = rememberCoroutineScope()
    // Remembered so that recomposition reuses the same Job; passing it to launch makes it the
    // collector's parent in place of the scope's own job.
    val resultCoroutineJob = remember {
        Job()
    }

    // Keyed on Unit, so the collector starts once on entering composition rather than on every
    // recomposition.
    DisposableEffect(Unit) {
        coroutineScope.launch(resultCoroutineJob) {
            coordinator.nodeResultManager.resultFlow(shopBarcodeScannerResultKey)
                .collect {
                    // Throws ClassCastException if a value of another type was stored under this
                    // key.
                    action(it as ShopBarcodeScannerResultDataBundle)

                    // Runs after the action, so the stored result is removed only once it has been
                    // handled.
                    coordinator.nodeResultManager.clearResult(shopBarcodeScannerResultKey)
                }
        }

        onDispose {
            // Stops the collector but leaves the Job itself active.
            resultCoroutineJob.cancelChildren()
        }
    }
}

fun QCoordinator.setBasketSummaryResult(bundle: PurchaseResultDataBundle) {
    this.nodeResultManager.setResult(basketSummaryResultKey, bundle)
}

@Composable
fun handleBasketSummaryResult(delegate: ShopNavigatorDelegate, action: (PurchaseResultDataBundle) -> (Unit)) {
    require(delegate is ExternalCoordinatorWrapper)
    val coordinator = delegate.coordinator
    val coroutineScope = rememberCoroutineScope()
    val resultCoroutineJob = remember {
        Job()
    }

    DisposableEffect(Unit) {
        // Collects, runs the action and clears the key in the same order as the barcode handler.
        coroutineScope.launch(resultCoroutineJob) {
            coordinator.nodeResultManager.resultFlow(basketSummaryResultKey)
                .collect {
                    action(it as PurchaseResultDataBundle)

                    coordinator.nodeResultManager.clearResult(basketSummaryResultKey)
                }
        }

        onDispose {
            resultCoroutineJob.cancelChildren()
        }
    }
}

fun QCoordinator.setPackagesAndPricesResult(bundle: PurchaseResultDataBundle) {
    this.nodeResultManager.setResult(packagesAndPricesResultKey, bundle)
}

@Composable
fun handlePackagesAndPricesResult(delegate: ShopNavigatorDelegate, action: (PurchaseResultDataBundle) -> (Unit)) {
    require(delegate is ExternalCoordinatorWrapper)
    val coordinator = delegate.coordinator
    val coroutineScope = rememberCoroutineScope()
    val resultCoroutineJob = remember {
        Job()
    }

    DisposableEffect(Unit) {
        coroutineScope.launch(resultCoroutineJob) {
            // Reads from basketSummaryResultKey, and clears that key again after the action has
            // run.
            coordinator.nodeResultManager.resultFlow(basketSummaryResultKey)
                .collect {
                    action(it as PurchaseResultDataBundle)

                    coordinator.nodeResultManager.clearResult(basketSummaryResultKey)
                }
        }

        onDispose {
            resultCoroutineJob.cancelChildren()
        }
    }
}
