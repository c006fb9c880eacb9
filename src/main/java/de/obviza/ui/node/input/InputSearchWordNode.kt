/*
 * Renders a search screen that lists subjects with their cards, filtered by a query, and sends
 * each user action as an intent to an InputSearchWordViewModel obtained through Koin. Content
 * reads the view state and shows the delete, edit and redeem dialogs and the more-options bottom
 * sheet only while their bundles are non-null. One-shot actions from the view model go to the
 * navigator's inputSearchActions, together with the focus, keyboard, message and list-scroll
 * handles. ContentView shows a shimmer, a not-found placeholder or the subject list, and an
 * enter-new-word button follows each of the three. Data loading starts with LoadAllData on appear,
 * and the view model's onCleared is called on disappear.
 */
package de.obviza.ui.node.input

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.input.InputCardItemModel
import de.obviza.shared.domain.model.input.InputSubjectWithCardsModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickBack
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickBuySubject
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickCancelDeleteSubjectDialog
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickCancelEditSubjectDialog
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickCancelRedeemForFreeDialog
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickCardItem
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickConfirmDeleteSubjectDialog
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickConfirmEditSubjectDialog
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickDeleteSubject
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickDismissDeleteSubjectDialog
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickDismissEditSubjectDialog
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickDismissRedeemForFreeDialog
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickEditSubject
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickEnterNewWord
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickShowMoreOptions
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ClickSuccessRedeemForFreeDialog
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.CloseMoreOptions
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.UpdateEditSubjectInputDialog
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.UpdateSearchQuery
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Intent.ValidateCodeDeleteSubjectDialog
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.InputSearch
import de.obviza.ui.composable.Keyboard
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.MoreOptionsContainer
import de.obviza.ui.composable.MoreOptionsItemType
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SuspendableFocusRequester
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.bottomRoundedItemBackground
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.flow.DeleteSubjectDialog
import de.obviza.ui.composable.flow.EditSubjectDialog
import de.obviza.ui.composable.focusRequester
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.keyboardAsState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.rememberHideKeyboardScrollConnection
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.composable.getViewState
import de.obviza.ui.node.Node
import de.obviza.ui.node.shop.composition.ShopRedeemForFreeDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import kotlinx.collections.immutable.persistentListOf
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

/**
 * The class has no constructor properties, so parcelizing it stores nothing beyond the node's
 * type; all screen data lives in the view model.
 */
@Parcelize
class InputSearchWordNode : Node() {

    @Composable
    override fun Content() {
        // The view model is scoped to the current LocalViewModelStoreOwner. If none is provided,
        // checkNotNull throws IllegalStateException with the given message, and
        // CreationExtras.Empty passes no extra creation arguments.
        val viewModel = koinViewModel<InputSearchWordViewModel>(
            viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            },
            extras = CreationExtras.Empty
        )
        val messageManager = LocalMessage.current
        // The unchecked `as` cast throws ClassCastException if the root navigator does not
        // implement InputNavigatorDelegate.
        val navigator = LocalRootNodeNavigator.current as InputNavigatorDelegate
        // The list state is created here rather than inside SubjectCardsList so that the same
        // instance reaches both the LazyColumn and the action handler below, which can then scroll
        // the list.
        val lazyListState = rememberLazyListState()
        // remember keeps a single focus requester across recompositions. The same object is
        // attached to the search field and handed to the action handler, so actions can move focus
        // to that field.
        val searchInputFocusRequester = remember { SuspendableFocusRequester() }
        val focusManager = LocalFocusManager.current
        val keyboardController = LocalSoftwareKeyboardController.current
        val bottomSheetState = LocalBottomSheet.current

        // Every branch below reads from this state, so a new state from the view model recomposes
        // the dialogs, the sheet and the list.
        val viewState = getViewState(viewModel)

        // The system back gesture and the close icon in the top bar both send ClickBack, so the
        // view model handles leaving the screen in one place.
        BackHandler { viewModel.obtainIntent(ClickBack) }

        // The view model's onCleared is called directly when the node disappears, instead of
        // depending only on the store owner being cleared.
        OnDisappear {
            viewModel.onCleared()
        }

        // The view model only emits actions. Navigation, focus, keyboard, messages and scrolling
        // are carried out by the navigator, using the UI handles collected above.
        viewModel.observeActionState { action ->
            navigator.inputSearchActions(
                action, searchInputFocusRequester, keyboardController, focusManager, messageManager, lazyListState
            )
        }

        // This intent is sent on appear. Later query changes arrive separately through
        // UpdateSearchQuery.
        OnAppear { viewModel.obtainIntent(InputSearchWordViewContract.Intent.LoadAllData) }

        // The bottom sheet's state is tied to moreOptionsBundle, and its close callback is
        // reported back to the view model as CloseMoreOptions.
        bottomSheetState.handleBottomSheetState(viewState.moreOptionsBundle) {
            viewModel.obtainIntent(CloseMoreOptions)
        }

        // The dialog exists only while deleteSubjectDialogBundle is non-null, so the view model
        // opens and closes it by setting or clearing that bundle. Each code change is sent for
        // validation, and the result returns as isInputValid. Confirm sends the entered code,
        // while dismiss and cancel are separate intents.
        viewState.deleteSubjectDialogBundle?.let {
            DeleteSubjectDialog(
                it.subjectId,
                it.isInputValid,
                it.confirmationCode,
                { viewModel.obtainIntent(ClickDismissDeleteSubjectDialog) },
                { viewModel.obtainIntent(ClickCancelDeleteSubjectDialog) },
                { code -> viewModel.obtainIntent(ClickConfirmDeleteSubjectDialog(code)) },
                { code -> viewModel.obtainIntent(ValidateCodeDeleteSubjectDialog(code)) }
            )
        }

        // Input edits go to the view model through UpdateEditSubjectInputDialog, and error and
        // isInputValid come back through the bundle. Confirm forwards the subject id, name and
        // both languages exactly as the dialog reports them.
        viewState.editSubjectDialogBundle?.let {
            EditSubjectDialog(
                it.subjectId,
                it.name,
                it.primaryLanguage,
                it.secondaryLanguage,
                it.languages,
                it.error,
                it.isInputValid,
                { viewModel.obtainIntent(ClickDismissEditSubjectDialog) },
                { viewModel.obtainIntent(ClickCancelEditSubjectDialog) },
                { input -> viewModel.obtainIntent(UpdateEditSubjectInputDialog(input)) },
                { subjectId, name, primaryLanguage, secondaryLanguage ->
                    viewModel.obtainIntent(
                        ClickConfirmEditSubjectDialog(subjectId, name, primaryLanguage, secondaryLanguage)
                    )
                }
            )
        }

        // The sheet content is set again on each recomposition while the bundle is non-null. The
        // edit option passes the whole subject model back, while the delete option passes only the
        // subject id string.
        viewState.moreOptionsBundle?.let { bundle ->
            bottomSheetState.setSheetContent {
                InputBottomSheetContent(
                    bundle.subject,
                    { viewModel.obtainIntent(ClickEditSubject(it)) },
                    { viewModel.obtainIntent(ClickDeleteSubject(it)) }
                )
            }
        }

        // On success the dialog hands back the inAppId, which is wrapped in
        // ClickSuccessRedeemForFreeDialog. Cancel and dismiss are separate intents.
        viewState.redeemForFreeDialogBundle?.let {
            ShopRedeemForFreeDialog(
                it.inAppId,
                it.availableItemsText,
                { inAppId -> viewModel.obtainIntent(ClickSuccessRedeemForFreeDialog(inAppId)) },
                { viewModel.obtainIntent(ClickCancelRedeemForFreeDialog) },
                { viewModel.obtainIntent(ClickDismissRedeemForFreeDialog) }
            )
        }

        // ContentView holds no view model reference. It receives plain values and callbacks, each
        // of which wraps exactly one intent.
        ContentView(
            loading = viewState.loading,
            lazyListState = lazyListState,
            subjects = viewState.subjects,
            searchInputFocusRequester = searchInputFocusRequester,
            searchQuery = viewState.searchQuery,
            onSearchQueryChange = { viewModel.obtainIntent(UpdateSearchQuery(it)) },
            onEnterNewWord = { viewModel.obtainIntent(ClickEnterNewWord) },
            onCardClick = { viewModel.obtainIntent(ClickCardItem(it)) },
            onMoreOptionsClick = { viewModel.obtainIntent(ClickShowMoreOptions(it)) },
            onBuyClick = { viewModel.obtainIntent(ClickBuySubject(it)) },
            onBack = { viewModel.obtainIntent(ClickBack) }
        )

    }

    /**
     * The close icon has a null contentDescription, so accessibility services get no label for it.
     */
    @Composable
    private fun TopNavigationBar(onBack: () -> Unit) {
        TopNavigationBarLite(
            { TextPrimary(text = TextRes.InputSearchWordTopbarTitle) },
            {
                IconButton(onClick = onBack) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            }
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        lazyListState: LazyListState,
        subjects: List<InputSubjectWithCardsModel>,
        searchInputFocusRequester: SuspendableFocusRequester,
        searchQuery: String,
        onSearchQueryChange: (String) -> Unit,
        onEnterNewWord: () -> Unit,
        onCardClick: (InputCardItemModel) -> Unit,
        onMoreOptionsClick: (InputSubjectWithCardsModel) -> Unit,
        onBuyClick: (InputSubjectWithCardsModel) -> Unit,
        onBack: () -> Unit
    ) {
        // The keyboard state is read once here and passed down only to the subject list, for its
        // nested-scroll connection.
        val keyboardState = keyboardAsState()

        Column {
            TopNavigationBar(onBack)

            Column(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding4)
                    .fillMaxSize()
            ) {
                // The holder is keyed on searchQuery. When the view model's query changes, a fresh
                // holder starts from the new value; otherwise the same holder survives
                // recompositions.
                var searchQueryState = remember(searchQuery) { mutableStateOf(searchQuery) }
                InputSearch(
                    modifier = Modifier
                        .focusRequester(searchInputFocusRequester)
                        .padding(bottom = Dimen.padding4),
                    query = searchQueryState,
                    onChange = onSearchQueryChange
                )

                // Branch order matters because loading wins even when a query is present. For
                // example, a query of "xy" with no subjects and loading false shows the
                // placeholder. A blank query such as "  " with no subjects falls through to the
                // list branch and shows an empty list.
                when {
                    loading -> {
                        // weight(1f) makes the shimmer take all remaining height, which pushes the
                        // button to the bottom of the column.
                        ShimmerView(Modifier.weight(1f))
                        EnterNewWordButton(changeStyleFromBottomPosition = true, onEnterNewWord)
                    }

                    // isNotBlank treats a query made only of whitespace as empty, so the
                    // placeholder never appears for such a query.
                    searchQuery.isNotBlank() && subjects.isEmpty() -> {
                        NotFoundPlaceholder(
                            title = TextRes.InputSearchWordNotFoundHolderTitle,
                            subtitle = TextRes.InputSearchWordNotFoundHolderInputErrorSubtitle,
                        )
                        // Only this branch passes false, which selects the primary button style.
                        // The loading and list branches both use the tertiary style.
                        EnterNewWordButton(changeStyleFromBottomPosition = false, onEnterNewWord)
                    }

                    else -> {
                        SubjectCardsList(
                            modifier = Modifier.weight(1f),
                            subjects = subjects,
                            lazyListState = lazyListState,
                            keyboardState = keyboardState,
                            onMoreOptionsClick = onMoreOptionsClick,
                            onCardClick = onCardClick,
                            onBuyClick = onBuyClick
                        )
                        EnterNewWordButton(changeStyleFromBottomPosition = true, onEnterNewWord)
                    }
                }
            }
        }
    }

    /**
     * The skeleton rows are 60dp high. The empty header and content lambdas mean only the built-in
     * shimmer rows are drawn.
     */
    @Composable
    fun ShimmerView(modifier: Modifier = Modifier) {
        ShimmerContainer(
            modifier = modifier
                .fillMaxSize()
                .clipRounded(),
            itemHeight = 60.dp,
            header = {},
            content = {}
        )
    }

    /**
     * The flag only picks ButtonThird for true or ButtonPrimary for false; text, icon, typography
     * and padding are identical. imePadding adds bottom padding equal to the on-screen keyboard
     * inset so the button stays above the keyboard.
     */
    @Composable
    private fun EnterNewWordButton(changeStyleFromBottomPosition: Boolean, onEnterNewWord: () -> Unit) {
        if (changeStyleFromBottomPosition) {
            ButtonThird(
                modifier = Modifier.padding(vertical = Dimen.padding4).imePadding(),
                text = TextRes.InputSearchWordBtnEnterNewWord,
                startIcon = ImageRes.IcoAdd,
                onClick = onEnterNewWord,
                typography = Phase6Theme.typography.semi18
            )
        } else {
            ButtonPrimary(
                modifier = Modifier.padding(vertical = Dimen.padding4).imePadding(),
                text = TextRes.InputSearchWordBtnEnterNewWord,
                startIcon = ImageRes.IcoAdd,
                onClick = onEnterNewWord,
                typography = Phase6Theme.typography.semi18
            )
        }
    }

    /**
     * The sheet offers exactly two options, and neither draws its own background.
     */
    @Composable
    private fun InputBottomSheetContent(
        model: InputSubjectWithCardsModel,
        onEditSubject: (InputSubjectWithCardsModel) -> Unit,
        onDeleteSubject: (String) -> Unit
    ) = BottomSheetContent {
        MoreOptionsContainer(
            items = persistentListOf(
                MoreOptionsItemType.EditSubject(
                    includeBg = false,
                    onClick = { onEditSubject(model) }
                ),
                MoreOptionsItemType.DeleteCollection(
                    includeBg = false,
                    onClick = { onDeleteSubject(model.id) }
                )
            )
        )
    }

    /**
     * Flattens all subjects into one lazy list: a header item keyed by subject id, then one item
     * per card keyed by card id. For example, subjects with 2 and 3 cards give 7 items. LazyColumn
     * requires unique keys across the whole list, so a subject id equal to any card id, or a
     * repeated card id, makes it throw.
     */
    @Composable
    private fun SubjectCardsList(
        modifier: Modifier,
        subjects: List<InputSubjectWithCardsModel>,
        lazyListState: LazyListState,
        keyboardState: State<Keyboard>,
        onMoreOptionsClick: (InputSubjectWithCardsModel) -> Unit,
        onCardClick: (InputCardItemModel) -> Unit,
        onBuyClick: (InputSubjectWithCardsModel) -> Unit
    ) {
        // The nested-scroll connection is remembered from the subject list and the keyboard state.
        // Rounded clipping is applied after it to the list bounds.
        LazyColumn(
            modifier = modifier.nestedScroll(rememberHideKeyboardScrollConnection(subjects, keyboardState))
                .clipRounded(),
            state = lazyListState
        ) {
            for (subject in subjects) {
                item(key = subject.id) {
                    SubjectItem(
                        model = subject,
                        onMoreOptionsClick = onMoreOptionsClick,
                        onBuyClick = onBuyClick
                    )
                }

                // The background modifier receives the subject's full card list and this card's
                // index, so a card's background can depend on its position within its own subject.
                itemsIndexed(
                    items = subject.cards,
                    key = { _, card -> card.id }
                ) { index, card ->
                    CardItem(
                        modifier = Modifier.bottomRoundedItemBackground(subject.cards, index),
                        model = card,
                        onClick = onCardClick
                    )
                }
            }
        }
    }

    /**
     * Shows the question above the answer in the same font. A tap anywhere on the row hands the
     * whole card model to onClick, which Content turns into ClickCardItem.
     */
    @Composable
    fun CardItem(
        modifier: Modifier = Modifier,
        contentPadding: PaddingValues = PaddingValues(),
        model: InputCardItemModel,
        onClick: (InputCardItemModel) -> Unit
    ) {
        TransparentButton(
            modifier = modifier,
            horizontalPadding = 0.dp,
            contentPadding = contentPadding,
            onClick = { onClick(model) }
        ) {
            Column(Modifier.padding(Dimen.padding4)) {
                TextPrimary(
                    text = model.question,
                    font = Font.Semi14
                )
                TextPrimary(
                    text = model.answer,
                    font = Font.Semi14
                )
            }
        }
    }

    /**
     * Draws a subject header: the cover on the left, the name and a more-options button at the top
     * right, and the two language flags at the bottom right. An optional trial purchase button
     * sits underneath.
     */
    @Composable
    fun SubjectItem(
        modifier: Modifier = Modifier,
        model: InputSubjectWithCardsModel,
        onMoreOptionsClick: (InputSubjectWithCardsModel) -> Unit,
        onBuyClick: (InputSubjectWithCardsModel) -> Unit
    ) {
        // Subjects with an expired trial are shown dimmed
        val disabledAlpha: Float = remember(model.id, model.trialStatus) { if (model.trialStatus.isExpired) .3f else 1f }

        // disabledAlpha dims the cover, the name and the flag row, but not the more-options icon
        // or the trial button. Those two stay fully opaque and clickable even when the trial has
        // expired.
        Column(modifier = modifier) {
            // IntrinsicSize.Min makes the row as tall as its tallest child's minimum height,
            // usually the cover. This gives the right column a bounded height, so SpaceBetween and
            // the weighted spacer can push the flags to the bottom.
            Row(Modifier.height(IntrinsicSize.Min)) {
                Image(
                    painter = model.cover.imageResource(),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(Dimen.padding2)
                        .size(Dimen.smallSubjectCoverWidth, Dimen.smallSubjectCoverHeight)
                        .clip(RoundedCornerShape(Dimen.roundCorner10))
                        .alpha(disabledAlpha),
                    contentScale = ContentScale.Crop
                )
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    Row {
                        TextPrimary(
                            modifier = Modifier
                                .padding(
                                    horizontal = Dimen.padding2,
                                    vertical = Dimen.padding4
                                )
                                .weight(1f)
                                .alpha(disabledAlpha),
                            text = model.name,
                            font = Font.Semi16,
                            singleLine = true,
                            overflow = TextOverflow.Ellipsis
                        )

                        // The whole model is passed so that Content can wrap it in
                        // ClickShowMoreOptions, which fills the bundle that opens the bottom
                        // sheet.
                        IconButton(onClick = { onMoreOptionsClick(model) }) {
                            Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
                        }
                    }
                    // This weighted spacer takes the free height between the title row and the
                    // flag row, so the flags line up with the bottom of the cover.
                    Spacer(modifier = Modifier.weight(1f))
                    Row(
                        modifier = Modifier
                            .padding(end = Dimen.padding3, bottom = Dimen.padding4)
                            .alpha(disabledAlpha),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2)
                    ) {
                        // The weighted spacer pushes both flags to the right end of the row.
                        Spacer(modifier = Modifier.weight(1f))
                        // The primary language flag is drawn first and the secondary second, each
                        // clipped to a small rounded rectangle.
                        Image(
                            painter = model.primaryLang.flag.imageResource(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(Dimen.flagIconWidth, Dimen.flagIconHeight)
                                .clip(RoundedCornerShape(Dimen.roundCorner3)),
                            contentScale = ContentScale.FillWidth
                        )
                        Image(
                            painter = model.secondaryLang.flag.imageResource(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(Dimen.flagIconWidth, Dimen.flagIconHeight)
                                .clip(RoundedCornerShape(Dimen.roundCorner3)),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
            }

            // The button appears only when trialText is non-null. Its tap sends the model to
            // onBuyClick, which becomes ClickBuySubject in Content.
            model.trialStatus.trialText?.let {
                ButtonThird(
                    modifier = Modifier.padding(bottom = Dimen.padding2, start = Dimen.padding2, end = Dimen.padding2),
                    text = it,
                    endIcon = ImageRes.IcoCart,
                    onClick = { onBuyClick(model) },
                    textColor = Phase6Theme.colors.accent,
                    typography = Phase6Theme.typography.semi14,
                    height = Dimen.smallButtonHeight
                )
            }
        }
    }
}
