/*
 * Builds the subject picker screen of the input flow as a Compose node that resolves its view
 * model through Koin, sends it the question, answer and language values the node was built with,
 * and then draws whatever view state comes back. Every tap, every dialog button and system back
 * are forwarded to the view model as an Intent. The node never changes screen state itself. Each
 * dialog, and the bottom sheet's content, is composed only while its bundle in the state is
 * non-null, so opening or closing one is the view model setting or clearing that bundle. One-off
 * actions go to InputSelectSubjectNodeContentActionHandler together with the navigator and message
 * manager. SubjectsList and the companion row composable draw the subjects, fading the ones that
 * can't be used here and choosing which icons each row gets.
 */
package de.obviza.ui.node.input

import android.annotation.SuppressLint
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.model.input.InputSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract.Intent
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonBack
import de.obviza.ui.composable.ButtonFourth
import de.obviza.ui.composable.ButtonMiniIconPcf
import de.obviza.ui.composable.ButtonSecondarySmall
import de.obviza.ui.composable.ButtonSecondaryTinted
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.BottomSheetState
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.ImageLinear
import de.obviza.ui.composable.ImageSquare
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.PainterRes
import de.obviza.ui.composable.SettingsOptionItem
import de.obviza.ui.composable.TextLineThird
import de.obviza.ui.composable.TextSubhead
import de.obviza.ui.composable.TextTitleBig
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.flow.DeleteSubjectDialog
import de.obviza.ui.composable.flow.EditSubjectDialog
import de.obviza.ui.node.Node
import de.obviza.ui.node.input.composition.CreateSubjectDialog
import de.obviza.ui.node.input.composition.SubjectShimmerView
import de.obviza.ui.node.shop.composition.ShopRedeemForFreeDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

@Parcelize
@SuppressLint("ComposableNaming")
class InputSelectSubjectNode(
    internal val question: String?,
    internal val answer: String?,
    internal val questionLanguageIso: String?,
    internal val answerLanguageIso: String?,
    internal val selectWithResult: Boolean
) : Node() {

    /**
     * Reads the view state on each recomposition and rebuilds every dialog, the sheet content and
     * the list from it. The effects and handlers are set up before any UI, and ContentView is
     * composed last.
     */
    @Composable
    override fun Content() {
        // checkNotNull throws IllegalStateException with this message when no owner is provided,
        // so the node can only be shown below a composition that supplies a ViewModelStoreOwner.
        val viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The instance is looked up in the owner's viewModelStore, so recompositions get the same
        // view model back instead of a new one. The null arguments leave the optional lookup
        // arguments unset, and the Koin scope comes from the current composition.
        val viewModel: InputSelectSubjectViewModel = resolveViewModel(
            InputSelectSubjectViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // The message manager and the navigator are not used by this composable's UI. They are
        // only handed to the action handler below.
        val messageManager: MessageManager = LocalMessage.current
        // The navigator comes from LocalRootNodeNavigator but is typed as InputNavigatorDelegate,
        // which is the type the action handler takes.
        val inputNavigator: InputNavigatorDelegate = LocalRootNodeNavigator.current
        // The list state is created here rather than inside SubjectsList. SubjectsList leaves
        // composition while the shimmer is shown, and hoisting the state keeps the scroll position
        // when the list comes back.
        val listState: LazyListState = rememberLazyListState()
        // The bottom sheet is shared through a composition local. This node only supplies its
        // content and reacts to it being hidden.
        val bottomSheet: BottomSheetState = LocalBottomSheet.current

        // Every branch below reads this state value, so any change the view model publishes
        // recomposes the whole Content body.
        val state = viewModel.getViewState()

        // System back is routed through the view model, the same as the top bar's back button.
        // Popping only happens when the view model answers with Action.NavigateBack.
        BackHandler { viewModel.obtainIntent(InputSelectSubjectViewContract.Intent.ClickBack) }

        // The lambda calls the view model's onCleared directly, which ties the view model's
        // cleanup to this node disappearing.
        OnDisappear { viewModel.onCleared() }

        // Keyed on Unit, so the load intent is sent once each time Content enters composition, not
        // on recompositions. If the node leaves composition and comes back, the data is requested
        // again.
        LaunchedEffect(Unit) {
            // All five constructor values travel in this one intent, in this order. A change to
            // Intent.LoadAllData's parameter order must be mirrored here.
            viewModel.obtainIntent(
                Intent.LoadAllData(
                    question,
                    answer,
                    questionLanguageIso,
                    answerLanguageIso,
                    selectWithResult
                )
            )
        }

        // handles bottom sheet show/hide
        bottomSheet.handleBottomSheetState(
            bundle = state.moreOptionsBundle,
            onHidden = { viewModel.obtainIntent(Intent.CloseMoreOptions) }
        )

        // handles action states
        viewModel.observeActionState(InputSelectSubjectNodeContentActionHandler(inputNavigator, messageManager))

        // delete subject dialog
        state.deleteSubjectDialogBundle?.let { bundle ->
            DeleteSubjectDialog(
                id = bundle.subjectId,
                isInputValid = bundle.isInputValid,
                code = bundle.confirmationCode,
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissDeleteSubjectDialog) },
                onCancel = { viewModel.obtainIntent(Intent.ClickCancelDeleteSubjectDialog) },
                onConfirm = { id ->
                    viewModel.obtainIntent(Intent.ClickConfirmDeleteSubjectDialog(subjectId = id))
                },
                onValidateCode = { code ->
                    viewModel.obtainIntent(Intent.ValidateCodeDeleteSubjectDialog(userInput = code))
                }
            )
        }

        // add subject dialog
        state.addSubjectDialogBundle?.let { bundle ->
            CreateSubjectDialog(
                language = bundle.defaultLanguage,
                error = bundle.error,
                isInputValid = bundle.isInputValid,
                supportedLanguages = bundle.languages,
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissAddSubjectDialog) },
                onCancel = { viewModel.obtainIntent(Intent.ClickCancelAddSubjectDialog) },
                onInputTextChange = { input ->
                    viewModel.obtainIntent(Intent.UpdateAddSubjectInputDialog(input = input))
                },
                onConfirm = { name, primaryLanguage, secondaryLanguage ->
                    viewModel.obtainIntent(
                        Intent.ClickConfirmAddSubjectDialog(
                            name,
                            primaryLanguage,
                            secondaryLanguage
                        )
                    )
                }
            )
        }

        // edit subject dialog
        state.editSubjectDialogBundle?.let { bundle ->
            EditSubjectDialog(
                id = bundle.subjectId,
                name = bundle.name,
                primaryLanguage = bundle.primaryLanguage,
                secondaryLanguage = bundle.secondaryLanguage,
                languages = bundle.languages,
                error = bundle.error,
                isInputValid = bundle.isInputValid,
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissEditSubjectDialog) },
                onCancel = { viewModel.obtainIntent(Intent.ClickCancelEditSubjectDialog) },
                onInput = { name -> viewModel.obtainIntent(Intent.UpdateEditSubjectInputDialog(name)) },
                onConfirm = { id, name, primaryLanguage, secondaryLanguage ->
                    viewModel.obtainIntent(
                        Intent.ClickConfirmEditSubjectDialog(
                            id,
                            name,
                            primaryLanguage,
                            secondaryLanguage
                        )
                    )
                }
            )
        }

        // setup bottom sheet content
        state.moreOptionsBundle?.let { bundle ->
            bottomSheet.setSheetContent {
                // This lambda is handed to the sheet again on each recomposition while
                // moreOptionsBundle is set, and it captures bundle.subject. The edit option passes
                // the whole subject model, while the delete option passes only its id.
                InputBottomSheetContent(
                    subject = bundle.subject,
                    onEditOption = { subject ->
                        viewModel.obtainIntent(Intent.ClickEditSubjectOption(subject))
                    },
                    onDeleteOption = { id ->
                        viewModel.obtainIntent(Intent.ClickDeleteSubjectOption(id))
                    }
                )
            }
        }

        // redeem for free dialog
        state.redeemForFreeDialogBundle?.let { bundle ->
            ShopRedeemForFreeDialog(
                inAppId = bundle.inAppId,
                availableItemsText = bundle.availableItemsText,
                onSuccessClick = { subjectTrialId ->
                    viewModel.obtainIntent(Intent.ClickSuccessRedeemForFreeDialog(subjectTrialId))
                },
                onCancelClick = { viewModel.obtainIntent(Intent.ClickCancelRedeemForFreeDialog) },
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissRedeemForFreeDialog) }
            )
        }

        // wrong subject languages dialog
        state.wrongSubjectLanguagesDialogBundle?.let { bundle ->
            WrongSubjectLanguagesDialog(
                subjectId = bundle.subjectId,
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissWrongSubjectDialog) },
                onSelect = { subjectId ->
                    viewModel.obtainIntent(Intent.ClickSelectSubjectDialog(subjectId))
                },
                onCancel = { viewModel.obtainIntent(Intent.ClickCancelWrongSubjectLanguagesDialog) },

                )
        }

        // ContentView gets only values from the view state plus intent-sending callbacks. None of
        // the node's constructor properties reach the UI directly.
        ContentView(
            isContentLoading = state.loading,
            listState = listState,
            subjects = state.subjects,
            isFromDictionary = state.isFromDictionary,
            onAddClick = { viewModel.obtainIntent(Intent.ClickAddSubject) },
            onItemClick = { subject ->
                viewModel.obtainIntent(Intent.ClickSubjectItem(subject))
            },
            onMoreOptionsClick = { subject ->
                viewModel.obtainIntent(Intent.ClickShowMoreOptions(subject))
            },
            onBuySubjectClick = { subject ->
                viewModel.obtainIntent(Intent.ClickBuySubject(subject))
            },
            onBackClick = { viewModel.obtainIntent(Intent.ClickBack) }
        )
    }

    /**
     * The back button sends the same ClickBack intent as the system back handler, so both go
     * through the view model.
     */
    @Composable
    @SuppressLint("ComposableNaming")
    private fun TopNavigationBar(onBackClick: () -> Unit) {
        // The title and the back button are passed positionally as the two slot lambdas, in that
        // order. Swapping them swaps what TopNavigationBarLite places in each slot.
        TopNavigationBarLite(
            { TextTitleBig(text = TextRes.InputSelectSubjectTitle) },
            { ButtonBack(onClick = onBackClick) }
        )
    }

    /**
     * Stateless, because all data and callbacks come from the parameters. isContentLoading chooses
     * between the shimmer placeholder and the real list followed by the add button.
     */
    @Composable
    @SuppressLint("ComposableNaming")
    internal fun ContentView(
        isContentLoading: Boolean,
        listState: LazyListState,
        subjects: List<InputSubjectModel>,
        isFromDictionary: Boolean,
        onAddClick: () -> Unit,
        onItemClick: (InputSubjectModel) -> Unit,
        onMoreOptionsClick: (InputSubjectModel) -> Unit,
        onBuySubjectClick: (InputSubjectModel) -> Unit,
        onBackClick: () -> Unit,
    ) {
        // The outer column stacks the top bar above the padded content area. Only the inner column
        // gets the horizontal padding, so the top bar is laid out without it.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The top bar stays visible in both the loading and the loaded state.
            TopNavigationBar(onBackClick = onBackClick)

            // fillMaxSize gives the inner column all the space left under the top bar, which the
            // weighted child then divides.
            Column(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding4)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The same modifier is used for the shimmer and for the list, so both fill the
                // same area. weight(1F) gives that child whatever height the column has left after
                // its unweighted siblings are measured, so a long list scrolls inside that area
                // and does not push the add button off screen.
                val subjectItemMod = Modifier
                    .fillMaxHeight()
                    .padding(bottom = Dimen.padding4)
                    .weight(1F)

                // While loading, only the shimmer is composed and the add button is absent, so
                // ClickAddSubject cannot be sent before the data has arrived.
                if (isContentLoading) {
                    // The shimmer takes the list's modifier, so the list later appears in the same
                    // spot.
                    SubjectShimmerView(
                        modifier = subjectItemMod,
                    )
                } else {
                    // isFromDictionary and the buy and options callbacks are passed down to each
                    // row, where they decide the fading and which icons are shown.
                    SubjectsList(
                        modifier = subjectItemMod,
                        list = subjects,
                        listState = listState,
                        isFromDictionary = isFromDictionary,
                        onItemOptionClick = onMoreOptionsClick,
                        onItemClick = onItemClick,
                        onBuySubjectClick = onBuySubjectClick
                    )

                    // Placed after the weighted list, so it sits at the bottom of the column below
                    // the scrolling area. The bottom padding matches the list's own bottom
                    // padding.
                    ButtonThird(
                        modifier = Modifier.padding(bottom = Dimen.padding4),
                        title = TextRes.InputSelectSubjectBtnAddSubject,
                        startIcon = ImageRes.IcoAdd,
                        font = Phase6Theme.typography.semi18,
                        onClick = { onAddClick() }
                    )
                }
            }
        }
    }

    /**
     * The dialog has three exits. Dismiss and the cancel action each send their own intent, and
     * the full-width button calls onSelect with the subject id the dialog was opened for, which
     * becomes ClickSelectSubjectDialog.
     */
    @Composable
    @SuppressLint("ComposableNaming")
    fun WrongSubjectLanguagesDialog(
        subjectId: String,
        onDismiss: () -> Unit,
        onSelect: (String) -> Unit,
        onCancel: () -> Unit
    ) {
        // The actions slot holds only the cancel button. The info row and the onSelect button are
        // placed in the content slot instead.
        CommonDialog(
            onDismiss = onDismiss,
            title = TextRes.InputSelectSubjectWrongSubjectDialogTitle,
            subtitle = TextRes.InputSelectSubjectWrongSubjectDialogSubtitle,
            actions = {
                ButtonFourth(
                    modifier = Modifier.fillMaxWidth(),
                    title = TextRes.InputSelectSubjectWrongSubjectDialogBtnCancel,
                    startIcon = ImageRes.IcoClose,
                    font = Phase6Theme.typography.semi18,
                    onClick = onCancel
                )
            },
            content = {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding3)
                ) {
                    // The same placeholder image and tint as in the list rows, at the same size.
                    ImageSquare(
                        modifier = Modifier.size(Dimen.bigIconSize),
                        res = PainterRes.Image(ImageRes.BgbImgPlaceholderSubjectList),
                        color = Phase6Theme.colors.elementsPrimary
                    )

                    // The spacing stacks the question line above the explanation text.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Dimen.padding2)
                    ) {

                        // Limited to one line, so a longer translation of the question is cut off
                        // rather than wrapped.
                        TextSubhead(
                            text = TextRes.InputSelectSubjectWrongSubjectDialogQuestion,
                            maxLines = 1
                        )

                        // No maxLines is passed here, unlike the question above it.
                        TextLineThird(
                            text = TextRes.InputSelectSubjectWrongSubjectDialogMessage,

                            )
                    }
                }

                ButtonSecondarySmall(
                    modifier = Modifier.fillMaxWidth(),
                    title = TextRes.InputSelectSubjectWrongSubjectDialogBtnDeselect,
                    onClick = { onSelect(subjectId) }
                )
            }
        )
    }

    /**
     * The sheet's body for one subject: a header row, then an edit item and a delete item. The
     * subject shown is whatever the view model put into moreOptionsBundle when
     * ClickShowMoreOptions was handled.
     */
    @Composable
    @SuppressLint("ComposableNaming")
    fun InputBottomSheetContent(
        subject: InputSubjectModel,
        onEditOption: (InputSubjectModel) -> Unit,
        onDeleteOption: (String) -> Unit,
    ) {

        // Everything is passed to BottomSheetContent through its content lambda. Showing and
        // hiding the sheet is handled elsewhere in Content.
        BottomSheetContent(
            content = {

                // subject title container
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding1)
                ) {
                    // The header uses ImageLinear here, while the list rows and the wrong-language
                    // dialog use ImageSquare with the same image, tint and size.
                    ImageLinear(
                        modifier = Modifier.size(Dimen.bigIconSize),
                        res = PainterRes.Image(ImageRes.BgbImgPlaceholderSubjectList),
                        color = Phase6Theme.colors.elementsPrimary
                    )

                    // The subject name is limited to one line, matching how the name appears in
                    // the list row.
                    TextSubhead(
                        text = subject.name,
                        maxLines = 1
                    )
                }

                // edit subject options item
                SettingsOptionItem(
                    modifier = Modifier.padding(top = Dimen.padding4),
                    icon = ImageRes.PcfFrameLineAdd,
                    iconTint = Phase6Theme.colors.backgroundPrimary,
                    text = TextRes.InputSelectSubjectBottomSheetBtnEditSubject,
                    onClick = { onEditOption(subject) }
                )

                // delete subject options item
                SettingsOptionItem(
                    modifier = Modifier.padding(top = Dimen.padding4),
                    icon = ImageRes.IcoDelete,
                    iconTint = Phase6Theme.colors.accentStrong,
                    text = TextRes.InputSelectSubjectBottomSheetBtnDeleteSubject,
                    onClick = { onDeleteOption(subject.id) }
                )
            }
        )
    }

    /**
     * Scrollable subject list. The row composable in the companion gets isFromDictionary,
     * onBuySubjectClick and onItemOptionClick from this function's parameters.
     */
    @Composable
    @SuppressLint("ComposableNaming")
    fun SubjectsList(
        modifier: Modifier = Modifier,
        list: List<InputSubjectModel>,
        listState: LazyListState,
        isFromDictionary: Boolean,
        onItemOptionClick: (InputSubjectModel) -> Unit,
        onItemClick: (InputSubjectModel) -> Unit,
        onBuySubjectClick: (InputSubjectModel) -> Unit,
    ) {

        // The content lambda is remembered and keyed on the list and the three callbacks.
        // LazyColumn therefore gets the same lambda back while those inputs stay equal, and a new
        // lambda as soon as any of them changes.
        LazyColumn(
            modifier = modifier.clipRounded(),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
            state = listState,
            content = remember(
                list,
                isFromDictionary,
                onItemOptionClick,
                onItemClick,
                onBuySubjectClick
            ) {
                {
                    // Keying on id lets the scroll position and each row's remembered values
                    // follow a subject when the list is reordered. LazyColumn requires keys to be
                    // unique, so two subjects with the same id in one list fail at runtime.
                    items(list, key = { it.id }) { item ->
                        SubjectsListSubjectItem(
                            isFromDictionary = isFromDictionary,
                            onItemOptionClick = onItemOptionClick,
                            onBuySubjectClick = onBuySubjectClick,
                            modifier = Modifier.fillMaxWidth(),
                            item = item,
                            onItemClick = onItemClick
                        )
                    }
                }
            }
        )
    }

    companion object {
        // The row is a function of its own so restart lambdas can call it; SubjectsList hands
        // it isFromDictionary, onItemOptionClick and onBuySubjectClick.
        @Composable
        fun SubjectsListSubjectItem(
            isFromDictionary: Boolean,
            onItemOptionClick: (InputSubjectModel) -> Unit,
            onBuySubjectClick: (InputSubjectModel) -> Unit,
            modifier: Modifier = Modifier,
            item: InputSubjectModel,
            onItemClick: (InputSubjectModel) -> Unit,
        ) {

            // items that can't be used in the current context are faded out
            val alpha = remember(item.id, item.isCorrectLanguage, item.trialStatus) {
                // An item is faded to 30% opacity when it cannot be used from here. From the
                // dictionary that means a trial subject; otherwise it means an expired one. A
                // subject with the wrong language pair is faded in both cases. isFromDictionary is
                // passed in by SubjectsList but is not one of the remember keys, so the
                // cached value only refreshes when the item's id, language flag or trial status
                // changes.
                if ((isFromDictionary && item.trialStatus.isTrial) ||
                    (!isFromDictionary && item.trialStatus.isExpired) ||
                    !item.isCorrectLanguage
                ) .3F
                else 1F
            }

            // The caller's modifier, fillMaxWidth from SubjectsList, goes on this outer container
            // rather than on the inner row.
            ForegroundContainer(
                modifier = modifier
            ) {
                // The click lambda is remembered per callback and item, so a new one is only made
                // when either changes. Faded rows still receive taps, because nothing here
                // disables them, so whether a faded subject can be chosen is decided by how the
                // view model handles ClickSubjectItem.
                TransparentButton(
                    onClick = remember(onItemClick, item) { { onItemClick(item) } }
                ) {
                    // spacedBy puts a fixed gap between the image, the name and the trailing
                    // icons.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2)
                    ) {
                        // Only the image and the name take the computed alpha. The trailing
                        // buttons always stay fully opaque.
                        ImageSquare(
                            modifier = Modifier
                                .alpha(alpha)
                                .size(Dimen.bigIconSize),
                            res = PainterRes.Image(ImageRes.BgbImgPlaceholderSubjectList),
                            color = Phase6Theme.colors.elementsPrimary
                        )

                        // weight(1F) gives the name the space the image and buttons leave over. A
                        // long name is cut to one line, and the icons keep their size.
                        TextSubhead(
                            modifier = Modifier
                                .alpha(alpha)
                                .weight(1F),
                            text = item.name,
                            color = Phase6Theme.colors.contentContrast,
                            maxLines = 1
                        )

                        // Three layouts. A subject that is not a trial gets both the buy icon and
                        // the options icon. A trial with the wrong language pair gets only the
                        // language chip. A trial with the right pair gets only the options icon.
                        // So trial rows never offer the buy action.
                        if (!item.trialStatus.isTrial) {
                            // Buy icon
                            ButtonMiniIconPcf(
                                modifier = Modifier,
                                icon = ImageRes.IcoShop,
                                iconTint = Phase6Theme.colors.accentStrong,
                                description = TextRes.NodeShopTitle,
                                onClick = { onBuySubjectClick(item) }
                            )

                            // 3-dots icon
                            ButtonMiniIconPcf(
                                modifier = Modifier,
                                icon = ImageRes.IcoDotsVertical,
                                iconTint = Phase6Theme.colors.accentStrong,
                                description = TextRes.InputSelectSubjectDescIconDots,
                                onClick = { onItemOptionClick(item) }
                            )

                        } else {
                            // Reached only for trial subjects. The language pair decides whether
                            // the chip or the options icon is shown.
                            if (!item.isCorrectLanguage) {

                                // The label joins the two ISO codes with " - ", for example
                                // primary "de" and secondary "en" give "de - en". This branch is
                                // only reached when isCorrectLanguage is false, so the takeIf
                                // always keeps the warning icon here.
                                ButtonSecondaryTinted(
                                    modifier = Modifier,
                                    title = TextRes.Raw("${item.primaryLang.isoCode} - ${item.secondaryLang.isoCode}"),
                                    startIcon = ImageRes.IcoWarning.takeIf { !item.isCorrectLanguage }
                                )

                            } else {

                                // 3-dots icon
                                ButtonMiniIconPcf(
                                    modifier = Modifier,
                                    icon = ImageRes.IcoDotsVertical,
                                    iconTint = Phase6Theme.colors.accentStrong,
                                    description = TextRes.InputSelectSubjectDescIconDots,
                                    onClick = { onItemOptionClick(item) }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
