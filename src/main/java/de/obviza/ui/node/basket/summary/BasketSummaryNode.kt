/*
 * Shows the basket summary for one in-app product. Content resolves BasketSummaryViewModel from
 * the current Koin scope and sends Init with the node's inAppId, coupon and withResult plus the
 * accent color. After that, every gesture is forwarded as an Intent. State drives the optional
 * dialogs and ContentView, which places a book header item at the top of the shared package list.
 * Every Action is handed, together with the message manager, to the navigator's
 * handleBasketSummaryAction. The node writes its three constructor values to a Parcel by hand, and
 * the CREATOR companion reads them back in the same order.
 */
package de.obviza.ui.node.basket.summary

import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.theme.LocalMessage
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackageHeaderBlockModel
import de.obviza.shared.domain.model.basket.PackageModel
import de.obviza.shared.domain.model.basket.PackageYearlyPriceModel
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.navigation.delegate.BasketSummaryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.basket.summary.BasketSummaryViewContract
import de.obviza.shared.presentation.viewmodel.basket.summary.BasketSummaryViewModel
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.findMessageManager
import de.obviza.ui.composable.findRootNodeNavigator
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.composable.getViewState
import de.obviza.ui.extension.Item
import de.obviza.ui.node.Node
import de.obviza.ui.node.basket.composition.BasketPackagesList
import de.obviza.ui.node.basket.composition.BasketPackagesListShimmer
import de.obviza.ui.node.basket.composition.BasketPlusFeaturesDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

@Suppress("FunctionName")
@Composable
internal fun BasketSummaryToolbarTitle() {
    // Binds the basket summary title text to the shared toolbar title composable.
    NavigationBarTitle(title = TextRes.BasketSummaryToolbarTitle)
}

/**
 * Implements Parcelable by hand below. inAppId, coupon and withResult are the whole persisted
 * state, so any new constructor value must also be added to writeToParcel and createFromParcel.
 */
class BasketSummaryNode(
    val inAppId: String,
    val coupon: String,
    val withResult: Boolean
) : Node(), Parcelable {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Resolves the view model from the current Koin scope
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Resolved by hand into the owner's ViewModelStore, with no key, qualifier or parameters.
        // This API needs the KoinInternalApi opt-in. The checkNotNull above throws
        // IllegalStateException when no owner is provided.
        val viewModel: BasketSummaryViewModel = resolveViewModel(
            vmClass = BasketSummaryViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            key = null,
            extras = CreationExtras.Empty,
            qualifier = null,
            scope = currentKoinScope(),
            parameters = null
        )
        // This cast is unchecked, so it throws ClassCastException if the root navigator is not a
        // BasketSummaryNavigatorDelegate.
        val rootNavigator = LocalRootNodeNavigator.current as BasketSummaryNavigatorDelegate
        // Read from the composition local and passed along with each Action to the navigator.
        val messageManager: MessageManager = LocalMessage.current

        val viewState = getViewState(viewModel)

        val listState = rememberLazyListState()

        // Converted to a packed ARGB Int because Init carries the accent as an Int, not as a
        // Compose Color.
        val accentColor = Phase6Theme.colors.accent.toArgb()

        // System back goes through the view model as ClickBack instead of popping the stack here.
        BackHandler { viewModel.obtainIntent(BasketSummaryViewContract.Intent.ClickBack) }
        OnDisappear { viewModel.onCleared() }

        // Unlike on the packages screen, action handling lives in the navigator. It receives every
        // Action as it comes, together with the message manager.
        viewModel.observeActionState { action ->
            rootNavigator.handleBasketSummaryAction(messageManager, action)
        }

        // Init is sent from OnAppear and carries all three node arguments plus the accent color.
        OnAppear {
            viewModel.obtainIntent(
                BasketSummaryViewContract.Intent.Init(inAppId, coupon, withResult, accentColor)
            )
        }

        viewState.blockingDialogBundle?.let {
            ZGWBlockingDialog(title = it.title)
        }

        // The close button and dismissing the dialog send different intents, so the view model can
        // tell them apart.
        viewState.plusFeaturesDialogBundle?.let {
            BasketPlusFeaturesDialog(
                res = it.title,
                data = it.data,
                onCloseClick = { viewModel.obtainIntent(BasketSummaryViewContract.Intent.ClickClosePlusFeaturesDialog) },
                onDismiss = { viewModel.obtainIntent(BasketSummaryViewContract.Intent.ClickDismissPlusFeaturesDialog) }
            )
        }

        // Shown only while upgradeInfoDialogBundle is non-null. Its title, subtitle and button
        // text all come from the bundle.
        viewState.upgradeInfoDialogBundle?.let {
            UpgradeInfoDialog(
                title = it.title,
                subtitle = it.subTitle,
                button = it.actionButtonText,
                onCloseClick = { viewModel.obtainIntent(BasketSummaryViewContract.Intent.ClickCloseUpgradeInfoDialog) },
                onDismiss = { viewModel.obtainIntent(BasketSummaryViewContract.Intent.ClickDismissUpgradeInfoDialog) },
            )
        }

        // Here the nullable selection is passed through unchanged. It is flattened to a String
        // only for the package list, while the header compares the nullable value directly.
        ContentView(
            loading = viewState.loading,
            noConnection = viewState.noConnection,
            selectedSubscriptionId = viewState.selectedSubscriptionId,
            bookDetails = viewState.bookDetails,
            packages = viewState.packages,
            headerBlock = viewState.headerBlock,
            yearlyPriceData = viewState.yearlyPriceData,
            additionalInfoData = viewState.additionalInfoData,
            actionButtonText = viewState.actionButtonText,
            actionButtonEnabled = viewState.actionButtonEnabled,
            listState = listState,
            onBack = { viewModel.obtainIntent(BasketSummaryViewContract.Intent.ClickBack) },
            onInfo = { viewModel.obtainIntent(BasketSummaryViewContract.Intent.ClickInfo) },
            onRetry = { viewModel.obtainIntent(BasketSummaryViewContract.Intent.ClickRetryAgain) },
            onSubscriptionClick = { viewModel.obtainIntent(BasketSummaryViewContract.Intent.ClickSubscriptionItem(it)) },
            onAgbClick = { viewModel.obtainIntent(BasketSummaryViewContract.Intent.ClickAGBLink(it)) },
            onActionButton = { viewModel.obtainIntent(BasketSummaryViewContract.Intent.ClickActionButton) },
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        noConnection: Boolean,
        selectedSubscriptionId: String?,
        bookDetails: ShopBookDetailsModel?,
        packages: List<PackageModel>,
        headerBlock: PackageHeaderBlockModel?,
        yearlyPriceData: PackageYearlyPriceModel?,
        additionalInfoData: PackageAdditionalInfoModel?,
        actionButtonText: TextRes,
        actionButtonEnabled: Boolean,
        listState: LazyListState,
        onBack: () -> Unit,
        onInfo: () -> Unit,
        onRetry: () -> Unit,
        onSubscriptionClick: (String) -> Unit,
        onAgbClick: (url: String) -> Unit,
        onActionButton: () -> Unit,
    ) {
        // The top bar comes first, then a padded body that fills the rest of the screen.
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            TopNavigationBar(onBack = onBack)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = Dimen.padding4, end = Dimen.padding4, bottom = Dimen.padding4)
            ) {
                // noConnection takes priority over loading. The content branch runs only when
                // there is a connection and loading is false.
                when {
                    noConnection -> {
                        NoInternetConnectionPlaceHolder(onRetry = onRetry)
                    }

                    loading -> {
                        ShimmerView(modifier = Modifier.weight(1f))
                    }

                    else -> {
                        // The content slot adds the book header to the lazy list as an extra item
                        // with the fixed key book_details_header.
                        BasketPackagesList(
                            modifier = Modifier.weight(1f),
                            state = listState,
                            selectedSubscriptionId = selectedSubscriptionId.orEmpty(),
                            packages = packages,
                            yearlyPrice = yearlyPriceData,
                            additionalInfo = additionalInfoData,
                            onPackageSelected = onSubscriptionClick,
                            onFooterActionClick = onAgbClick,
                            content = {
                                item("book_details_header") {
                                    // The header shares onSubscriptionClick with the package rows.
                                    // Choosing the book or a package therefore sends the same
                                    // ClickSubscriptionItem intent and updates one shared
                                    // selectedSubscriptionId.
                                    BookDetailsHeader(
                                        model = bookDetails,
                                        headerBlockModel = headerBlock,
                                        selectedSubscriptionId = selectedSubscriptionId,
                                        onSubscriptionClick = onSubscriptionClick,
                                        onInfoClick = onInfo
                                    )
                                }
                            }
                        )
                        // Uses the same alpha-only disabled look as the packages screen, so a tap
                        // still sends ClickActionButton.
                        ButtonPrimary(
                            text = actionButtonText,
                            onClick = onActionButton,
                            alpha = if (actionButtonEnabled) 1f else 0.3f
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun TopNavigationBar(
        onBack: () -> Unit,
    ) {
        // Takes positional arguments: an empty first slot and the back icon in the second. This
        // bar has no info icon; the info action lives in the header block instead.
        TopNavigationBarLite(
            {},
            {
                NavigationBarIcon(
                    image = ImageRes.IcoBack,
                    onClick = onBack
                )
            },
        )
    }

    @Composable
    internal fun BookDetailsHeader(
        model: ShopBookDetailsModel?,
        headerBlockModel: PackageHeaderBlockModel?,
        selectedSubscriptionId: String?,
        onSubscriptionClick: (String) -> Unit,
        onInfoClick: () -> Unit,
    ) {
        // Renders nothing when model is null. In that case the header block below is hidden too,
        // even if headerBlockModel is set.
        model?.let { book ->
            val isSelected =
                remember(selectedSubscriptionId) { mutableStateOf(selectedSubscriptionId == book.inAppId) }
            // Both values are remembered per selection. For example, with selectedSubscriptionId
            // "a1" and book.inAppId "a1", isSelected is true, giving the on radio icon and the
            // accent color below. Any other id gives the off icon and the primary color.
            val icon by remember(isSelected.value) {
                mutableStateOf(if (isSelected.value) ImageRes.IcoRadiobuttonOn else ImageRes.IcoRadiobuttonOff)
            }
            // A single color drives both the title text and the radio icon tint.
            val titleColor = if (isSelected.value) {
                Phase6Theme.colors.accent
            } else {
                Phase6Theme.colors.primary
            }

            Column(
                modifier = Modifier
            ) {
                ForegroundContainer {
                    Row(
                        modifier = Modifier.padding(
                            vertical = Dimen.padding8,
                            horizontal = Dimen.padding4
                        )
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            TextPrimary(
                                text = book.name,
                                font = Font.SemiBold17,
                                color = titleColor
                            )
                            Spacer(modifier = Modifier.height(Dimen.padding2))
                            // metaDescription is shown as raw text, not looked up as a resource.
                            TextPrimary(
                                text = TextRes.Raw(book.metaDescription),
                                font = Font.Regular14,
                            )
                        }
                        // Within this row, only the radio icon has a click handler. Tapping it
                        // selects the book by its inAppId.
                        NavigationBarIcon(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(start = Dimen.padding1)
                                .size(Dimen.smallIconSize),
                            image = icon,
                            color = titleColor,
                            onClick = { onSubscriptionClick(book.inAppId) }
                        )
                    }
                }
                // The price header row appears only when both the book and headerBlockModel are
                // present. Its info icon sends ClickInfo through onInfoClick.
                headerBlockModel?.let { header ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = Dimen.padding8),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            TextPrimary(
                                text = header.subtitle1,
                                font = Font.Regular18
                            )
                            TextPrimary(
                                text = header.subtitle2,
                                font = Font.Semi24,
                                color = Phase6Theme.colors.accent
                            )
                        }
                        NavigationBarIcon(
                            image = ImageRes.IcoInfo,
                            onClick = onInfoClick,
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun ShimmerView(modifier: Modifier = Modifier) {
        // Passes HeaderShimmer as the slot, so the loading state gets a header placeholder where
        // BookDetailsHeader will appear.
        BasketPackagesListShimmer(modifier = modifier) { shimmer ->
            HeaderShimmer(shimmer)
        }
    }

    /**
     * Mirrors BookDetailsHeader's layout, using the same container, paddings, weights and
     * alignments, with shimmer boxes where the texts and icons go.
     */
    @Composable
    private fun HeaderShimmer(shimmer: Shimmer) {
        Column(
            modifier = Modifier
        ) {
            ForegroundContainer {
                Row(
                    modifier = Modifier.padding(
                        vertical = Dimen.padding8,
                        horizontal = Dimen.padding4
                    )
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        // Two stacked boxes, 100x20 dp and 200x26 dp, fill the positions of the
                        // title and the description.
                        Item(
                            shimmer = shimmer,
                            modifier = Modifier.size(100.dp, 20.dp)
                        )
                        Spacer(modifier = Modifier.height(Dimen.padding2))
                        Item(
                            shimmer = shimmer,
                            modifier = Modifier.size(200.dp, 26.dp)
                        )
                    }
                    // A rounded square in the radio icon's position, with the same small icon size
                    // and start padding.
                    Item(
                        shimmer = shimmer,
                        modifier = Modifier
                            .padding(start = Dimen.padding1)
                            .size(Dimen.smallIconSize)
                            .clip(RoundedCornerShape(Dimen.roundCorner3))
                    )
                }
            }
            // Placeholder for the price header row. It is always drawn while loading.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Dimen.padding8),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Item(
                        shimmer = shimmer,
                        modifier = Modifier.size(100.dp, 20.dp)
                    )
                    Item(
                        shimmer = shimmer,
                        modifier = Modifier.size(150.dp, 26.dp)
                    )
                }
                // Fills the place of the info icon at the small icon size.
                Item(
                    shimmer = shimmer,
                    modifier = Modifier
                        .padding(end = Dimen.padding4)
                        .size(Dimen.smallIconSize)
                        .clip(RoundedCornerShape(Dimen.roundCorner3))
                )
            }
        }
    }

    @Composable
    private fun UpgradeInfoDialog(
        title: TextRes,
        subtitle: TextRes,
        button: TextRes,
        onCloseClick: () -> Unit,
        onDismiss: () -> Unit,
    ) {
        // Cancelling and outside-click dismissal are both enabled, and no head icon is shown. The
        // full-width button calls onCloseClick, which is kept separate from onDismiss.
        CommonDialog(
            isCancelable = true,
            headIcon = null,
            title = title,
            description = subtitle,
            dismissOnClickOutside = true,
            content = {
                ButtonPrimary(text = button, onClick = onCloseClick, modifier = Modifier.fillMaxWidth())
            },
            onDismiss = onDismiss,
        )
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents() = 0

    /**
     * Writes inAppId, then coupon, then withResult as 1 or 0. createFromParcel must read the
     * values in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(inAppId)
        dest.writeString(coupon)
        dest.writeInt(if (withResult) 1 else 0)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on the class. The
     * Android Parcelable machinery looks up that field when it restores the node.
     */
    companion object CREATOR : Parcelable.Creator<BasketSummaryNode> {
        /**
         * readString()!! throws NullPointerException if a string slot holds null. withResult is
         * true for any non-zero int, so the 1 written above restores true.
         */
        override fun createFromParcel(parcel: Parcel) = BasketSummaryNode(
            inAppId = parcel.readString()!!,
            coupon = parcel.readString()!!,
            withResult = parcel.readInt() != 0
        )

        /**
         * The array factory required by Parcelable.Creator; all entries start as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<BasketSummaryNode>(size)
    }

}
