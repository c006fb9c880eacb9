/*
 * Runs the scanner screen's start-up work: it requests camera permission, then asks the view model
 * to load all data for the node's scan-only mode and user role.
 */
package de.obviza.ui.node.shop

import com.google.accompanist.permissions.PermissionState
import de.obviza.shared.presentation.viewmodel.shop.barcodescanner.ShopBarcodeScannerViewContract
import de.obviza.shared.presentation.viewmodel.shop.barcodescanner.ShopBarcodeScannerViewModel

fun ShopBarcodeScannerNode.onAppearLoadData(
    cameraPermissionState: PermissionState,
    viewModel: ShopBarcodeScannerViewModel
) {
    cameraPermissionState.launchPermissionRequest()

    viewModel.obtainIntent(
        intent = ShopBarcodeScannerViewContract.Intent.LoadAllData(
            scanOnlyMode = isScanOnlyMode,
            userRole = userRole
        )
    )
}
