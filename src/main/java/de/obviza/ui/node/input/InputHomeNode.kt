/*
 * Renders the input home screen: a search entry, the list of the user's subjects and a button for
 * creating a new subject, plus the dialogs and options sheet that act on a single subject. Content
 * resolves InputHomeViewModel, reads its view state and draws each dialog whenever the matching
 * nullable bundle in that state is set, so the view model decides what is visible. Every user
 * gesture becomes an InputHomeViewContract.Intent passed to obtainIntent. Actions from the view
 * model go through handleInputHomeAction, together with the navigator and message manager.
 * ContentView and SubjectsList are stateless and get their data and callbacks from Content.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.input.InputSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.home.InputHomeViewContract
import de.obviza.shared.presentation.viewmodel.input.home.InputHomeViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.localized
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SearchButton
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TopNavigationBarTitle
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.flow.DeleteSubjectDialog
import de.obviza.ui.composable.flow.EditSubjectDialog
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.node.input.composition.CreateSubjectDialog
import de.obviza.ui.node.input.composition.SubjectShimmerView
import de.obviza.ui.node.shop.composition.ShopRedeemForFreeDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * The node has no constructor properties, so saving and restoring it as a Parcelable carries no
 * screen data; the subjects come from the view model through LoadAllData.
 */
@Parcelize
class InputHomeNode : Node() {

    /**
     * The opt-in is needed because resolveViewModel is marked as Koin internal API.
     */
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {

        // Fails with an IllegalStateException when no owner is provided, because the view model
        // needs a store that outlives recomposition.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Looks up the view model in the owner's store and creates it from the current Koin scope
        // on first use, so later recompositions get the same instance. Key, qualifier and
        // parameters are null and the extras are empty, so that store holds one instance for this
        // class.
        val viewModel: InputHomeViewModel = resolveViewModel(
            InputHomeViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        val messageManager = LocalMessage.current
        val navigator: InputNavigatorDelegate = LocalRootNodeNavigator.current
        // The state is remembered here rather than in SubjectsList, so the scroll position is kept
        // while the list is swapped out for the shimmer or the placeholder.
        val listState = rememberLazyListState()
        val bottomSheetState = LocalBottomSheet.current

        // Everything below, dialogs, sheet and list, is drawn from this one state value.
        val viewState: InputHomeViewContract.State = viewModel.getViewState()

        // Calls the view model's onCleared directly when the node disappears; it is the
        // counterpart of the LoadAllData intent sent on appear.
        OnDisappear { viewModel.onCleared() }

        // Loading is triggered from OnAppear rather than when the view model is created.
        OnAppear {
            viewModel.obtainIntent(InputHomeViewContract.Intent.LoadAllData)
        }

        // Couples the shared bottom sheet to moreOptionBundle and passes a callback that sends
        // CloseMoreOptions, which keeps the sheet and the bundle in step.
        handleBottomSheetState(
            bottomSheetState,
            viewState.moreOptionBundle,
            { viewModel.obtainIntent(InputHomeViewContract.Intent.CloseMoreOptions) }
        )

        // Actions emitted by the view model are passed to handleInputHomeAction with the navigator
        // and message manager read above.
        viewModel.observeActionState { action ->
            handleInputHomeAction(action, navigator, messageManager)
        }

        // DIALOGS

        viewState.deleteSubjectDialogBundle?.apply {
            // Each dialog check is independent, so more than one dialog is composed if several
            // bundles are set. The typed code goes out through ValidateCodeDeleteSubjectDialog,
            // and isInputValid comes back in the bundle, so the check against confirmationCode
            // stays in the view model. Cancel and dismiss send separate intents.
            DeleteSubjectDialog(
                subjectId = subjectId,
                isInputValid = isInputValid,
                confirmationCode = confirmationCode,
                onClickDismiss = { viewModel.obtainIntent(InputHomeViewContract.Intent.ClickDismissDeleteSubjectDialog) },
                onClickCancel = { viewModel.obtainIntent(InputHomeViewContract.Intent.ClickCancelDeleteSubjectDialog) },
                onClickConfirm = {
                    viewModel.obtainIntent(
                        InputHomeViewContract.Intent.ClickConfirmDeleteSubjectDialog(
                            it
                        )
                    )
                },
                onValidateCode = { viewModel.obtainIntent(InputHomeViewContract.Intent.ValidateCodeDeleteSubjectDialog(it)) },
            )
        }

        viewState.addSubjectDialogBundle?.apply {
            // Stays on screen for as long as addSubjectDialogBundle is non-null. The typed text
            // and the confirmed name with its primary and secondary language all go out as
            // intents, and error and isInputValid come back through the bundle.
            CreateSubjectDialog(
                language = defaultLanguage,
                supportedLanguages = languages,
                error = error,
                isInputValid = isInputValid,
                onDismiss = {
                    viewModel.obtainIntent(InputHomeViewContract.Intent.ClickDismissAddSubjectDialog)
                },
                onCancel = {
                    viewModel.obtainIntent(InputHomeViewContract.Intent.ClickCancelAddSubjectDialog)
                },
                onInputTextChange = {
                    viewModel.obtainIntent(InputHomeViewContract.Intent.UpdateAddSubjectInputDialog(it))
                },
                onConfirm = { name, primary, secondary ->
                    viewModel.obtainIntent(
                        InputHomeViewContract.Intent.ClickConfirmAddSubjectDialog(
                            name, primary, secondary
                        )
                    )
                }
            )
        }

        viewState.editSubjectDialogBundle?.apply {
            // The dialog is prefilled with the subject's current name and languages. Confirm sends
            // the subject id along with the new values, so the view model knows which subject to
            // update.
            EditSubjectDialog(
                subjectId = subjectId,
                name = name,
                primaryLanguage = primaryLanguage,
                secondaryLanguage = secondaryLanguage,
                languages = languages,
                error = error,
                isInputValid = isInputValid,
                onDismissClicked = { viewModel.obtainIntent(InputHomeViewContract.Intent.ClickDismissEditSubjectDialog) },
                onCancelClicked = { viewModel.obtainIntent(InputHomeViewContract.Intent.ClickCancelEditSubjectDialog) },
                onInputChanged = {
                    viewModel.obtainIntent(
                        InputHomeViewContract.Intent.UpdateEditSubjectInputDialog(
                            it
                        )
                    )
                },
                onConfirmClicked = { id, newName, primary, secondary ->
                    viewModel.obtainIntent(
                        InputHomeViewContract.Intent.ClickConfirmEditSubjectDialog(
                            id,
                            newName,
                            primary,
                            secondary
                        )
                    )
                }
            )
        }

        // BOTTOM SHEET
        viewState.moreOptionBundle?.apply {
            // The sheet body is set on every recomposition in which the bundle exists; the bundle,
            // as the receiver of apply, is handed to MoreOptionsContent.
            bottomSheetState.setSheetContent {
                MoreOptionsContent(this, viewModel)
            }
        }

        // BILLING

        viewState.redeemForFreeDialogBundle?.apply {
            // The value passed to the success callback is forwarded unchanged in
            // ClickSuccessRedeemForFreeDialog.
            ShopRedeemForFreeDialog(
                inAppId = inAppId,
                availableItemsText = availableItemsText,
                onSuccessClick = {
                    viewModel.obtainIntent(
                        InputHomeViewContract.Intent.ClickSuccessRedeemForFreeDialog(it)
                    )
                },
                onCancelClick = {
                    viewModel.obtainIntent(InputHomeViewContract.Intent.ClickCancelRedeemForFreeDialog)
                },
                onDismiss = {
                    viewModel.obtainIntent(InputHomeViewContract.Intent.ClickDismissRedeemForFreeDialog)
                }
            )
        }

        // CONTENT

        viewState.run {
            // Receives only plain values and callbacks, and each callback turns one gesture into
            // exactly one intent.
            ContentView(
                loading = loading,
                state = listState,
                subjects = subjects,
                onSearchClick = {
                    viewModel.obtainIntent(InputHomeViewContract.Intent.ClickSearchWord)
                },
                onAddClick = {
                    viewModel.obtainIntent(InputHomeViewContract.Intent.ClickAddSubject)
                },
                onSubjectClick = {
                    viewModel.obtainIntent(InputHomeViewContract.Intent.ClickSubjectItem(it))
                },
                onOptionsClick = {
                    viewModel.obtainIntent(InputHomeViewContract.Intent.ClickShowMoreOptions(it))
                },
                onBuyClick = {
                    viewModel.obtainIntent(InputHomeViewContract.Intent.ClickBuySubject(it))
                }
            )
        }
    }


    @Composable
    private fun TopNavigationBar() {
        // The title composable is passed as the first lambda argument of TopNavigationBarLite.
        TopNavigationBarLite({
            TopNavigationBarTitle(title = TextRes.InputHomeTitle)
        })
    }

    /**
     * Stacks, from top to bottom, the navigation bar, the search entry, one of three body states
     * and the new-subject button.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        state: LazyListState,
        subjects: List<InputSubjectModel>,
        onSearchClick: () -> Unit,
        onAddClick: () -> Unit,
        onSubjectClick: (InputSubjectModel) -> Unit,
        onOptionsClick: (InputSubjectModel) -> Unit,
        onBuyClick: (InputSubjectModel) -> Unit
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            TopNavigationBar()

            // Padding is applied before fillMaxSize, so the column fills the space left to it and
            // its content is inset by padding4 on each side.
            Column(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding4)
                    .fillMaxSize(),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                SearchButton(
                    modifier = Modifier.padding(bottom = Dimen.padding4),
                    hint = TextRes.InputHomeHintSearchWord,
                    onClick = onSearchClick
                )

                // Loading takes precedence: with loading true and three subjects, only the shimmer
                // is shown. The placeholder appears only when loading is false and the list is
                // empty.
                when {
                    loading -> SubjectShimmerView()

                    subjects.isEmpty() -> {
                        // weight(1f) lets the placeholder take the remaining height, which pushes
                        // the new-subject button to the bottom.
                        NotFoundPlaceholder(
                            modifier = Modifier.weight(1f),
                            title = TextRes.InputHomeNotFoundHolderTitle,
                            subtitle = TextRes.InputHomeNotFoundHolderSubtitle
                        )
                    }

                    else -> {
                        // The list is weighted too, so a long list scrolls inside the space above
                        // the button instead of pushing the button off screen.
                        SubjectsList(
                            modifier = Modifier.weight(1f),
                            subjects = subjects,
                            state = state,
                            onItemOptionClick = onOptionsClick,
                            onItemClick = onSubjectClick,
                            onBuySubjectClick = onBuyClick
                        )
                    }
                }

                // The button is drawn in every body state, including loading and empty.
                ButtonThird(
                    modifier = Modifier
                        .padding(vertical = Dimen.padding4),
                    text = TextRes.InputHomeBtnNewSubject,
                    textStyle = Phase6Theme.typography.semi18,
                    imageRes = ImageRes.IcoAdd,
                    onClick = { onAddClick() }
                )
            }
        }
    }

    /**
     * Builds the options for one subject: edit hands back the whole model, while delete passes
     * only its id.
     */
    @Composable
    fun InputBottomSheetContent(
        model: InputSubjectModel,
        onEditClick: (InputSubjectModel) -> Unit,
        onDeleteClick: (String) -> Unit
    ) {
        BottomSheetContent {
            ButtonThird(
                text = TextRes.InputHomeBtnEditSubject,
                textStyle = Phase6Theme.typography.semi18,
                imageRes = ImageRes.IcoEdit,
                onClick = { onEditClick.invoke(model) }
            )
            ButtonThird(
                text = TextRes.InputHomeBtnDeleteSubject,
                textStyle = Phase6Theme.typography.semi18,
                imageRes = ImageRes.IcoDelete,
                onClick = { onDeleteClick.invoke(model.id) }
            )
        }
    }

    /**
     * Shows the subjects in a lazily composed, rounded column with padding2 gaps. Row taps, the
     * buy button and the options button each report the item they belong to.
     */
    @Composable
    fun SubjectsList(
        modifier: Modifier = Modifier,
        subjects: List<InputSubjectModel>,
        state: LazyListState,
        onItemOptionClick: (InputSubjectModel) -> Unit,
        onItemClick: (InputSubjectModel) -> Unit,
        onBuySubjectClick: (InputSubjectModel) -> Unit
    ) {
        // As a local composable, SubjectItem is visible only inside SubjectsList; its onItemClick
        // parameter shadows the outer one and receives the same callback.
        @Composable
        fun SubjectItem(
            modifier: Modifier = Modifier,
            item: InputSubjectModel,
            onItemClick: (InputSubjectModel) -> Unit
        ) {
            ForegroundContainer(
                modifier = modifier
            ) {
                // The whole row is one button that reports the subject, and the buttons inside it
                // handle their own taps.
                TransparentButton(
                    onClick = { onItemClick.invoke(item) }
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // weight(1f) gives the name only the width left after the buttons, and a
                        // longer name is cut to two lines with an ellipsis, so the buttons stay
                        // visible.
                        Text(
                            modifier = Modifier.weight(1f),
                            text = item.name.localized(),
                            style = Phase6Theme.typography.semi18,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        // Subjects that are not bought yet offer a buy button
                        if (item.trialStatus.isTrial) {
                            // fillMaxWidth = false keeps the button at the width of its content
                            // beside the name.
                            ButtonThird(
                                text = TextRes.InputSubjectBBuyButtonTitle,
                                textStyle = Phase6Theme.typography.semi18,
                                imageRes = ImageRes.IcoBuy,
                                onClick = { onBuySubjectClick.invoke(item) },
                                fillMaxWidth = false
                            )
                        }
                        // Unlike the buy button, this one is shown for every subject; Content maps
                        // the click to ClickShowMoreOptions.
                        ButtonThird(
                            text = TextRes.InputHomeBtnMoreOptions,
                            textStyle = Phase6Theme.typography.semi18,
                            imageRes = ImageRes.IcoDropdownThis,
                            onClick = { onItemOptionClick.invoke(item) },
                            fillMaxWidth = false
                        )
                    }
                }
            }
        }

        LazyColumn(
            modifier = modifier.clipRounded(),
            state = state,
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
        ) {
            // Keying items by subject id keeps each row's state and the scroll position attached
            // to the right subject when the list changes. Ids must be unique, because LazyColumn
            // throws on duplicate keys.
            items(subjects, key = { it.id }) { item ->
                SubjectItem(
                    item = item,
                    onItemClick = onItemClick
                )
            }
        }
    }
}
