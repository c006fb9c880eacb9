/*
 * Shows a searchable list of schools as a parcelable navigation node that carries an optional
 * school id, school name and referral id. Content resolves the view model through Koin, sends
 * every user event to it as an intent, passes one-off actions to a handler that shares the focus
 * requester and list state, and renders the view state. ContentView draws any open dialogs, then
 * picks one body: shimmer while loading, an error placeholder, an empty or not-found placeholder,
 * or the list. SchoolsList and SchoolItem round the corners only at the ends of the list, and
 * private top-level composables draw the row content, the shimmer row and the top bar.
 */
package de.obviza.ui.node.leaderboard

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolSearchModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.LeaderboardNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewContract
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.UnknownErrorPlaceHolder
import de.obviza.ui.composable.Keyboard
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.InputSearch
import de.obviza.ui.composable.SuspendableFocusRequester
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.focusRequester
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.keyboardAsState
import de.obviza.ui.composable.rememberHideKeyboardScrollConnection
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.node.Node
import de.obviza.ui.node.leaderboard.composable.LeaderboardAlreadyInSchoolDialog
import de.obviza.ui.node.leaderboard.composable.LeaderboardSchoolInvitationDialog
import de.obviza.ui.node.leaderboard.composable.LeaderboardSchoolSelectionDialog
import de.obviza.ui.theme.Dimen
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.ui.Alignment
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.shimmer.RectShape
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

@Parcelize
class LeaderboardSchoolSearchNode(
    internal val schoolId: Int?,
    internal val schoolName: String?,
    internal val referralId: Int?,
) : Node() {

    /**
     * Order inside Content: the view model, navigator and shared UI objects are obtained first,
     * then the back, disappear, action and appear hooks are registered, and ContentView renders
     * last from the current view state.
     */
    @Composable
    override fun Content() {
        // If no ViewModelStoreOwner is provided, checkNotNull throws IllegalStateException with
        // this message, so the screen cannot be composed without one.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The arguments after the store are, in order, no key, empty creation extras, no
        // qualifier, the current Koin scope and no parameters. With no key, the store's default
        // key for this class applies, so recompositions with the same owner get the same instance
        // back.
        val viewModel: LeaderboardSchoolSearchViewModel = resolveViewModel(
            LeaderboardSchoolSearchViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null,
        )
        // An unchecked cast: if the root navigator does not implement
        // LeaderboardNavigatorDelegate, this throws ClassCastException on the first composition.
        val navigator = LocalRootNodeNavigator.current as LeaderboardNavigatorDelegate

        // Every value passed to ContentView below is read from this state, so the screen redraws
        // whenever the view model publishes a new state.
        val viewState = viewModel.getViewState()

        // Remembered so one requester lives across recompositions. The search field and the action
        // handler share it, which lets a view-model action move focus to the input.
        val focusRequester = remember { SuspendableFocusRequester() }

        // Shared between the list and the action handler, so actions can scroll the list the user
        // sees. rememberLazyListState also keeps the scroll position across recreation.
        val lazyListState = rememberLazyListState()
        val keyboardController = LocalSoftwareKeyboardController.current
        val messageManager = LocalMessage.current

        // System back sends the same ClickBack intent as the top bar's arrow, so the view model
        // alone decides what back does, including any dialog that is open.
        BackHandler {
            viewModel.obtainIntent(LeaderboardSchoolSearchViewContract.Intent.ClickBack)
        }

        OnDisappear {
            viewModel.onCleared()
        }

        // Every action goes to the content action handler, inside the collector's coroutine.
        viewModel.observeActionState { action ->
            LeaderboardSchoolSearchNodeContentActionHandler(
                navigator, focusRequester, keyboardController, messageManager, lazyListState
            )(this, action)
        }

        // The handler receives the node itself, which gives it schoolId, schoolName and referralId
        // along with the view model.
        OnAppear {
            LeaderboardSchoolSearchNodeContentOnAppear(viewModel, this@LeaderboardSchoolSearchNode)()
        }

        // The state is passed as separate fields rather than as one object. Each callback only
        // wraps one intent, so all behaviour lives in the view model.
        ContentView(
            loading = viewState.loading,
            searchQuery = viewState.searchQuery,
            data = viewState.data,
            unknownError = viewState.unknownError,
            noConnectionError = viewState.noConnectionError,
            lazyListState = lazyListState,
            focusRequester = focusRequester,
            schoolSelectionDialogBundle = viewState.schoolSelectionDialogBundle,
            alreadyInSchoolDialogBundle = viewState.alreadyInSchoolDialogBundle,
            schoolInvitationDialogBundle = viewState.schoolInvitationDialogBundle,
            blockingLoadingDialogBundle = viewState.blockingLoadingDialogBundle,
            onBackClick = { viewModel.obtainIntent(LeaderboardSchoolSearchViewContract.Intent.ClickBack) },
            onSearchQueryChange = {
                viewModel.obtainIntent(
                    LeaderboardSchoolSearchViewContract.Intent.UpdateSearchQuery(
                        searchQuery = it
                    )
                )
            },
            onSchoolItemClick = { node ->
                viewModel.obtainIntent(LeaderboardSchoolSearchViewContract.Intent.ClickSchoolItem(node))
            },
            onSchoolSelectionDialogSetSchoolClick = { id, pw ->
                viewModel.obtainIntent(
                    LeaderboardSchoolSearchViewContract.Intent.ClickSetSchoolSchoolSelectionDialog(
                        id,
                        pw,
                    )
                )
            },
            onSchoolInvitationAcceptClick = { id, pw ->
                viewModel.obtainIntent(
                    LeaderboardSchoolSearchViewContract.Intent.ClickAcceptSchoolInvitationDialog(
                        id,
                        pw,
                    )
                )
            },
            onSchoolSelectionCancelButtonClick = {
                viewModel.obtainIntent(LeaderboardSchoolSearchViewContract.Intent.ClickCancelSchoolSelectionDialog)
            },
            onSchoolSelectionDialogDismiss = {
                viewModel.obtainIntent(LeaderboardSchoolSearchViewContract.Intent.ClickDismissSchoolSelectionDialog)
            },
            onAlreadyInSchoolDialogCancel = {
                viewModel.obtainIntent(LeaderboardSchoolSearchViewContract.Intent.ClickCancelAlreadyInSchoolDialog)
            },
            onAlreadyInSchoolDialogDismiss = {
                viewModel.obtainIntent(LeaderboardSchoolSearchViewContract.Intent.ClickDismissAlreadyInSchoolDialog)
            },
            onSchoolInvitationCancelButtonClick = {
                viewModel.obtainIntent(LeaderboardSchoolSearchViewContract.Intent.ClickCancelSchoolInvitationDialog)
            },
            onSchoolInvitationDismiss = {
                viewModel.obtainIntent(LeaderboardSchoolSearchViewContract.Intent.ClickDismissSchoolInvitationDialog)
            },
            onTryAgainClick = {
                viewModel.obtainIntent(LeaderboardSchoolSearchViewContract.Intent.ClickRetryAgain)
            }
        )
    }

    /**
     * Stateless apart from the local query copy. Dialogs are drawn before the layout and each
     * appears only while its bundle is non-null. Because the checks are independent, two or more
     * dialogs show at once if the state holds several bundles.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        lazyListState: LazyListState,
        focusRequester: SuspendableFocusRequester,
        searchQuery: String,
        data: List<LeaderboardSchoolSearchModel>,
        unknownError: Boolean,
        noConnectionError: Boolean,
        schoolSelectionDialogBundle: LeaderboardSchoolSearchViewContract.SchoolSelectionDialogBundle?,
        alreadyInSchoolDialogBundle: LeaderboardSchoolSearchViewContract.AlreadyInSchoolDialogBundle?,
        schoolInvitationDialogBundle: LeaderboardSchoolSearchViewContract.SchoolInvitationDialogBundle?,
        blockingLoadingDialogBundle: LeaderboardSchoolSearchViewContract.BlockingLoadingDialogBundle?,
        onBackClick: () -> Unit,
        onSearchQueryChange: (String) -> Unit,
        onSchoolItemClick: (LeaderboardSchoolSearchModel) -> Unit,
        onSchoolSelectionDialogSetSchoolClick: (schoolId: Int, schoolName: String) -> Unit,
        onSchoolInvitationAcceptClick: (schoolId: Int, schoolName: String) -> Unit,
        onSchoolSelectionCancelButtonClick: () -> Unit,
        onSchoolSelectionDialogDismiss: () -> Unit,
        onAlreadyInSchoolDialogCancel: () -> Unit,
        onAlreadyInSchoolDialogDismiss: () -> Unit,
        onSchoolInvitationCancelButtonClick: () -> Unit,
        onSchoolInvitationDismiss: () -> Unit,
        onTryAgainClick: () -> Unit
    ) {
        // Used only by the list's nested-scroll connection, which is remembered with this keyboard
        // state as an input.
        val keyboardState = keyboardAsState()

        // Keyed on searchQuery, so each new query from the view model replaces the field's local
        // copy. For example, a query reset to "" by the view model clears the text shown. Between
        // changes the field works on this copy.
        val query = remember(searchQuery) { mutableStateOf(searchQuery) }

        // Inside run the bundle is the receiver, so subTitle, schoolId and schoolName here are the
        // bundle's properties. They shadow the node's own schoolId and schoolName.
        schoolSelectionDialogBundle?.run {
            LeaderboardSchoolSelectionDialog(
                res = subTitle,
                schoolId = schoolId,
                schoolName = schoolName,
                onDismiss = onSchoolSelectionDialogDismiss,
                onCancelClick = onSchoolSelectionCancelButtonClick,
                onSetSchoolClick = onSchoolSelectionDialogSetSchoolClick,
            )
        }

        alreadyInSchoolDialogBundle?.run {
            LeaderboardAlreadyInSchoolDialog(
                res = subTitle,
                onDismiss = onAlreadyInSchoolDialogDismiss,
                onCancelClick = onAlreadyInSchoolDialogCancel
            )
        }

        schoolInvitationDialogBundle?.run {
            LeaderboardSchoolInvitationDialog(
                res = subTitle,
                schoolId = schoolId,
                schoolName = schoolName,
                onDismiss = onSchoolInvitationDismiss,
                onCancelClick = onSchoolInvitationCancelButtonClick,
                onAcceptSchoolClick = onSchoolInvitationAcceptClick
            )
        }

        // Only null or non-null matters here; the bundle's contents are not read.
        if (blockingLoadingDialogBundle != null) ZGWBlockingDialog()

        Column {
            TopNavigationBar(onBackClick = onBackClick)

            Column(Modifier
                .padding(horizontal = Dimen.padding4)
                .fillMaxSize()) {
                InputSearch(
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .padding(bottom = Dimen.padding4),
                    value = query,
                    query = null,
                    onValueChange = onSearchQueryChange
                )
                // Padding comes first, then imePadding, so the body's bottom edge sits above the
                // soft keyboard while it is open.
                val weightModifier = Modifier
                    .padding(bottom = Dimen.padding4)
                    .imePadding()

                Column(modifier = weightModifier) {
                    // Branch order sets priority. Loading beats both errors, no connection beats
                    // an unknown error, and the empty state shows only when neither error is set.
                    // For example, loading = true with noConnectionError = true shows the shimmer.
                    when {
                        // Loading
                        loading -> {
                            // weight(1f) comes from the enclosing Column scope and makes the
                            // shimmer take the height left in this column.
                            ShimmerView(modifier = Modifier.weight(1f))
                        }

                        noConnectionError ->
                            NoInternetConnectionPlaceHolder(retryHandler = onTryAgainClick)

                        unknownError ->
                            UnknownErrorPlaceHolder(retryHandler = onTryAgainClick)

                        data.isEmpty() -> {
                            // A query made only of spaces counts as blank, so "   " with no
                            // results shows the icon-based empty state, not the not-found one.
                            if (searchQuery.isNotBlank()) {
                                NotFoundPlaceholder(
                                    title = TextRes.LeaderboardSchoolSearchNotFoundHolderTitle,
                                    description =
                                    TextRes.LeaderboardSchoolSearchNotFoundHolderSubtitle,
                                    buttonEnabled = true,
                                )
                            } else {
                                NotFoundPlaceholder(
                                    image = ImageRes.IcoMySchool,
                                    title = TextRes.LeaderboardSchoolSearchEmptyHolderTitle,
                                    description =
                                    TextRes.LeaderboardSchoolSearchEmptyHolderSubtitle,
                                    buttonEnabled = true,
                                )
                            }
                        }

                        else -> {
                            // Reached only when data is non-empty and no loading or error flag is
                            // set.
                            SchoolsList(
                                modifier = Modifier.weight(1f),
                                data = data,
                                lazyListState = lazyListState,
                                keyboardState = keyboardState,
                                onSchoolItemClick = onSchoolItemClick
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * repeatSize of 80.dp matches the 80.dp height of shimmerContent, so each repeated placeholder
     * fills one row slot. The lambda ignores all three of its parameters.
     */
    @Composable
    private fun ShimmerView(modifier: Modifier = Modifier) {
        ShimmerContainer(
            modifier = modifier
                .fillMaxSize()
                .clipRounded(),
            repeatSize = 80.dp
        ) { _, _, _ ->
            shimmerContent()
        }
    }

    @Composable
    private fun SchoolsList(
        modifier: Modifier = Modifier,
        data: List<LeaderboardSchoolSearchModel>,
        lazyListState: LazyListState,
        keyboardState: State<Keyboard>,
        onSchoolItemClick: (LeaderboardSchoolSearchModel) -> Unit,
    ) {
        // The nested-scroll connection is remembered with data and keyboardState as inputs.
        // Clipping is applied after it, so the list's rounded outline matches the rounded first
        // and last rows.
        LazyColumn(
            modifier = modifier
                .nestedScroll(
                    connection = rememberHideKeyboardScrollConnection(
                        data,
                        keyboardState,
                    )
                )
                .clipRounded(),
            state = lazyListState,
        ) {

            // Items are keyed by schoolId, so rows keep their identity and state when results
            // reorder. LazyColumn requires keys to be unique, so two results with the same
            // schoolId make it throw.
            itemsIndexed(
                items = data,
                key = { _, item -> item.schoolId }
            ) {
                // isLast compares with data.lastIndex. A one-item list therefore makes its single
                // row both first and last, and all four corners are rounded.
                index,
                item,
                ->
                SchoolItem(
                    model = item,
                    isFirst = index == 0,
                    isLast = index == data.lastIndex,
                    onItemClicked = onSchoolItemClick,
                )
            }
        }
    }

    @Composable
    private fun SchoolItem(
        model: LeaderboardSchoolSearchModel,
        isFirst: Boolean,
        isLast: Boolean,
        onItemClicked: (LeaderboardSchoolSearchModel) -> Unit
    ) {
        // Bottom corners round only on the last row and top corners only on the first. Each left
        // and right pair is equal, so in a three-row list row 0 gets rounded top corners, row 1
        // none, and row 2 rounded bottom corners.
        val mBottomEndCornerSize =
            if (isLast) Dimen.roundCorner15 else Dimen.zero
        val mBottomStartCornerSize = mBottomEndCornerSize
        val mTopStartCornerSize =
            if (isFirst) Dimen.roundCorner15 else Dimen.zero
        val mTopEndCornerSize = mTopStartCornerSize
        // Only the last row gets extra bottom padding. It stands in for the divider that the last
        // row does not draw.
        val mBottomStartPadding =
            if (isLast) Dimen.padding2 else Dimen.zero

        ForegroundContainer(
            topStart = mTopStartCornerSize,
            topEnd = mTopEndCornerSize,
            bottomStart = mBottomStartCornerSize,
            bottomEnd = mBottomEndCornerSize
        ) {
            schoolItemContent(
                mBottomStartPadding = mBottomStartPadding,
                onItemClicked = onItemClicked,
                model = model,
                isLast = isLast
            )
        }
    }

    /**
     * The leading slot holds only a spacer. The back arrow sits in the centre slot, inside a
     * full-width row that starts from the left.
     */
    @Composable
    private fun TopNavigationBar(
        onBackClick: () -> Unit
    ) {
        TopNavigationBarLite(
            leadingContent = {
                navigationLeadingContent()
            },
            centerContent = {
                topNavigationBarContent(
                    onBackClick = onBackClick,
                )
            },
        )
    }
}

/** Placeholder of a school row: name and address lines. */
@Composable
private fun shimmerContent() {
    // The 80.dp height must stay equal to ShimmerView's repeatSize. The two bars of 200 by 16 and
    // 260 by 14 are centred vertically with padding2 between them.
    Column(
        modifier = Modifier.fillMaxWidth().height(80.dp).padding(horizontal = Dimen.padding4),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding2, Alignment.CenterVertically)
    ) {
        RectShape(width = 200.dp, height = 16.dp)
        RectShape(width = 260.dp, height = 14.dp)
    }
}

/** A school row: name and address, a check on the user's own school, a divider below unless last. */
@Composable
private fun schoolItemContent(
    mBottomStartPadding: Dp,
    onItemClicked: (LeaderboardSchoolSearchModel) -> Unit,
    model: LeaderboardSchoolSearchModel,
    isLast: Boolean
) {
    // Zero padding lets the click area cover the whole row, including the divider and the last
    // row's bottom padding. Each click passes the row's full model back up.
    TransparentButton(padding = Dimen.zero, onClick = { onItemClicked(model) }) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = mBottomStartPadding)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(Dimen.padding4),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text column all width left after the icon, so long names
                // wrap instead of pushing the check mark off the row.
                Column(modifier = Modifier.weight(1f)) {
                    TextPrimary(text = TextRes.Raw(model.schoolName), font = Font.Semi16)
                    TextPrimary(text = model.address, font = Font.Regular14, color = Phase6Theme.colors.secondary)
                }
                // The check mark shows only for models with isMine set. It has no content
                // description, so accessibility services skip it.
                if (model.isMine) {
                    Icon(
                        painter = imageResource(ImageRes.IcoChecked),
                        contentDescription = null,
                        tint = Phase6Theme.colors.accent,
                        modifier = Modifier.size(Dimen.smallIconSize)
                    )
                }
            }
            // Every row but the last draws a 1.dp divider inset by padding4. The last row ends
            // with its rounded corners and bottom padding instead.
            if (!isLast) {
                Divider(modifier = Modifier.padding(horizontal = Dimen.padding4), color = Phase6Theme.colors.background, thickness = 1.dp)
            }
        }
    }
}

/**
 * A fixed leading gap of padding2 before the centre content.
 */
@Composable
private fun navigationLeadingContent() {
    Spacer(modifier = Modifier.width(Dimen.padding2))
}

/**
 * The full-width row with vertical centring keeps the arrow at the start of the centre slot. Its
 * click runs onBackClick, which the screen maps to ClickBack.
 */
@Composable
private fun topNavigationBarContent(onBackClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        NavigationBarIcon(imageRes = ImageRes.IcoBackArrow, tint = Phase6Theme.colors.accent, onClick = onBackClick)
    }
}
