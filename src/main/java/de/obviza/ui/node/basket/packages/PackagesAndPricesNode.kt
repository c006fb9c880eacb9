/*
 * Renders the packages-and-prices screen as a thin view over PackagesAndPricesViewModel. Content
 * fetches the view model, sends LoadAllData once with the node's subscriptionId and the accent
 * color, and turns every gesture into an Intent. The view model answers in two ways. State drives
 * the optional dialogs and ContentView. One-shot Actions are routed to the root navigator or the
 * message manager. ContentView shows exactly one body: the no-connection placeholder, a shimmer,
 * or the package list with its action button.
 */
package de.obviza.ui.node.basket.packages

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackageModel
import de.obviza.shared.domain.model.basket.PackageYearlyPriceModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.navigation.delegate.PackagesAndPricesNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.basket.packages.PackagesAndPricesViewContract
import de.obviza.shared.presentation.viewmodel.basket.packages.PackagesAndPricesViewContract.Action
import de.obviza.shared.presentation.viewmodel.basket.packages.PackagesAndPricesViewContract.Intent
import de.obviza.shared.presentation.viewmodel.basket.packages.PackagesAndPricesViewModel
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.findMessageManager
import de.obviza.ui.composable.findRootNodeNavigator
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.node.basket.composition.BasketPackagesList
import de.obviza.ui.node.basket.composition.BasketPackagesListShimmer
import de.obviza.ui.node.basket.composition.BasketPlusFeaturesDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

@Suppress("FunctionName")
@Composable
internal fun PackagesAndPricesToolbarTitle() {
    // Binds the screen's title text resource to the shared toolbar title composable.
    NavigationBarTitle(title = TextRes.PackagesAndPricesToolbarTitle)
}

/**
 * Parcelable screen node whose only carried state is subscriptionId. That value may be null and is
 * forwarded unchanged to the LoadAllData intent.
 */
@Suppress("Detekt.UseDataClass")
@Parcelize
class PackagesAndPricesNode(
    val subscriptionId: String?
) : Node() {

    @Composable
    override fun Content() {
        // Koin supplies the view model, and the node keeps no UI state of its own; everything
        // rendered below comes from viewState.
        val viewModel = koinViewModel<PackagesAndPricesViewModel>()
        // This cast is unchecked, so it throws ClassCastException on first composition if the root
        // navigator does not implement PackagesAndPricesNavigatorDelegate.
        val navigator = findRootNodeNavigator() as PackagesAndPricesNavigatorDelegate
        val viewState = getViewState<PackagesAndPricesViewContract.State>(viewModel)
        val message = findMessageManager()
        // The list state is remembered here in Content, not inside the list. Scroll position
        // therefore survives the list leaving composition while the shimmer or the placeholder is
        // shown.
        val packagesListState = rememberLazyListState()
        // The view model receives the accent as a packed ARGB Int, so the Compose Color is
        // converted here before it goes into the intent.
        val accentColor = Phase6Theme.colors.accent.toArgb()

        // System back does not pop directly. It sends ClickBack, and the view model answers with
        // an Action, such as NavigateBack, which is handled below.
        BackHandler {
            viewModel.obtainIntent(Intent.ClickBack)
        }

        // The view model's onCleared is called by hand when this node disappears.
        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, so loading starts once each time Content enters composition and is not
        // repeated on recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData(subscriptionId, accentColor))
        }

        // Each branch hands the Action's payload straight to the navigator or the message manager.
        // No decision logic lives here.
        viewModel.observeActionState { action ->
            when (action) {
                is Action.NavigateBack -> {
                    navigator.popBackFromPackagesAndPrices()
                }

                is Action.ShowMessage -> {
                    message.send(action.message)
                }

                is Action.NavigateToAGB -> {
                    navigator.navigateToOnboardingAGBFromPackagesAndPrices(action.bundle)
                }

                is Action.OnPurchaseSuccessful -> {
                    // A completed purchase pops this screen with a result bundle rather than with
                    // a plain back navigation.
                    navigator.popBackFromPackagesAndPricesWithResult(action.bundle)
                }
            }
        }

        // Each dialog is driven by its own nullable bundle and is composed independently. If the
        // view model sets several bundles, several dialogs are composed at once.
        viewState.blockingDialogBundle?.let {
            ZGWBlockingDialog(title = it.title)
        }

        // The close control and dismissing the dialog map to different intents, so the view model
        // can tell the two gestures apart.
        viewState.plusFeaturesDialogBundle?.let {
            BasketPlusFeaturesDialog(
                res = it.title,
                data = it.data,
                onDismiss = {
                    viewModel.obtainIntent(Intent.ClickClosePlusFeaturesDialog)
                },
                onCloseClick = {
                    viewModel.obtainIntent(Intent.ClickDismissPlusFeaturesDialog)
                }
            )
        }

        // Shown only while subscriptionExistsDialogBundle is non-null. Its title, subtitle and
        // button text all come from the bundle.
        viewState.subscriptionExistsDialogBundle?.let {
            SubscriptionExistsDialog(
                title = it.title,
                subTitle = it.subTitle,
                actionBtnText = it.actionButtonText,
                onCloseClick = {
                    viewModel.obtainIntent(Intent.ClickDismissSubscriptionExistsDialog)
                },
                onClose = {
                    viewModel.obtainIntent(Intent.ClickCloseSubscriptionExistsDialog)
                }
            )
        }

        // The nullable selection is flattened to a String here. Every callback only forwards to
        // obtainIntent, so all decisions stay in the view model.
        ContentView(
            loading = viewState.loading,
            noConnection = viewState.noConnection,
            selectedSubscriptionId = viewState.selectedSubscriptionId.orEmpty(),
            data = viewState.data,
            yearlyPriceData = viewState.yearlyPriceData,
            additionalInfoData = viewState.additionalInfoData,
            actionButtonText = viewState.actionButtonText,
            actionButtonEnabled = viewState.actionButtonEnabled,
            listState = packagesListState,
            onBackClick = {
                viewModel.obtainIntent(Intent.ClickBack)
            },
            onInfoClick = {
                viewModel.obtainIntent(Intent.ClickInfo)
            },
            onRetryClick = {
                viewModel.obtainIntent(Intent.ClickRetryAgain)
            },
            onSubscriptionClick = { id ->
                viewModel.obtainIntent(Intent.ClickSubscriptionItem(id))
            },
            onAGBClick = { id ->
                viewModel.obtainIntent(Intent.ClickAGBLink(id))
            },
            onActionClick = {
                viewModel.obtainIntent(Intent.ClickActionButton)
            }
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        noConnection: Boolean,
        selectedSubscriptionId: String,
        data: List<PackageModel>,
        yearlyPriceData: PackageYearlyPriceModel?,
        additionalInfoData: PackageAdditionalInfoModel?,
        actionButtonText: TextRes,
        actionButtonEnabled: Boolean,
        listState: LazyListState,
        onBackClick: () -> Unit,
        onInfoClick: () -> Unit,
        onRetryClick: () -> Unit,
        onSubscriptionClick: (String) -> Unit,
        onAGBClick: (String) -> Unit,
        onActionClick: () -> Unit
    ) {
        // The outer column holds the fixed top bar, then a padded body that fills the remaining
        // space.
        Column(
            modifier =
                Modifier
                    .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopNavigationBar(onBackClick, onInfoClick)
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(
                            start = Dimen.padding4,
                            end = Dimen.padding4,
                            bottom = Dimen.padding4
                        ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Order matters here. noConnection is tested first, so the placeholder wins even
                // while loading is true. The shimmer appears only when there is a connection and
                // loading is true.
                when {
                    noConnection -> {
                        NoInternetConnectionPlaceHolder(onRetryClick = onRetryClick)
                    }

                    loading -> {
                        // weight(1f) gives the shimmer all the height left in the column, which is
                        // the same slot the list uses.
                        ShimmerView(Modifier.weight(1f))
                    }

                    else -> {
                        // The list takes the remaining height through weight(1f), which keeps the
                        // action button pinned at the bottom of the padded column.
                        BasketPackagesList(
                            modifier = Modifier.weight(1f),
                            state = listState,
                            selectedSubscriptionId = selectedSubscriptionId,
                            packages = data,
                            yearlyPrice = yearlyPriceData,
                            additionalInfo = additionalInfoData,
                            onPackageSelected = onSubscriptionClick,
                            onFooterActionClick = onAGBClick
                        )

                        // The button stays clickable; a disabled state is only shown by a lower alpha
                        ButtonPrimary(
                            text = actionButtonText,
                            onClick = onActionClick,
                            alpha = if (actionButtonEnabled) 1f else 0.3f
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun TopNavigationBar(
        onBackClick: () -> Unit,
        onInfoClick: () -> Unit
    ) {
        // The title slot is empty. The back icon sits on the start side, tinted with the accent.
        // The info icon sits on the end with the default tint.
        TopNavigationBarLite(
            titleStart = {},
            start = {
                NavigationBarIcon(
                    icon = ImageRes.IcoBackArrow,
                    tint = Phase6Theme.colors.accent,
                    onClick = onBackClick
                )
            },
            end = {
                NavigationBarIcon(
                    icon = ImageRes.IcoInfo,
                    onClick = onInfoClick
                )
            }
        )
    }

    @Composable
    private fun SubscriptionExistsDialog(
        title: TextRes,
        subTitle: TextRes,
        actionBtnText: TextRes,
        onCloseClick: () -> Unit,
        onClose: () -> Unit
    ) {
        // visible is fixed to true because the caller composes this only while its bundle is
        // non-null. The single button and the dialog's own dismissal each reach a separate
        // callback.
        CommonDialog(
            visible = true,
            icon = ImageRes.IcoInfo,
            title = title,
            subtitle = subTitle,
            dismissible = true,
            content = {
                ButtonThird(
                    text = actionBtnText,
                    onClick = onCloseClick
                )
            },
            onDismiss = onClose
        )
    }

    @Composable
    private fun ShimmerView(modifier: Modifier = Modifier) {
        // A plain list shimmer with no extra header slot, unlike the summary screen.
        BasketPackagesListShimmer(
            modifier = modifier
        )
    }
}
