/*
 * Shows a screen that lists the subjects available for one game type and turns every user click
 * into an intent sent to the view model. On composition the node resolves its view model from Koin
 * and loads data once. It forwards one-shot actions to a handler along with the navigator and
 * message manager, and calls onCleared when the screen disappears. The view state controls an
 * optional redeem dialog, an optional word-match dialog and a body that switches between shimmer,
 * placeholder and list. Only gameType goes into the parcel, so it is the only state that survives
 * recreation.
 */
package de.obviza.ui.node.games

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.GamesSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.Intent.ClickBack
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.Intent.ClickBuySubject
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.Intent.ClickCancelRedeemForFreeDialog
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.Intent.ClickDismissRedeemForFreeDialog
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.Intent.ClickSubjectItem
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.Intent.ClickSuccessRedeemForFreeDialog
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.Intent.ClickWordMatchDialogDismiss
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.Intent.ClickWordMatchDialogExplore
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.Intent.ClickWordMatchDialogNormal
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.input.composition.SubjectShimmerView
import de.obviza.ui.node.shop.composition.ShopRedeemForFreeDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

/**
 * gameType is the node's only constructor argument and the only value written to the parcel, so
 * anything else the screen shows must come back from the view model.
 */
class GamesSelectSubjectNode(
    val gameType: GameType,
) : de.obviza.ui.node.Node() {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GamesSelectSubjectNode> {
            // Reads back the single string written by writeToParcel, so the two must stay in step.
            // A null string fails at the non-null assertion, and a name that is not a GameType
            // constant makes valueOf throw IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel): GamesSelectSubjectNode =
                GamesSelectSubjectNode(GameType.valueOf(parcel.readString()!!))

            // Returns an array of nulls of the requested size, as the Parcelable.Creator contract
            // expects.
            override fun newArray(size: Int): Array<GamesSelectSubjectNode?> = arrayOfNulls(size)
        }
    }

    /**
     * Wires the view model to the UI: state flows down into the dialogs and the content, and every
     * callback flows back up as an obtainIntent call.
     */
    @Composable
    override fun Content() {
        // Resolve the view model from the current Koin scope
        val viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Resolving against the owner's viewModelStore returns the same instance on every
        // recomposition for as long as that store lives.
        val viewModel = resolveViewModel(
            vmClass = GamesSelectSubjectViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            extras = CreationExtras.Empty,
            scope = currentKoinScope(),
        )
        // The root navigator must implement GamesNavigatorDelegate; if it does not, this cast
        // throws ClassCastException during composition.
        val navigator = LocalRootNodeNavigator.current as GamesNavigatorDelegate
        val viewState = viewModel.getViewState()
        val messageManager = LocalMessage.current

        // Calls onCleared directly when the node leaves the screen, so view model cleanup is tied
        // to this node's visibility.
        OnDisappear {
            viewModel.onCleared()
        }

        // A Unit key means the load starts when the node enters composition and is not restarted
        // on recomposition. It runs again only if the node leaves composition and comes back.
        LaunchedEffect(Unit) {
            onAppearLoadAllData(viewModel, this@GamesSelectSubjectNode)
        }
        // One-shot actions such as navigation or messages go to the handler here instead of
        // through the view state.
        viewModel.observeActionState { action ->
            handleGamesSelectSubjectAction(
                action = action,
                navigator = navigator,
                message = messageManager
            )
        }

        // The dialog exists only while the state holds a bundle. Its callbacks only send intents,
        // so the dialog closes only when the view model clears redeemForFreeDialogBundle.
        viewState.redeemForFreeDialogBundle?.let { redeemForFreeDialogBundle ->
            ShopRedeemForFreeDialog(
                inAppId = redeemForFreeDialogBundle.inAppId,
                availableItemsText = redeemForFreeDialogBundle.availableItemsText,
                onSuccessClick = { inAppId ->
                    viewModel.obtainIntent(ClickSuccessRedeemForFreeDialog(inAppId))
                },
                onCancelClick = {
                    viewModel.obtainIntent(ClickCancelRedeemForFreeDialog)
                },
                onDismiss = {
                    viewModel.obtainIntent(ClickDismissRedeemForFreeDialog)
                },
            )
        }
        // Same pattern as the redeem dialog. The normal-mode callback passes the subject and its
        // readiness flag back unchanged, and the dialog stays up until wordMatchDialogBundle
        // becomes null.
        viewState.wordMatchDialogBundle?.let { wordMatchDialogBundle ->
            WordMatchDialog(
                model = wordMatchDialogBundle.subject,
                isNormalModeReady = wordMatchDialogBundle.isNormalModeReady,
                onDismiss = {
                    viewModel.obtainIntent(ClickWordMatchDialogDismiss)
                },
                onNormal = { model, isPlayerModeReady ->
                    viewModel.obtainIntent(
                        ClickWordMatchDialogNormal(
                            model,
                            isPlayerModeReady
                        )
                    )
                },
                onExplore = { model ->
                    viewModel.obtainIntent(ClickWordMatchDialogExplore(model))
                },
            )
        }

        // The content is composed after the dialogs, so it is always present underneath whichever
        // dialog the state shows.
        ContentView(
            loading = viewState.loading,
            subjects = viewState.subjects,
            onSubjectClick = { model ->
                viewModel.obtainIntent(ClickSubjectItem(model))
            },
            onBuySubject = { model ->
                viewModel.obtainIntent(ClickBuySubject(model))
            },
            onBack = {
                viewModel.obtainIntent(ClickBack)
            }
        )
    }

    /**
     * Leaves the first bar slot empty and puts the back icon in the second slot.
     */
    @Composable
    private fun TopNavigationBar(
        onBack: () -> Unit,
    ) {
        TopNavigationBarLite(
            { },
            {
                // TopNavigationBarBackIcon returns a composable lambda, which the trailing ()
                // calls right away inside this slot.
                TopNavigationBarBackIcon(
                    onBackClick = onBack
                )()
            },
        )
    }

    /**
     * Stacks the navigation bar above a padded column that shows exactly one body, chosen by the
     * loading flag and the subject list.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        subjects: List<GamesSubjectModel>,
        onSubjectClick: (GamesSubjectModel) -> Unit,
        onBuySubject: (GamesSubjectModel) -> Unit,
        onBack: () -> Unit,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            //Top navigation bar
            TopNavigationBar(
                onBack = onBack
            )

            //Content
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = Dimen.padding4
                    )
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight(1f) makes each of the three possible bodies fill the height left below
                // the bar, and they all share the same bottom padding.
                val modifier = Modifier
                    .fillMaxHeight()
                    .padding(bottom = Dimen.padding4)
                    .weight(1f)

                // Loading is checked first, so the shimmer hides any existing subjects while a
                // load runs. The empty-list placeholder appears only once loading is false.
                when {
                    loading -> {
                        SubjectShimmerView(
                            modifier = modifier
                        )
                    }

                    subjects.isEmpty() -> {
                        NotFoundPlaceholder(
                            modifier = modifier,
                            title = TextRes.GamesSelectSubjectNotFoundHolderTitle,
                            subtitle = TextRes.GamesSelectSubjectNotFoundHolderSubtitle
                        )
                    }

                    else -> {
                        SubjectsList(
                            modifier = modifier,
                            list = subjects,
                            onSubjectClick = onSubjectClick,
                            onBuySubject = onBuySubject
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun SubjectsList(
        modifier: Modifier = Modifier,
        list: List<GamesSubjectModel>,
        onSubjectClick: (GamesSubjectModel) -> Unit,
        onBuySubject: (GamesSubjectModel) -> Unit,
    ) {
        // Clips the list to rounded corners so items scrolling past the edge are cut along the
        // curve.
        LazyColumn(
            modifier = modifier.clipRounded(),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
        ) {
            // Items are keyed by subject id, so ids must be unique in the list; LazyColumn throws
            // on duplicate keys. Stable keys let rows keep their state when the list is reordered.
            items(
                count = list.size,
                key = { list[it].id }
            ) { index ->
                SubjectItem(
                    model = list[index],
                    onSubjectClick = onSubjectClick,
                    onBuySubject = onBuySubject
                )
            }
        }
    }

    /**
     * Computes one display value for the row and passes it, with both callbacks, to
     * subjectItemContent inside a ForegroundContainer.
     */
    @Composable
    fun SubjectItem(
        modifier: Modifier = Modifier,
        model: GamesSubjectModel,
        onSubjectClick: (GamesSubjectModel) -> Unit,
        onBuySubject: (GamesSubjectModel) -> Unit,
    ) {
        // The value is remembered against exactly the fields it reads, so it is recomputed only
        // when one of them changes.
        val traffic = remember(
            model.id,
            model.trialStatus,
            model.isSelfCreatedContent,
            model.isEnoughCards,
        ) {
            // Full value 1.0 requires all three conditions at once. For example, a trial that has
            // not expired on content the user did not create, with enough cards, gives 1.0. The
            // same subject with an expired trial, or with isEnoughCards false, gives 0.3.
            if (!model.trialStatus.isExpired && !model.isSelfCreatedContent && model.isEnoughCards) {
                1.0f
            } else {
                0.3f
            }
        }
        ForegroundContainer(
            modifier = modifier,
        ) {
            // subjectItemContent gets the computed traffic value along with both callbacks, so the
            // row's click handling is decided there.
            subjectItemContent(
                onSubjectClick = onSubjectClick,
                model = model,
                traffic = traffic,
                onBuySubject = onBuySubject,
            )
        }
    }

    @Composable
    private fun WordMatchDialog(
        model: GamesSubjectModel,
        isNormalModeReady: Boolean,
        onDismiss: () -> Unit,
        onNormal: (GamesSubjectModel, Boolean) -> Unit,
        onExplore: (GamesSubjectModel) -> Unit,
    ) {
        // isCancelable is false, so closing the dialog depends on onDismiss and the two buttons.
        // The normal-mode button sits in the main content slot and the explore button in the
        // bottom slot.
        CommonDialog(
            isCancelable = false,
            icon = ImageRes.IcoInfo,
            title = TextRes.GamesSelectSubjectWordMatchDialogTitle,
            subtitle = TextRes.GamesSelectSubjectWordMatchDialogSubtitle,
            isBottomSheetStyle = true,
            content = { WordMatchDialogNormalButton(isNormalModeReady, onNormal, model)() },
            bottomContent = { WordMatchDialogExplorerButton(onExplore, model)() },
            onDismiss = onDismiss
        )
    }

    /**
     * Returns zero because the parcel holds only a string and no file descriptors.
     */
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the enum constant's name, which createFromParcel reads back with valueOf.
        // Renaming a GameType constant therefore breaks restoring a node saved under the old name.
        dest.writeString(gameType.name)
    }
}
