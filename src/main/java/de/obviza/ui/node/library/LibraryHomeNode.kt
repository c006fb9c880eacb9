/*
 * Shows the library home screen. Content gets LibraryHomeViewModel through Koin from the current
 * ViewModelStoreOwner and reads its view state. Content then draws a dialog or the bottom sheet
 * for each non-null bundle in that state, and draws the main column with a loading shimmer, an
 * empty placeholder or the subject list. Each user event is sent back as an Intent through
 * obtainIntent. One-shot actions go to handleLibraryHomeAction together with the navigator
 * delegate and the message manager. The node is Parcelable, but its parcel holds a single int, so
 * every restore builds a fresh node and the screen state lives only in the view model.
 */
package de.obviza.ui.node.library

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.library.LibrarySubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.LibraryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.library.home.LibraryHomeViewContract.Intent
import de.obviza.shared.presentation.viewmodel.library.home.LibraryHomeViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.SearchButton
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.shimmer.RectShape
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.composable.flow.DeleteSubjectDialog
import de.obviza.ui.composable.flow.EditSubjectDialog
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.getViewState
import de.obviza.ui.node.Node
import de.obviza.ui.node.shop.composition.ShopRedeemForFreeDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

/**
 * The node has no constructor arguments and no fields, so parceling and recreating it loses
 * nothing the screen depends on.
 */
class LibraryHomeNode() : Node() {

    /**
     * Dialogs and the sheet content are set up before ContentView. Each one exists only while its
     * bundle in state is non-null, so the view model opens or closes them by setting or clearing
     * that bundle.
     */
    @Composable
    override fun Content() {
        // ViewModel
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The Koin scope from composition is passed to resolveViewModel, so the view model's
        // dependencies resolve from the scope active at this point in the tree.
        val koinScope = currentKoinScope()
        // The key, qualifier and parameters are all null, so the instance is stored under its
        // class in the owner's ViewModelStore. Recompositions get that same stored instance back.
        val viewModel: LibraryHomeViewModel = resolveViewModel(
            LibraryHomeViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            koinScope,
            null,
        )

        // The message manager is not used directly here and is only handed to the action handler.
        val messageManager = LocalMessage.current
        // This is an unchecked cast, so a root navigator that does not implement
        // LibraryNavigatorDelegate makes Content throw ClassCastException on first composition.
        val navigatorDelegate = LocalRootNodeNavigator.current as LibraryNavigatorDelegate
        // The list state is remembered here rather than inside SubjectsList. SubjectsList leaves
        // composition while loading or empty, and keeping the state here preserves the scroll
        // position until the list comes back.
        val lazyListState: LazyListState = rememberLazyListState()
        val bottomSheetState = LocalBottomSheet.current

        // State
        val state = viewModel.getViewState()

        // Lifecycle management
        OnDisappear { viewModel.onCleared() }
        // The Unit key runs the load once each time Content enters composition; recompositions do
        // not run it again.
        LaunchedEffect(Unit) {
            loadLibraryHomeOnAppear(viewModel)
        }

        // The sheet's visibility is tied to moreOptionBundle, and the lambda reports the sheet
        // closing back to the view model as CloseMoreOptions.
        bottomSheetState.handleBottomSheetState(state.moreOptionBundle) {
            viewModel.obtainIntent(Intent.CloseMoreOptions)
        }

        // Actions
        viewModel.observeActionState {
            // Each action from the view model is handed over with the navigator and message
            // manager captured from this composition.
            handleLibraryHomeAction(it, navigatorDelegate, messageManager)
        }

        // DeleteSubjectDialog
        state.deleteSubjectDialogBundle?.let { bundle ->
            DeleteSubjectDialog(
                subjectId = bundle.subjectId,
                isInputValid = bundle.isInputValid,
                confirmationCode = bundle.confirmationCode,
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissDeleteSubjectDialog) },
                onCancel = { viewModel.obtainIntent(Intent.ClickCancelDeleteSubjectDialog) },
                onConfirm = { viewModel.obtainIntent(Intent.ClickConfirmDeleteSubjectDialog(it)) },
                onValidate = { viewModel.obtainIntent(Intent.ValidateCodeDeleteSubjectDialog(it)) }
            )
        }

        // EditSubjectDialog
        state.editSubjectDialogBundle?.let { bundle ->
            EditSubjectDialog(
                subjectId = bundle.subjectId,
                name = bundle.name,
                primaryLanguage = bundle.primaryLanguage,
                secondaryLanguage = bundle.secondaryLanguage,
                languages = bundle.languages,
                error = bundle.error,
                isInputValid = bundle.isInputValid,
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissEditSubjectDialog) },
                onCancel = { viewModel.obtainIntent(Intent.ClickCancelEditSubjectDialog) },
                onUpdate = { viewModel.obtainIntent(Intent.UpdateEditSubjectInputDialog(it)) },
                onConfirm = { subjectId, name, primaryLanguageIso, secondaryLanguageIso ->
                    viewModel.obtainIntent(Intent.ClickConfirmEditSubjectDialog(subjectId, name, primaryLanguageIso, secondaryLanguageIso))
                },
            )
        }

        // BottomSheetContent
        state.moreOptionBundle?.let { bundle ->
            bottomSheetState.setSheetContent {
                // Edit passes the whole subject model, while delete receives only a String from
                // the sheet body and forwards that value into ClickDeleteMoreOption.
                LibraryBottomSheetContent(
                    model = bundle.subject,
                    onClickEdit = { viewModel.obtainIntent(Intent.ClickEditMoreOption(it)) },
                    onClickDelete = { viewModel.obtainIntent(Intent.ClickDeleteMoreOption(it)) },
                )
            }
        }

        // Shop Redeem For Free Dialog
        state.redeemForFreeDialogBundle?.let { bundle ->
            ShopRedeemForFreeDialog(
                inAppId = bundle.inAppId,
                availableItemsText = bundle.availableItemsText,
                onSuccessClick = { viewModel.obtainIntent(Intent.ClickSuccessRedeemForFreeDialog(it)) },
                onCancelClick = { viewModel.obtainIntent(Intent.ClickCancelRedeemForFreeDialog) },
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissRedeemForFreeDialog) },
            )
        }

        // ContentView receives only loading, subjects and callbacks, so the dialogs and sheet
        // above are drawn independently of the list branch.
        ContentView(
            loading = state.loading,
            subjects = state.subjects,
            lazyListState = lazyListState,
            onClickSearchWord = { viewModel.obtainIntent(Intent.ClickSearchWord) },
            onClickSubjectItem = { viewModel.obtainIntent(Intent.ClickSubjectItem(it)) },
            onClickShowMoreOptions = { viewModel.obtainIntent(Intent.ClickShowMoreOptions(it)) },
            onClickBuySubject = { viewModel.obtainIntent(Intent.ClickBuySubject(it)) },
            onClickFindMoreBooks = { viewModel.obtainIntent(Intent.ClickFindMoreBooks) },
        )
    }

    /**
     * Title bar holding only the library home title text.
     */
    @Composable
    private fun TopNavigationBar() {
        // The title is given as a composable lambda, and TopNavigationBarLite decides where it is
        // placed.
        TopNavigationBarLite({ NavigationBarTitle(text = TextRes.LibraryHomeTitle) })
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        lazyListState: LazyListState,
        subjects: List<LibrarySubjectModel>,
        onClickSearchWord: () -> Unit,
        onClickSubjectItem: (LibrarySubjectModel) -> Unit,
        onClickShowMoreOptions: (LibrarySubjectModel) -> Unit,
        onClickBuySubject: (LibrarySubjectModel) -> Unit,
        onClickFindMoreBooks: () -> Unit,
    ) {
        // The title bar sits outside the padded column, so the horizontal padding applies only to
        // the search button, the body and the bottom button.
        Column(modifier = Modifier) {
            TopNavigationBar()
            Column(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding4)
                    .fillMaxSize(),
            ) {
                // The search button is always shown, including during loading and when the list is
                // empty.
                SearchButton(
                    modifier = Modifier.padding(bottom = Dimen.padding4),
                    text = TextRes.LibraryHomeHintSearch,
                    onClick = onClickSearchWord,
                )
                // Loading wins over empty. For example, loading = true with an empty subjects list
                // shows the shimmer, not the placeholder.
                if (loading) {
                    SubjectShimmerView()
                } else if (subjects.isEmpty()) {
                    // weight(1f) makes the placeholder take the height left over, which keeps the
                    // find-more button at the bottom.
                    NotFoundPlaceholder(
                        modifier = Modifier.weight(1f),
                        title = TextRes.LibraryHomeNotFoundHolderTitle,
                        subtitle = TextRes.LibraryHomeNotFoundHolderSubtitle,
                    )
                } else {
                    // Like the placeholder, the list takes the remaining height through
                    // weight(1f), so it scrolls inside that space and the bottom button stays
                    // visible.
                    SubjectsList(
                        modifier = Modifier.weight(1f),
                        subjects = subjects,
                        lazyListState = lazyListState,
                        onClickShowMoreOptions = onClickShowMoreOptions,
                        onClickSubjectItem = onClickSubjectItem,
                        onClickBuySubject = onClickBuySubject,
                    )
                }
                // This button is drawn in every branch, after the body, with vertical padding
                // separating it from the list.
                ButtonThird(
                    modifier = Modifier.padding(vertical = Dimen.padding4),
                    text = TextRes.LibraryHomeBtnFindMoreBooks,
                    icon = ImageRes.IcoSearch,
                    onClick = onClickFindMoreBooks,
                    textStyle = Phase6Theme.typography.semi18,
                )
            }
        }
    }

    /**
     * Wraps the option actions for one subject in the shared bottom sheet frame.
     */
    @Composable
    fun LibraryBottomSheetContent(
        model: LibrarySubjectModel,
        onClickEdit: (LibrarySubjectModel) -> Unit,
        onClickDelete: (String) -> Unit,
    ) {
        BottomSheetContent {
            // LibraryBottomSheetBody returns a composable, and the trailing () invokes it at once
            // inside the sheet frame.
            LibraryBottomSheetBody(model, onClickEdit, onClickDelete)()
        }
    }

    @Composable
    fun SubjectsList(
        modifier: Modifier = Modifier,
        subjects: List<LibrarySubjectModel>,
        lazyListState: LazyListState,
        onClickShowMoreOptions: (LibrarySubjectModel) -> Unit,
        onClickSubjectItem: (LibrarySubjectModel) -> Unit,
        onClickBuySubject: (LibrarySubjectModel) -> Unit,
    ) {
        // Items are spaced by padding2 and the whole list is clipped to rounded corners.
        LazyColumn(
            modifier = modifier
                .clipRounded(),
            state = lazyListState,
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
        ) {
            // Items are keyed by subject id, so ids must be unique within the list, since
            // LazyColumn fails on duplicate keys. Stable keys let items keep their identity when
            // subjects are reordered or removed.
            items(
                count = subjects.size,
                key = { index -> subjects[index].id },
            ) { index ->
                val subject = subjects[index]
                // Each callback ignores its argument and passes the captured subject for this row.
                // The outer handlers therefore always get the row's own model, whatever
                // SubjectItemContent passes.
                SubjectItem(
                    subject = subject,
                    onClickShowMoreOptions = { onClickShowMoreOptions(subject) },
                    onClickSubjectItem = { onClickSubjectItem(subject) },
                    onClickBuySubject = { onClickBuySubject(subject) },
                )
            }
        }
    }

    @Composable
    fun SubjectItem(
        modifier: Modifier = Modifier,
        subject: LibrarySubjectModel,
        onClickShowMoreOptions: (LibrarySubjectModel) -> Unit,
        onClickSubjectItem: (LibrarySubjectModel) -> Unit,
        onClickBuySubject: (LibrarySubjectModel) -> Unit,
    ) {
        // The subject content is placed on a foreground container, with the caller's modifier
        // applied to that container.
        ForegroundContainer(
            modifier = modifier,
        ) {
            // SubjectItemContent returns a composable that is invoked immediately with ().
            SubjectItemContent(
                item = subject,
                onItemClick = onClickSubjectItem,
                onItemOptionClick = onClickShowMoreOptions,
                onBuySubjectClick = onClickBuySubject,
            )()
        }
    }

    @Composable
    fun SubjectShimmerView(
        modifier: Modifier = Modifier,
    ) {
        // The shimmer repeats placeholder rows 116 dp tall with padding2 between them. The index
        // and other lambda arguments are ignored, so every row looks the same.
        ShimmerContainer(
            modifier = modifier
                .fillMaxSize()
                .clipRounded(),
            itemHeight = 116.dp,
            itemSpacing = Dimen.padding2,
        ) { _, _, _ -> ShimmerPlaceholderContent() }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Only the constant 1 is written, and it carries no screen state.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    /**
     * Recreates the node from a parcel written by writeToParcel.
     */
    class Creator : Parcelable.Creator<LibraryHomeNode> {
        override fun createFromParcel(source: Parcel): LibraryHomeNode {
            // The int is read and thrown away so the parcel's read position matches what
            // writeToParcel wrote.
            source.readInt()
            return LibraryHomeNode()
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<LibraryHomeNode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryHomeNode> = Creator()
    }
}

/** A subject row while the list loads: cover, name and cards count. */
@Composable
private fun ShimmerPlaceholderContent() {
    // The cover block uses the small subject cover dimensions. The two text bars are fixed at 160
    // by 16 dp and 80 by 14 dp, and the bars are inset vertically by padding4 so they sit inside
    // the cover's height.
    Row(modifier = Modifier.padding(Dimen.padding2), horizontalArrangement = Arrangement.spacedBy(Dimen.padding2)) {
        RectShape(width = Dimen.smallSubjectCoverWidth, height = Dimen.smallSubjectCoverHeight)
        Column(modifier = Modifier.padding(vertical = Dimen.padding4), verticalArrangement = Arrangement.spacedBy(Dimen.padding2)) {
            RectShape(width = 160.dp, height = 16.dp)
            RectShape(width = 80.dp, height = 14.dp)
        }
    }
}
