/*
 * Renders the screen for accepting a test and connects it to an AcceptTestViewModel resolved
 * through Koin. On first composition the node sends its constructor arguments to the view model as
 * an OnAppear intent. It then redraws from the view state, showing a shimmer, a no-connection or
 * unknown-error placeholder, or the test content with its buttons. User input goes to the view
 * model as intents, and the view model's action states go to a handler together with the root
 * navigator and message manager. The node is Parcelable, so writeToParcel and
 * Creator.createFromParcel must keep the same field order and types.
 */
package de.obviza.ui.node.test_center

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.test_center.AcceptTestActionModel
import de.obviza.shared.domain.model.test_center.AcceptTestInfoModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.AcceptTestNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.accept_test.AcceptTestViewContract
import de.obviza.shared.presentation.viewmodel.accept_test.AcceptTestViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.findMessageManager
import de.obviza.ui.composable.findRootNodeNavigator
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.navigation.extension.handleBasketSummaryResult
import de.obviza.ui.node.Node
import de.obviza.ui.node.shop.composition.ShopRedeemForFreeDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import android.view.Gravity
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.unit.dp
import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.HtmlText
import de.obviza.ui.composable.Image
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.Text
import de.obviza.ui.composable.shimmer.Shimmer
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * Launch arguments for the screen; they are stored unchanged here and only converted when Content
 * builds the OnAppear intent.
 */
@Suppress("LongParameterList")
class AcceptTestNode(
    internal val targetLanguageCode: String?,
    internal val subjectId: String?,
    internal val rid: String?,
    internal val role: UserRole,
    internal val extendedDemo: Boolean,
    internal val sharedTestId: String?,
    internal val inAppId: String?,
    internal val subjectName: String?,
    internal val cardsCount: Int
) : Node() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AcceptTestNode> = Creator()
    }

    class Creator : Parcelable.Creator<AcceptTestNode> {
        /**
         * Reads fields in exactly the order writeToParcel writes them. Role is rebuilt from its
         * enum name, so a null or unknown name throws here. extendedDemo comes back true for any
         * non-zero int, matching the 1/0 that is written.
         */
        override fun createFromParcel(source: Parcel): AcceptTestNode {
            return AcceptTestNode(
                targetLanguageCode = source.readString(),
                subjectId = source.readString(),
                rid = source.readString(),
                role = UserRole.valueOf(source.readString()!!),
                extendedDemo = source.readInt() != 0,
                sharedTestId = source.readString(),
                inAppId = source.readString(),
                subjectName = source.readString(),
                cardsCount = source.readInt()
            )
        }

        override fun newArray(size: Int): Array<AcceptTestNode?> = arrayOfNulls(size)
    }

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Fails with an IllegalStateException carrying this message when the composition provides
        // no ViewModelStoreOwner.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Tying the view model to the owner's ViewModelStore keeps the same instance across
        // recompositions and configuration changes. resolveViewModel is the reason for the
        // KoinInternalApi opt-in.
        val viewModel: AcceptTestViewModel = resolveViewModel(
            vmClass = AcceptTestViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            extras = CreationExtras.Empty,
            scope = currentKoinScope()
        )
        val navigatorDelegate = findRootNodeNavigator()
        val viewState = viewModel.getViewState()
        // The theme colour can only be read during composition, so it is converted to an ARGB Int
        // here and passed to the view model with OnAppear.
        val statusBarColor = Phase6Theme.colors.accent.toArgb()
        val messageManager = findMessageManager()
        // System back sends the same ClickBack intent as the close icon in the top bar, so both
        // paths behave the same.
        BackHandler {
            viewModel.obtainIntent(AcceptTestViewContract.Intent.ClickBack)
        }
        // The root navigator is required to implement ShopNavigatorDelegate. Basket summary
        // results go to a handler that wraps this view model.
        handleBasketSummaryResult(LocalRootNodeNavigator.current as ShopNavigatorDelegate, AcceptTestNodePurchaseResultHandler(viewModel))
        // The Unit key makes the effect run once per entry into composition, not on every
        // recomposition. Null targetLanguageCode, subjectId, rid and sharedTestId are replaced
        // with empty strings, while inAppId and subjectName stay nullable. For example, rid = null
        // arrives as "".
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(
                AcceptTestViewContract.Intent.OnAppear(
                    targetLanguageCode = targetLanguageCode.orEmpty(),
                    subjectId = subjectId.orEmpty(),
                    rid = rid.orEmpty(),
                    role = role,
                    extendedDemo = extendedDemo,
                    sharedTestId = sharedTestId.orEmpty(),
                    inAppId = inAppId,
                    subjectName = subjectName,
                    cardsCount = cardsCount,
                    statusBarColor = statusBarColor
                )
            )
        }
        // Each action state the view model emits is passed to AcceptTestNodeActionHandler together
        // with the navigator and message manager captured above.
        viewModel.observeActionState { actionState ->
            AcceptTestNodeActionHandler(actionState, navigatorDelegate, messageManager)
        }

        // The dialog is composed only while the bundle is non-null. Its success callback forwards
        // the text the dialog reports.
        viewState.redeemForFreeDialogBundle?.let {
            ShopRedeemForFreeDialog(
                inAppId = it.inAppId,
                availableItemsText = it.availableItemsText,
                onSuccessClick = { text ->
                    viewModel.obtainIntent(AcceptTestViewContract.Intent.ClickSuccessRedeemForFreeDialog(text))
                },
                onCancelClick = {
                    viewModel.obtainIntent(AcceptTestViewContract.Intent.ClickCancelRedeemForFreeDialog)
                },
                onDismiss = {
                    viewModel.obtainIntent(AcceptTestViewContract.Intent.ClickDismissRedeemForFreeDialog)
                }
            )
        }

        viewState.let {
            ContentView(
                it.loading,
                it.testInfo,
                it.acceptAction,
                it.noConnection,
                it.unknownError,
                onRetry = {
                    viewModel.obtainIntent(AcceptTestViewContract.Intent.ClickRetryAgain)
                },
                onPerformAction = {
                    viewModel.obtainIntent(AcceptTestViewContract.Intent.ClickPerformAction)
                },
                onLater = {
                    viewModel.obtainIntent(AcceptTestViewContract.Intent.ClickLater)
                },
                onBack = {
                    viewModel.obtainIntent(AcceptTestViewContract.Intent.ClickBack)
                }
            )
        }
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        testInfo: AcceptTestInfoModel?,
        acceptAction: AcceptTestActionModel?,
        noConnection: Boolean,
        unknownError: Boolean,
        onRetry: () -> Unit,
        onPerformAction: () -> Unit,
        onLater: () -> Unit,
        onBack: () -> Unit
    ) {
        // The top bar sits outside the padded column, and the column's top padding is zero, so the
        // body starts right under the bar.
        Column(modifier = Modifier.fillMaxSize()) {
            TopNavigationBar(loading, testInfo?.title, onBack)
            Column(
                modifier = Modifier
                    .padding(
                        start = Dimen.padding4,
                        top = Dimen.zero,
                        end = Dimen.padding4,
                        bottom = Dimen.padding4
                    )
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                horizontalAlignment = Alignment.Start
            ) {
                // Order decides the branch, and the first true case wins: loading beats
                // noConnection, which beats unknownError. If no flag is set and either testInfo or
                // acceptAction is null, nothing is drawn below the bar. For example, all flags
                // false with testInfo set but acceptAction null leaves the body empty.
                when {
                    loading -> {
                        // The weight lets the shimmer take the remaining height, which keeps the
                        // Later button at the bottom.
                        ShimmerView(modifier = Modifier.weight(1f))
                        LaterButton(onLater)
                    }

                    noConnection -> {
                        ForegroundContainer {
                            // Retry from either placeholder becomes the ClickRetryAgain intent.
                            AcceptTestNodeNoInternetPlaceholder { onRetry() }
                        }
                        LaterButton(onLater)
                    }

                    unknownError -> {
                        ForegroundContainer {
                            AcceptTestNodeUnknownErrorPlaceholder { onRetry() }
                        }
                        LaterButton(onLater)
                    }

                    testInfo != null && acceptAction != null -> {
                        TestContent(testInfo, acceptAction, onLater, onPerformAction)
                    }
                }
            }
        }
    }


    @Composable
    private fun TestContent(
        testInfo: AcceptTestInfoModel,
        acceptAction: AcceptTestActionModel,
        onLater: () -> Unit,
        onPerformAction: () -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding4)
        ) {
            // The weighted container fills the height left over by the buttons, and the body
            // scrolls inside it.
            ForegroundContainer(
                modifier = Modifier.weight(1f),
                content = { testContentBody(testInfo) }
            )
            Column(verticalArrangement = Arrangement.spacedBy(Dimen.padding2)) {
                LaterButton(onLater)
                ActionButton(
                    loading = acceptAction.loading,
                    textRes = acceptAction.text,
                    onClick = onPerformAction
                )
            }
        }
    }

    @Composable
    private fun LaterButton(
        onClick: () -> Unit
    ) {
        ButtonThird(
            text = TextRes.AcceptTestBtnLater,
            textStyle = Phase6Theme.typography.semi18,
            onClick = onClick
        )
    }

    @Composable
    private fun ActionButton(
        loading: Boolean,
        textRes: TextRes?,
        onClick: () -> Unit
    ) {
        // The button is disabled while the accept action is loading, and the trailing block shows
        // the content for that loading flag. A null text is passed through as it is.
        ButtonPrimary(
            text = textRes,
            trailingBlock = { AcceptTestNodeActionButtonContent(loading) },
            onClick = onClick,
            enabled = !loading,
            fillMaxWidth = true
        )
    }

    @Composable
    private fun TopNavigationBar(loading: Boolean, textRes: TextRes?, onBack: () -> Unit) {
        // The title is supplied as a lambda so it can be left out while loading. The only action
        // is the close icon.
        TopNavigationBarLite(
            title = { topNavigationTitle(loading, textRes) },
            actions = { topNavigationActions(onBack) }
        )
    }

    @Suppress("SameParameterValue")
    @Composable
    private fun ShimmerView(modifier: Modifier = Modifier) {
        // The shimmer is always visible here because this view is composed only in the loading
        // branch.
        ShimmerContainer(
            modifier = modifier,
            content = { shimmerContent(it) },
            visible = true
        )
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel. Role is stored by enum name, so renaming a
     * UserRole constant stops older parcels from being restored. The Boolean is stored as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(targetLanguageCode)
        dest.writeString(subjectId)
        dest.writeString(rid)
        dest.writeString(role.name)
        dest.writeInt(if (extendedDemo) 1 else 0)
        dest.writeString(sharedTestId)
        dest.writeString(inAppId)
        dest.writeString(subjectName)
        dest.writeInt(cardsCount)
    }
}

/** Image, name, description and the optional warning of the test to accept. */
@Composable
private fun testContentBody(testInfo: AcceptTestInfoModel) {
    // Vertical scrolling lets a long description scroll inside the fixed-height container instead
    // of pushing the buttons away.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(Dimen.padding4),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(modifier = Modifier.size(120.dp), resourceId = testInfo.image)
        Text(text = testInfo.name, style = Phase6Theme.typography.semi18, alignment = Alignment.CenterHorizontally)
        // The description is rendered as HTML with the regular font resource and centred gravity.
        HtmlText(
            modifier = Modifier.fillMaxWidth(),
            source = testInfo.description,
            fontId = R.font.proximanova_regular,
            textSize = 16,
            color = Phase6Theme.colors.primary,
            gravity = Gravity.CENTER
        )
        // The warning appears only when the model carries one, in the error colour.
        testInfo.warningMessage?.let {
            Text(text = it, style = Phase6Theme.typography.regular14, color = Phase6Theme.colors.error)
        }
    }
}

/** The title, hidden while the test loads. */
@Composable
private fun topNavigationTitle(loading: Boolean, textRes: TextRes?) {
    // While loading, the title slot stays empty. Outside loading, textRes can still be null when
    // testInfo is null.
    if (!loading) {
        Text(text = textRes, style = Phase6Theme.typography.semi18)
    }
}

@Composable
private fun topNavigationActions(onBack: () -> Unit) {
    // The close icon calls the same onBack as the system back handler.
    NavigationBarIcon(imageRes = ImageRes.IcoClose, tint = Phase6Theme.colors.accent, onClick = onBack)
}

/** Placeholders for the image, the name and the description lines. */
@Composable
private fun ColumnScope.shimmerContent(shimmer: Shimmer) {
    // The placeholders follow the body layout: a 120 dp block matches the test image size.
    shimmer.Item(modifier = Modifier.size(120.dp).align(Alignment.CenterHorizontally))
    // A 20 dp tall bar stands in for the test name.
    shimmer.Item(modifier = Modifier.fillMaxWidth().padding(top = Dimen.padding4).size(height = 20.dp, width = 200.dp))
    // Three 14 dp bars stand in for the description lines.
    repeat(3) {
        shimmer.Item(modifier = Modifier.fillMaxWidth().padding(top = Dimen.padding2).size(height = 14.dp, width = 280.dp))
    }
}
