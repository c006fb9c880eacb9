/*
 * Shows one book series from the shop. The node resolves a Koin view model, sends it an Init
 * intent when it appears, and renders the state it exposes. Every tap, the system back key and
 * each dialog button is turned into an Intent for that view model. One-shot actions come back the
 * other way and go to handleBookSeriesAction, together with the root navigator and the message
 * manager. The body shows a no-connection placeholder, an unknown-error placeholder, a shimmer
 * sized by booksCount, or the book list, checked in that order. The redeem-for-free dialog is
 * drawn whenever the state carries its bundle.
 */
package de.obviza.ui.node.shop

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.shop.ShopBookSetBookInfoModel
import de.obviza.shared.domain.model.shop.ShopBookSetDetailedInfoModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.shop.bookseries.ShopBookSeriesViewContract
import de.obviza.shared.presentation.viewmodel.shop.bookseries.ShopBookSeriesViewContract.Intent
import de.obviza.shared.presentation.viewmodel.shop.bookseries.ShopBookSeriesViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.UnknownErrorPlaceHolder
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.node.Node
import de.obviza.ui.node.shop.composition.ShopRedeemForFreeDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

/**
 * Parcelize makes the node Parcelable, so its constructor values can be written to and restored
 * from a Parcel. booksCount is never sent to the view model; it is used only to size the loading
 * shimmer.
 */
@Parcelize
class ShopBookSeriesNode(
    val bookSetId: Int?,
    private val booksCount: Int?,
    val bookSetUrl: String?,
    val bookCountryIdFilter: String?,
    val userRole: UserRole?
) : Node() {

    @Composable
    override fun Content() {
        // Throws IllegalStateException if the composition has no ViewModelStoreOwner, because the
        // view model must live in that owner's store.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The arguments are positional: no key, empty CreationExtras, no qualifier, the current
        // Koin scope and no parameters. Without a key, the store holds one ShopBookSeriesViewModel
        // for this owner.
        val viewModel: ShopBookSeriesViewModel = resolveViewModel(
            ShopBookSeriesViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // The root navigator is taken here as a ShopNavigatorDelegate and is only handed on to the
        // action handler.
        val delegate: ShopNavigatorDelegate = LocalRootNodeNavigator.current
        val manager = LocalMessage.current
        val viewState: ShopBookSeriesViewContract.State = getViewState(viewModel)

        // The system back key sends the same ClickBack intent as the toolbar button, so both paths
        // share one handling in the view model.
        BackHandler { viewModel.obtainIntent(Intent.ClickBack) }
        // The view model's cleanup is called by hand when the node leaves the screen.
        OnDisappear { viewModel.onCleared() }
        // Init carries every constructor value except booksCount. This is the only place the set
        // id, URL, country filter and role reach the view model.
        OnAppear {
            viewModel.obtainIntent(
                Intent.Init(bookSetId, bookSetUrl, bookCountryIdFilter, userRole)
            )
        }
        // Actions are separate from the state: navigation and messages arrive here and are handled
        // once each, instead of being drawn from viewState.
        viewModel.observeActionState { action ->
            handleBookSeriesAction(
                action,
                navigator = delegate,
                message = manager
            )
        }

        // The dialog exists only while redeemForFreeDialogBundle is non-null. The success callback
        // forwards the dialog's value inside ClickSuccessRedeemForFreeDialog, while cancel and
        // dismiss send their own intents.
        viewState.redeemForFreeDialogBundle?.let { bundle ->
            ShopRedeemForFreeDialog(
                bundle.inAppId,
                bundle.availableItemsText,
                { viewModel.obtainIntent(
                    Intent.ClickSuccessRedeemForFreeDialog(it)
                ) },
                { viewModel.obtainIntent(Intent.ClickCancelRedeemForFreeDialog) },
                { viewModel.obtainIntent(Intent.ClickDismissRedeemForFreeDialog) }
            )
        }

        // booksCount comes from the constructor, not from the state, so the shimmer can show the
        // expected number of rows before any data has loaded.
        ContentView(
            onBack = { viewModel.obtainIntent(Intent.ClickBack) },
            loading = viewState.loading,
            userSigned = viewState.isUserSigned,
            noConnectionError = viewState.noConnectionError,
            unknownError = viewState.unknownError,
            booksCount = booksCount,
            model = viewState.data,
            onSelectBook = { viewModel.obtainIntent(Intent.ClickSelectBook(it)) },
            onTestBook = { viewModel.obtainIntent(Intent.ClickTestBook(it)) },
            onBuyBook = { viewModel.obtainIntent(Intent.ClickBuyBook(it)) },
            onInfoBook = { viewModel.obtainIntent(Intent.ClickInfoBook(it)) },
            onReserveNowBook = { viewModel.obtainIntent(Intent.ClickReserveNowBook(it)) },
            onRetryAgain = { viewModel.obtainIntent(Intent.ClickRetryAgain) },
            onSkipBookSelection = { viewModel.obtainIntent(Intent.ClickSkipBookSelection) }
        )
    }

    /**
     * Holds no state of its own: it draws only from its arguments and reports taps through the
     * callbacks it is given.
     */
    @Composable
    private fun ContentView(
        onBack: () -> Unit,
        loading: Boolean,
        userSigned: Boolean,
        noConnectionError: Boolean,
        unknownError: Boolean,
        booksCount: Int?,
        model: ShopBookSetDetailedInfoModel?,
        onSelectBook: (ShopBookSetBookInfoModel) -> Unit,
        onTestBook: (ShopBookSetBookInfoModel) -> Unit,
        onBuyBook: (ShopBookSetBookInfoModel) -> Unit,
        onInfoBook: (ShopBookSetBookInfoModel) -> Unit,
        onReserveNowBook: (ShopBookSetBookInfoModel) -> Unit,
        onRetryAgain: () -> Unit,
        onSkipBookSelection: () -> Unit
    ) {
        Column(Modifier.fillMaxSize()) {
            Toolbar(onBack)

            Box(Modifier.padding(horizontal = Dimen.padding4)
                .fillMaxSize()) {
                // The branch order sets priority. For example, if noConnectionError and loading
                // are both true, only the no-connection placeholder is shown. The list appears
                // only when no error flag and no loading flag is set.
                when {
                    noConnectionError -> {
                        NoInternetConnectionPlaceHolder(onTryAgain = onRetryAgain)
                    }
                    unknownError -> {
                        UnknownErrorPlaceHolder(onTryAgain = onRetryAgain)
                    }
                    loading -> {
                        ShimmerView(userSigned = userSigned, booksCount = booksCount)
                    }
                    else -> {
                        Column(Modifier.fillMaxSize()) {
                            // weight(1f) gives the list the height that is left over, so the skip
                            // button below it stays on screen.
                            BookSeriesList(
                                modifier = Modifier.weight(1f),
                                userSigned = userSigned,
                                model = model,
                                onSelectBook = onSelectBook,
                                onTestBook = onTestBook,
                                onBuyBook = onBuyBook,
                                onInfoBook = onInfoBook,
                                onReserveNowBook = onReserveNowBook
                            )

                            // Users who are not signed in get a skip button under the list.
                            // Signed-in users get listFooter inside the list instead.
                            if (!userSigned) {
                                SkipButton(onSkip = onSkipBookSelection)
                            }
                        }
                    }
                }
            }

        }

    }

    @Composable
    private fun Toolbar(
        onBack: () -> Unit
    ) {
        // The title and the back-button slots are passed by position.
        TopNavigationBarLite(
            { toolbarTitle() },
            { toolbarBackButton(onBack) }
        )
    }

    @Composable
    private fun ShimmerView(
        modifier: Modifier = Modifier,
        userSigned: Boolean,
        booksCount: Int?
    ) {
        Column(modifier.fillMaxSize()) {
            // The row height of 116.dp matches ListItem, so the placeholder has the same layout as
            // the real rows. A null booksCount gives zero shimmer rows, leaving only the footer.
            ShimmerContainer(
                modifier = Modifier.fillMaxSize().clipRounded(),
                height = 116.dp,
                padding = Dimen.padding1,
                itemsCount = booksCount ?: 0,
                shimmerItem = {
                    shimmerItem(modifier)
                },
                footer = { _ ->
                    shimmerFooter(booksCount, userSigned)
                }
            )
        }
    }

    @Composable
    private fun BookSeriesList(
        modifier: Modifier = Modifier,
        userSigned: Boolean,
        model: ShopBookSetDetailedInfoModel?,
        onSelectBook: (ShopBookSetBookInfoModel) -> Unit,
        onTestBook: (ShopBookSetBookInfoModel) -> Unit,
        onBuyBook: (ShopBookSetBookInfoModel) -> Unit,
        onInfoBook: (ShopBookSetBookInfoModel) -> Unit,
        onReserveNowBook: (ShopBookSetBookInfoModel) -> Unit
    ) {
        // With a null model nothing is drawn, not even the header.
        model?.let {
            LazyColumn(
                modifier = modifier.fillMaxSize().clipRounded(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding1)
            ) {
                // The header has square bottom corners, the rows have square top corners, and only
                // the last row has rounded bottom corners, so together they look like one card.
                item { Header(model = model) }
                // Example: with 3 books lastIndex is 2, so only index 2 gets rounded corners. With
                // no books it is -1, so no row matches.
                val lastIndex = model.books.lastIndex
                itemsIndexed(
                    items = model.books,
                    key = { _, item -> item.id }
                ) { index, item ->
                    ListItem(
                        model = item,
                        bottomRounded = index == lastIndex,
                        onSelectBook = onSelectBook,
                        onTestBook = onTestBook,
                        onBuyBook = onBuyBook,
                        onInfoBook = onInfoBook,
                        onReserveNowBook = onReserveNowBook
                    )
                }
                // The footer is added only for signed-in users, mirroring the skip button in
                // ContentView.
                if (userSigned) {
                    item { listFooter() }
                }
            }
        }
    }

    /**
     * The height is fixed at 169.dp. A null model draws nothing.
     */
    @Composable
    internal fun Header(modifier: Modifier = Modifier, model: ShopBookSetDetailedInfoModel?) {
        model?.let {
            ForegroundContainer(
                modifier = modifier.height(169.dp),
                bottomStart = 0.dp,
                bottomEnd = 0.dp
            ) {
                headerContent(model)
            }
        }
    }

    /**
     * The top corners are always square. Only the row marked bottomRounded gets
     * Dimen.roundCorner15 at the bottom.
     */
    @Composable
    internal fun ListItem(
        model: ShopBookSetBookInfoModel,
        bottomRounded: Boolean,
        onSelectBook: (ShopBookSetBookInfoModel) -> Unit,
        onTestBook: (ShopBookSetBookInfoModel) -> Unit,
        onBuyBook: (ShopBookSetBookInfoModel) -> Unit,
        onInfoBook: (ShopBookSetBookInfoModel) -> Unit,
        onReserveNowBook: (ShopBookSetBookInfoModel) -> Unit
    ) {
        ForegroundContainer(
            modifier = Modifier.height(116.dp).fillMaxWidth(),
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomStart = if (bottomRounded) Dimen.roundCorner15 else 0.dp,
            bottomEnd = if (bottomRounded) Dimen.roundCorner15 else 0.dp
        ) {
            // Each click callback is passed straight through to the row under its matching name.
            ShopBookSeriesNodeListItem(
                data = model,
                onReserveNowClick = onReserveNowBook,
                onBookInfoClick = onInfoBook,
                onTestBookClick = onTestBook,
                onBuyBookClick = onBuyBook,
                onSelectBookClick = onSelectBook
            )
        }
    }

    /**
     * The button fills the width and has Dimen.padding4 of space above and below it.
     */
    @Composable
    private fun SkipButton(modifier: Modifier = Modifier, onSkip: () -> Unit) {
        Box(modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            ButtonThird(
                modifier = Modifier
                    .padding(
                        top = Dimen.padding4,
                        bottom = Dimen.padding4
                    )
                    .fillMaxWidth(),
                text = TextRes.ShopBookSeriesBtnSkip,
                onClick = onSkip
            )
        }
    }

}
