/*
 * Shows the shop's camera barcode scanner screen, driven by a view model that receives user events
 * as intents and answers with a view state and one-off actions. Content gathers the view model,
 * the root navigator cast to a shop navigation delegate, the camera permission state and the
 * injected camera controller and barcode analyzer. It hands them as plain values and lambdas to
 * ContentView, which chooses between a connection error, an unknown error, the permission prompt
 * and the live scanner. Scans and button presses travel up as intents, while navigation and
 * messages come back as actions handled in observeActionState. Init is sent once, on first
 * composition, with the node's two constructor values, and the camera permission is requested
 * right after it when not yet granted.
 */
package de.obviza.ui.node.shop

import android.Manifest

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.CreationExtras

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.otaliastudios.cameraview.CameraView

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.model.shop.ShopScanStatusUi
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.shop.barcodescanner.ShopBarcodeScannerViewContract
import de.obviza.shared.presentation.viewmodel.shop.barcodescanner.ShopBarcodeScannerViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.CameraPreview
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonPrimarySmall
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.rememberCameraView
import de.obviza.ui.node.Node
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.util.camera.BarCodeAnalyzerModule
import de.obviza.ui.util.camera.CameraController
import de.obviza.ui.util.localized

import kotlinx.parcelize.Parcelize

import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

/**
 * Parcelize writes the two constructor properties into the parcel, so they are what survive saving
 * and restoring the node. They reach the view model only through the Init intent in Content. The
 * ExperimentalPermissionsApi opt-in covers the Accompanist permission calls used below.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Parcelize
class ShopBarcodeScannerNode(
    internal val isScanOnlyMode: Boolean,
    internal val userRole: UserRole?
) : Node() {

    /**
     * Stateful entry point. All view-model, navigation, permission and dependency-injection access
     * stays here, so ContentView and the private helpers below receive only values and callbacks.
     */
    @Composable
    override fun Content() {
        // Empty CreationExtras passes no arguments to the view model through this call. The
        // screen's inputs reach it only through the Init intent sent in the LaunchedEffect below.
        val viewModel: ShopBarcodeScannerViewModel = koinViewModel(extras = CreationExtras.Empty)
        // The state is read during composition, so each new view state recomposes Content and
        // rebuilds the arguments passed to ContentView.
        val viewState = viewModel.getViewState()
        // The cast requires the navigator supplied through LocalRootNodeNavigator to implement
        // ShopNavigatorDelegate. Any other navigator makes this line throw ClassCastException
        // during composition.
        val delegate = LocalRootNodeNavigator.current as ShopNavigatorDelegate
        // The status changes when the user answers the system dialog, and that change recomposes
        // ContentView so it can switch between the permission prompt and the scanner.
        val permissionState = rememberPermissionState(Manifest.permission.CAMERA)
        // Captured here because the action handler below uses it to show ShowMessage actions.
        val message = LocalMessage.current

        // remember keeps one Lazy across recompositions, so the Koin lookup happens on first read
        // rather than on every composition.
        val cameraController: CameraController by remember {
            // The injector is read once, when the remember block first runs. The Koin lookup
            // inside the lazy runs only when cameraController is first read, which happens when
            // the ContentView arguments are built.
            val component = _DiInjectorCore.shared
            lazy(KoinPlatformTools.defaultLazyMode()) { component.get<CameraController>() }
        }
        // The analyzer module uses the same lazy lookup as the controller and is later handed to
        // CameraPreview together with the controller and the camera view.
        val analyzerModule: BarCodeAnalyzerModule by remember {
            val component = _DiInjectorCore.shared
            lazy(KoinPlatformTools.defaultLazyMode()) { component.get<BarCodeAnalyzerModule>() }
        }
        // The CameraView is kept across recompositions, so changes to the scan status or the ISBN
        // do not rebuild the preview view.
        val cameraView = rememberCameraView()

        // System back does not pop the screen directly. It sends ClickBack, the same intent as the
        // toolbar close button and the Cancel button. The pop happens only when the view model
        // emits NavigateBack or NavigateBackWithResult.
        BackHandler { viewModel.obtainIntent(ShopBarcodeScannerViewContract.Intent.ClickBack) }

        // The view model's onCleared is called directly when this node disappears, so its cleanup
        // is tied to the OnDisappear callback.
        OnDisappear { viewModel.onCleared() }
        // Keyed on Unit, this effect runs once when Content enters composition and is not
        // restarted by later recompositions.
        LaunchedEffect(Unit) {
            // Init is sent before the permission request is launched, so the view model has the
            // scan-only flag and the user role from the start of this effect.
            viewModel.obtainIntent(ShopBarcodeScannerViewContract.Intent.Init(isScanOnlyMode, userRole))
            // When the camera is already granted, no dialog opens. Otherwise the system dialog
            // opens at once, and until the user answers, the status reads Denied, so the
            // permission prompt is rendered beneath the dialog.
            if (permissionState.status != PermissionStatus.Granted) {
                permissionState.launchPermissionRequest()
            }
        }
        // Each action maps to exactly one delegate call or to a message. Every navigation action's
        // bundle is handed to the delegate as it is, and this handler does not read it.
        viewModel.observeActionState { action ->
            when (action) {
                is ShopBarcodeScannerViewContract.Action.NavigateBack -> delegate.popBackFromShopBarcodeScanner()
                is ShopBarcodeScannerViewContract.Action.NavigateBackWithResult -> delegate.popBackFromShopBarcodeScannerWithResult(action.bundle)
                is ShopBarcodeScannerViewContract.Action.NavigateToShopBookSetList -> delegate.navigateToShopBookSeriesFromBarcodeScanner(action.bundle)
                is ShopBarcodeScannerViewContract.Action.NavigateToShopBookDetails -> delegate.navigateToShopBookDetailsFromShopBarcodeScanner(action.bundle)
                is ShopBarcodeScannerViewContract.Action.NavigateToShopAddToWishlist -> delegate.navigateToShopAddToWishlistFromShopBarcodeScanner(action.bundle)
                is ShopBarcodeScannerViewContract.Action.NavigateToSystemAppInfo -> delegate.navigateToSystemAppInfoFromShopBarcodeScanner(action.bundle)
                is ShopBarcodeScannerViewContract.Action.ShowMessage -> message.send(action.message)
            }
        }

        // Back, the toolbar close button and the scanner's Cancel button all send ClickBack, so
        // they end in the same navigation. Retry, wishlist and app-info clicks become their own
        // intents.
        ContentView(
            onBack = { viewModel.obtainIntent(ShopBarcodeScannerViewContract.Intent.ClickBack) },
            // State
            scanOnlyMode = viewState.scanOnlyMode,
            isbn = viewState.isbn,
            wrongIsbn = viewState.wrongIsbn,
            scanStatus = viewState.scanStatus,
            noConnectionError = viewState.noConnectionError,
            unknownError = viewState.unknownError,
            permissionStatus = permissionState.status,
            // Scanner
            cameraController = cameraController,
            barcodeAnalyzerModule = analyzerModule,
            cameraView = cameraView,
            onScanSuccess = { isbn -> viewModel.obtainIntent(ShopBarcodeScannerViewContract.Intent.OnScanSuccess(isbn)) },
            onScanFailed = { viewModel.obtainIntent(ShopBarcodeScannerViewContract.Intent.OnScanFailed) },
            // Permission request
            onRequestPermission = { permissionState.launchPermissionRequest() },
            onOpenAppInfo = { viewModel.obtainIntent(ShopBarcodeScannerViewContract.Intent.ClickOpenAppInfo) },
            // Actions
            onClose = { viewModel.obtainIntent(ShopBarcodeScannerViewContract.Intent.ClickBack) },
            onRetry = { viewModel.obtainIntent(ShopBarcodeScannerViewContract.Intent.ClickRetryAgain) },
            onAddToWishlist = { viewModel.obtainIntent(ShopBarcodeScannerViewContract.Intent.ClickAddToWishlist) }
        )
    }

    /**
     * Which body appears depends only on the two error flags and the permission status. Every
     * interaction leaves through the callbacks.
     */
    @Composable
    private fun ContentView(
        onBack: () -> Unit,
        // State
        scanOnlyMode: Boolean,
        isbn: String?,
        wrongIsbn: String?,
        scanStatus: ShopScanStatusUi,
        noConnectionError: Boolean,
        unknownError: Boolean,
        permissionStatus: PermissionStatus,
        // Scanner
        cameraController: CameraController,
        barcodeAnalyzerModule: BarCodeAnalyzerModule,
        cameraView: CameraView,
        onScanSuccess: (String) -> Unit,
        onScanFailed: () -> Unit,
        // Permission request
        onRequestPermission: () -> Unit,
        onOpenAppInfo: () -> Unit,
        // Actions
        onClose: () -> Unit,
        onRetry: () -> Unit,
        onAddToWishlist: () -> Unit
    ) {
        // The toolbar sits on top in every state, and the chosen body fills the space below it.
        Column(modifier = Modifier.fillMaxSize()) {
            Toolbar(onBack = onBack)

            // The order of the branches sets priority. If both flags are true, the connection
            // error is shown. The scanner or the permission prompt appears only when both flags
            // are false. For example, noConnectionError=false with unknownError=true shows the
            // error card even when the camera is granted.
            when {
                // weight(1f) lets the error card fill the Column's height under the toolbar. Its
                // button sends ClickRetryAgain through onRetry.
                noConnectionError -> ForegroundContainer(
                    modifier = Modifier
                        .padding(start = Dimen.padding4, end = Dimen.padding4, bottom = Dimen.padding4)
                        .weight(1f),
                    alignment = Alignment.Center,
                    content = {
                        Image(
                            modifier = Modifier
                                .size(Dimen.sizeBig)
                                .aspectRatio(1f),
                            painter = painterResource(ImageRes.IcoNoConnection.res),
                            contentDescription = "",
                            colorFilter = ColorFilter.tint(ColorPalette.neutral4())
                        )
                        Spacer(Modifier.height(Dimen.padding4))
                        Text(
                            text = TextRes.ProductDetailConnectionError.localized(),
                            style = Phase6Theme.typography.bold20,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Spacer(Modifier.height(Dimen.padding3))
                        ButtonPrimarySmall(
                            title = TextRes.ProductDetailConnectionErrorTryAgain,
                            onClick = onRetry
                        )
                    }
                )

                // Same layout as the connection error, but with the error icon and text. The
                // button reuses the connection error's retry label and the same onRetry callback.
                unknownError -> ForegroundContainer(
                    modifier = Modifier
                        .padding(start = Dimen.padding4, end = Dimen.padding4, bottom = Dimen.padding4)
                        .weight(1f),
                    alignment = Alignment.Center,
                    content = {
                        Image(
                            modifier = Modifier
                                .size(Dimen.sizeBig)
                                .aspectRatio(1f),
                            painter = painterResource(ImageRes.IcoError.res),
                            contentDescription = "",
                            colorFilter = ColorFilter.tint(ColorPalette.neutral4())
                        )
                        Spacer(Modifier.height(Dimen.padding4))
                        Text(
                            text = TextRes.ProductDetailUnknownError.localized(),
                            style = Phase6Theme.typography.bold20,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Spacer(Modifier.height(Dimen.padding3))
                        ButtonPrimarySmall(
                            title = TextRes.ProductDetailConnectionErrorTryAgain,
                            onClick = onRetry
                        )
                    }
                )

                else -> {
                    // Holds either the scanner or the permission prompt, with the same side and
                    // bottom padding as the error cards.
                    Box(
                        modifier = Modifier
                            .padding(start = Dimen.padding4, end = Dimen.padding4, bottom = Dimen.padding4)
                            .fillMaxSize()
                    ) {
                        // PermissionStatus is either the Granted object or a Denied instance, so
                        // this when needs no else branch. Denied also covers a request that has
                        // not been answered yet.
                        when (permissionStatus) {
                            PermissionStatus.Granted -> {
                                // hideWrongIsbn comes from scanOnlyMode. In scan-only mode the
                                // add-to-wishlist panel stays hidden even when wrongIsbn is set.
                                ScannerView(
                                    cameraView = cameraView,
                                    scanStatus = scanStatus,
                                    hideWrongIsbn = scanOnlyMode,
                                    isbn = isbn,
                                    wrongIsbn = wrongIsbn,
                                    cameraController = cameraController,
                                    barcodeAnalyzerModule = barcodeAnalyzerModule,
                                    onScanSuccess = onScanSuccess,
                                    onScanFailed = onScanFailed,
                                    onCancel = onClose,
                                    onAddToWishlist = onAddToWishlist
                                )
                            }

                            is PermissionStatus.Denied -> CameraPermissionRequiredHolder(
                                shouldShowRationale = permissionStatus.shouldShowRationale,
                                onRequestPermission = onRequestPermission,
                                onOpenAppInfo = onOpenAppInfo
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Centred title row with the scan icon and the localized screen title, both tinted neutral5.
     * The close action calls onBack, which sends the same ClickBack intent as system back.
     */
    @Composable
    private fun Toolbar(onBack: () -> Unit) {
        TopNavigationBarLite(
            title = {
                Row(
                    modifier = Modifier
                        .clipToBounds()
                        .wrapContentSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding1, Alignment.CenterHorizontally),
                ) {
                    // The icon is only decorative, hence the empty content description. The title
                    // text beside it carries the meaning.
                    Icon(
                        modifier = Modifier.size(Dimen.sizeSmallMedium),
                        painter = painterResource(ImageRes.IcoScan.res),
                        contentDescription = "",
                        tint = ColorPalette.neutral5(),
                    )
                    Text(
                        text = TextRes.ShopBarcodeScanner.localized(),
                        color = ColorPalette.neutral5(),
                        style = Phase6Theme.typography.semi16,
                    )
                }
            },
            actions = {
                IconButton(onClick = onBack) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "",
                        tint = ColorPalette.neutral5(),
                    )
                }
            }
        )
    }

    /**
     * The single button picks its route from shouldShowRationale. True launches the system dialog
     * again. False sends ClickOpenAppInfo, which the view model can answer with
     * NavigateToSystemAppInfo.
     */
    @Composable
    private fun CameraPermissionRequiredHolder(
        shouldShowRationale: Boolean,
        onRequestPermission: () -> Unit,
        onOpenAppInfo: () -> Unit,
    ) {
        NoPermissionsImpl(
            icon = ImageRes.IcoScan,
            title = TextRes.ShopBarcodeCameraPermissionDisallowTitle,
            subtitle = TextRes.ShopBarcodeCameraPermissionDisallowSubtitle,
            buttonText = TextRes.ShopBarcodeCameraPermissionDisallowButtonRequestPermission,
            onButtonClick = {
                if (shouldShowRationale) {
                    // Android reports a rationale after the user has denied once but has not
                    // blocked further requests, so asking again still shows the dialog.
                    onRequestPermission()
                } else {
                    // Android reports no rationale after a permanent denial, and a new request
                    // then shows no dialog. Example: after the user denies twice,
                    // shouldShowRationale is false, so the button sends the user to app info to
                    // grant the camera there.
                    onOpenAppInfo()
                }
            }
        )
    }

    /**
     * Generic prompt layout: a card with a centred icon, title and subtitle above one primary
     * button. The icon is drawn untinted, and the button's text and action both come from the
     * caller.
     */
    @Composable
    private fun NoPermissionsImpl(
        modifier: Modifier = Modifier,
        icon: ImageRes,
        title: TextRes,
        subtitle: TextRes,
        buttonText: TextRes,
        onButtonClick: () -> Unit,
    ) {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the card all height not used by the button, which pushes the button
            // to the bottom of the column. Padding4 spacing separates the two.
            ForegroundContainer(
                modifier = Modifier.weight(1f), alignment = Alignment.Center,
                content = {
                    Image(
                        modifier = Modifier
                            .size(Dimen.sizeMedium)
                            .aspectRatio(1f),
                        painter = painterResource(icon.res),
                        contentDescription = ""
                    )
                    Spacer(Modifier.height(Dimen.padding2))
                    Text(
                        text = title.localized(), style = Phase6Theme.typography.bold20,
                        textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(Modifier.height(Dimen.padding2))
                    Text(
                        text = subtitle.localized(), style = Phase6Theme.typography.regular16,
                        textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth()
                    )
                }
            )
            // The button's text and its action both come from the caller.
            ButtonPrimary(
                title = buttonText, onClick = onButtonClick
            )
        }
    }

    /**
     * Shows the camera preview with a tinted scan frame over it. Below the preview sit the
     * optional wishlist panel and a Cancel button.
     */
    @Composable
    private fun ScannerView(
        cameraView: CameraView,
        backgroundColor: Color = Phase6Theme.colors.foreground,
        scanStatus: ShopScanStatusUi,
        hideWrongIsbn: Boolean,
        isbn: String?,
        wrongIsbn: String?,
        cameraController: CameraController,
        barcodeAnalyzerModule: BarCodeAnalyzerModule,
        onScanSuccess: (String) -> Unit,
        onScanFailed: () -> Unit,
        onCancel: () -> Unit,
        onAddToWishlist: () -> Unit
    ) {
        // The frame tint follows the scan status: NONE uses the theme primary, ERROR uses danger
        // and SUCCESS uses success. Because this when is an expression over the enum, it must list
        // every value to compile.
        val scanFrameColor = when (scanStatus) {
            ShopScanStatusUi.NONE -> Phase6Theme.colors.primary
            ShopScanStatusUi.ERROR -> ColorPalette.danger()
            ShopScanStatusUi.SUCCESS -> ColorPalette.success()
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
            horizontalAlignment = Alignment.Start
        ) {
            // The preview card takes the height not used by the panel and the Cancel button
            // beneath it.
            ForegroundContainer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                content = {
                    Box(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // The preview reports results through onScanSuccess with the scanned
                        // string, or through onScanFailed. Content turns these into OnScanSuccess
                        // and OnScanFailed intents.
                        CameraPreview(
                            modifier = Modifier
                                .matchParentSize()
                                .zIndex(1f),
                            view = cameraView,
                            controller = cameraController,
                            module = barcodeAnalyzerModule,
                            scanOnAction = true,
                            onScanSuccess = onScanSuccess,
                            onScanFailed = onScanFailed,
                        )
                        // zIndex 2 draws the corner frame above the preview, which uses zIndex 1.
                        // The frame is a centred square whose side equals the card's width minus
                        // padding.
                        Image(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(Dimen.padding4)
                                .fillMaxWidth()
                                .aspectRatio(1f)
                                .zIndex(2f),
                            painter = painterResource(ImageRes.CamScanCorners.res),
                            contentDescription = "",
                            colorFilter = ColorFilter.tint(scanFrameColor)
                        )
                    }
                }
            )
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The panel is visible only when wrongIsbn is set and scan-only mode is off. It
                // fades and expands in and collapses out. Because the preview card takes the
                // leftover height, the preview shrinks while the panel is open.
                AnimatedVisibility(
                    visible = wrongIsbn != null && !hideWrongIsbn,
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically(),
                    content = {
                        ShopScannerResultHolder(
                            onAdd = onAddToWishlist
                        )
                    }
                )
                // Cancel sends ClickBack through onCancel, the same intent as system back and the
                // toolbar close button.
                ButtonThird(
                    title = TextRes.ShopBarcodeScannerButtonCancel,
                    style = Phase6Theme.typography.semi18,
                    onClick = onCancel
                )
            }
        }
    }
}
