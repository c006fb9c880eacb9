/*
 * Shows a screen where a subject's units and cards can be searched, filtered and selected, with
 * the node itself carrying only the subject id and activation mode. All screen state comes from an
 * ActivationViewModel looked up through Koin in the current ViewModelStoreOwner. Every user
 * gesture is turned into an ActivationViewContract.Intent passed to obtainIntent, and the
 * ViewModel's one-off actions are routed to handleActivationAction together with the navigator,
 * messenger, keyboard, focus and list handles. Content wires the ViewModel to stateless
 * composables (ContentView, Toolbar, List, the item composables), which only receive values and
 * callbacks. The node is Parcelable: writeToParcel and CREATOR must write and read subjectId and
 * then the mode name in the same order.
 */
package de.obviza.ui.node.activation

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.activation.ActivationCardModel
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.ActivationUnitModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.ActivationNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.activation.ActivationViewContract
import de.obviza.shared.presentation.viewmodel.activation.ActivationViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.InputSearch
import de.obviza.ui.composable.Keyboard
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.composable.SuspendableFocusRequester
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.extension.resignKeyboardOnTap
import de.obviza.ui.composable.focusRequester
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.keyboardAsState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.rememberHideKeyboardScrollConnection
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

/**
 * subjectId and mode are the node's only persisted state; they are sent in InitSession and are the
 * two values written to the parcel.
 */
internal class ActivationNode(
    internal val subjectId: String,
    internal val mode: ActivationMode
) : Node(), Parcelable {
    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message when no owner is in the composition, so
        // the ViewModel below always has a store to live in.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The ViewModel is resolved against the owner's viewModelStore through the current Koin
        // scope with empty creation extras, so recompositions under the same owner get the same
        // instance.
        val viewModel = resolveViewModel(
            ActivationViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // The root navigator is cast unchecked; if it does not implement
        // ActivationNavigatorDelegate this throws ClassCastException at composition time.
        val navigator = LocalRootNodeNavigator.current as ActivationNavigatorDelegate
        val bottomSheetState = LocalBottomSheet.current
        val messenger = LocalMessage.current
        // The same list state is given both to the list and to the action handler, so actions
        // operate on the scroll position the user actually sees.
        val listState = rememberLazyListState()
        val viewState = viewModel.getViewState()
        val localFocusManager = LocalFocusManager.current
        val localKeyboardController = LocalSoftwareKeyboardController.current
        // Remembered so the search field and the action handler share one requester across
        // recompositions.
        val focusRequester = remember { SuspendableFocusRequester() }

        // System back goes through the same ClickBack intent as the toolbar arrow, so the
        // ViewModel decides in one place what leaving means.
        BackHandler { viewModel.obtainIntent(ActivationViewContract.Intent.ClickBack) }

        // When this content leaves composition, the ViewModel's onCleared is called from here
        // rather than waiting for the store owner to clear it.
        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, so InitSession is sent once each time the content enters composition and
        // not again on recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(
                ActivationViewContract.Intent.InitSession(
                    subjectId = subjectId,
                    activationMode = mode
                )
            )
        }

        // The filter options bundle is handed to the sheet helper, and a close of the sheet is
        // reported back as CloseFilterOptions so view state and sheet stay in step.
        bottomSheetState.handleBottomSheetState(
            listOf(viewState.filterOptionsBundle),
            onClose = { viewModel.obtainIntent(ActivationViewContract.Intent.CloseFilterOptions) }
        )

        // Each action emitted by the ViewModel is handled with the UI-side objects it may need,
        // since the ViewModel holds no reference to navigation, keyboard or focus.
        viewModel.observeActionState(
            block = { actionState ->
                handleActivationAction(
                    this, actionState, navigator, messenger, localKeyboardController, localFocusManager,
                    focusRequester, listState
                )
            }
        )

        // The dialog exists only while the bundle is non-null; each choice sends its own intent,
        // and any close request is treated the same as answering no.
        viewState.activationRecommendationDialogBundle?.let { dialogBundle ->
            ActivationRecommendationDialog(
                recommendCardsMaxLimit = dialogBundle.recommendCardsMaxLimit,
                onYesFirstWithLimit = { viewModel.obtainIntent(ActivationViewContract.Intent.ClickFirstWithLimitActivationRecommendationDialog) },
                onYesAll = { viewModel.obtainIntent(ActivationViewContract.Intent.ClickAllCardsActivationRecommendationDialog) },
                onNo = { viewModel.obtainIntent(ActivationViewContract.Intent.ClickDismissActivationRecommendationDialog) }
            )
        }

        // Filters are copied to a local so the null check below smart-casts; the sheet content is
        // set only when both the options bundle and the filters are present.
        val filters = viewState.filters
        viewState.filterOptionsBundle?.let { optionsBundle ->
            if (filters != null) {
                bottomSheetState.setSheetContent {
                    ActivationFiltersSheet(
                        filterOptionsBundle = optionsBundle,
                        filters = filters,
                        viewModel = viewModel
                    )
                }
            }
        }

        // ContentView receives plain values and callbacks only; each callback maps one-to-one to a
        // ViewModel intent.
        ContentView(
            onBack = { viewModel.obtainIntent(ActivationViewContract.Intent.ClickBack) },
            loading = viewState.loading,
            focusRequester = focusRequester,
            header = viewState.header,
            data = viewState.data,
            searchQuery = viewState.searchQuery,
            selectedCardsText = viewState.selectedCardsText,
            hasSelection = viewState.hasSelection,
            filterSelected = viewState.isFilterSelected,
            filtrationEnabled = viewState.isFiltrationEnabled,
            listState = listState,
            onUnitSelectionChange = { unitModel ->
                viewModel.obtainIntent(ActivationViewContract.Intent.InvertUnitSelectionState(unitModel))
            },
            onCardSelectionChange = { cardModel ->
                viewModel.obtainIntent(ActivationViewContract.Intent.InvertCardSelectionState(cardModel))
            },
            onUnitGroupChange = {
                viewModel.obtainIntent(ActivationViewContract.Intent.InvertUnitGroupState(it))
            },
            onSearchQueryChange = {
                viewModel.obtainIntent(ActivationViewContract.Intent.SearchQueryUpdate(it.orEmpty()))
            },
            onAddOwnCards = {
                viewModel.obtainIntent(ActivationViewContract.Intent.ClickAddOwnCards)
            },
            onSelectCards = {
                viewModel.obtainIntent(ActivationViewContract.Intent.ClickSelectCards)
            },
            onNewSearch = {
                viewModel.obtainIntent(ActivationViewContract.Intent.ClickNewSearch)
            },
            onHideKeyboard = {
                viewModel.obtainIntent(ActivationViewContract.Intent.ClickHideKeyboard)
            },
            onOpenFilterOptions = {
                viewModel.obtainIntent(ActivationViewContract.Intent.ClickOpenFilterOptions)
            }
        )
    }

    /**
     * Stateless layout of toolbar, search field and the body; which body is shown is chosen from
     * loading, data and searchQuery.
     */
    @Composable
    private fun ContentView(
        onBack: () -> Unit,
        loading: Boolean,
        focusRequester: SuspendableFocusRequester,
        header: SubjectCompactInfoModel?,
        data: List<ActivationUnitModel>,
        searchQuery: String?,
        selectedCardsText: TextRes,
        hasSelection: Boolean,
        filterSelected: Boolean,
        filtrationEnabled: Boolean,
        listState: LazyListState,
        onUnitSelectionChange: (ActivationUnitModel) -> Unit,
        onCardSelectionChange: (ActivationCardModel) -> Unit,
        onUnitGroupChange: (ActivationUnitModel) -> Unit,
        onSearchQueryChange: (String?) -> Unit,
        onAddOwnCards: () -> Unit,
        onSelectCards: () -> Unit,
        onNewSearch: () -> Unit,
        onHideKeyboard: () -> Unit,
        onOpenFilterOptions: () -> Unit
    ) {
        // Keyed on searchQuery, so the field's local text is rebuilt whenever the view state's
        // query changes; a null query starts the field as an empty string.
        val searchText = remember(searchQuery) { mutableStateOf(searchQuery ?: emptyString()) }
        val keyboard = keyboardAsState()

        Column(modifier = Modifier.fillMaxSize()) {
            Toolbar(
                filterSelected,
                filtrationEnabled,
                onBack,
                onOpenFilterOptions
            )

            // weight(1f) lets this column take all height left under the toolbar.
            Column(modifier = Modifier
                .weight(1f)
                .padding(horizontal = Dimen.padding4)) {
                InputSearch(
                    modifier = Modifier.focusRequester(focusRequester),
                    text = searchText,
                    hintTextRes = TextRes.ActivationSearchHintSearchField,
                    onSearchValueChange = onSearchQueryChange,
                )

                // Tapping anywhere in the body area sends the hide-keyboard callback.
                Column(modifier = Modifier
                    .weight(1f)
                    .resignKeyboardOnTap(onClick = onHideKeyboard)) {
                    // Order matters: loading wins over everything, the not-found placeholder needs
                    // empty data and a non-blank query, and all other cases show the list; for
                    // example, empty data with query "  " is blank, so the list branch runs.
                    when {
                        loading -> ShimmerView(modifier = Modifier.padding(vertical = Dimen.padding4))
                        data.isEmpty() && !searchQuery.isNullOrBlank() -> {
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(top = Dimen.padding4)
                            ) {
                                // The subject header is still shown above the placeholder when the
                                // header model is present.
                                header?.let { SubjectHeader(it) }

                                NotFoundPlaceholder(
                                    modifier = Modifier.imePadding(),
                                    titleTextRes = TextRes.ActivationNotFoundHolderTitle,
                                    subtitleTextRes = TextRes.ActivationNotFoundHolderSubtitle,
                                    buttonTextRes = TextRes.ActivationNotFoundHolderBtnNewSearch,
                                    onRetry = onNewSearch
                                )
                            }
                        }

                        else -> {
                            Column(
                                modifier = Modifier.padding(vertical = Dimen.padding4),
                                verticalArrangement = Arrangement.spacedBy(Dimen.padding2)
                            ) {
                                List(
                                    modifier = Modifier.weight(1f),
                                    list = data,
                                    header = header,
                                    state = listState,
                                    keyboardState = keyboard,
                                    onUnitSelectionChange = onUnitSelectionChange,
                                    onCardSelectionChange = onCardSelectionChange,
                                    onUnitGroupChange = onUnitGroupChange
                                )

                                // The add-own-cards button is hidden both when there is no header
                                // and when the subject is a trial.
                                header?.takeUnless { it.isTrial }?.let {
                                    ButtonThird(
                                        modifier = Modifier.padding(top = Dimen.padding2),
                                        textRes = TextRes.ActivationBtnAddOwnCards,
                                        iconStart = ImageRes.IcoAdd,
                                        onClick = onAddOwnCards,
                                    )
                                }

                                // The button is always enabled and keeps sending ClickSelectCards;
                                // only its alpha follows the selection, animating to 1 with a
                                // selection and to 0.3 without.
                                ButtonPrimary(
                                    textRes = selectedCardsText,
                                    isEnabled = true,
                                    onClick = onSelectCards,
                                    animAlpha = animateFloatAsState(if (hasSelection) 1f else 0.3f).value
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Top bar whose actions depend on whether filtering is enabled and whether a filter is
     * currently selected.
     */
    @Composable
    private fun Toolbar(
        filterSelected: Boolean,
        filtrationEnabled: Boolean,
        onBack: () -> Unit,
        onOpenFilterOptions: () -> Unit
    ) {
        // Back is handled by the navigation item built from onBack.
        TopNavigationBarLite(
            navigationItem = toolbarNavigation(onBack),
            actions = toolbarActions(filtrationEnabled, filterSelected, onOpenFilterOptions)
        )
    }

    /**
     * The limit is shown in the message as a string and also passed to the first button; the
     * secondary button offers all cards, and closing the dialog calls onNo.
     */
    @Composable
    private fun ActivationRecommendationDialog(
        recommendCardsMaxLimit: Int,
        onYesFirstWithLimit: () -> Unit,
        onYesAll: () -> Unit,
        onNo: () -> Unit
    ) {
        CommonDialog(
            cancelable = true,
            iconRes = ImageRes.IcoInfo,
            titleTextRes = TextRes.ActivationDialogActivationRecommendationTitle,
            textRes = TextRes.ActivationDialogActivationRecommendationSubtitle(
                recommendCardsMaxLimit.toString()
            ),
            buttons = recommendationContent1(recommendCardsMaxLimit, onYesFirstWithLimit),
            secondaryButton = recommendationContent2(onYesAll),
            onCloseRequest = onNo
        )
    }

    /**
     * Placeholder shown while loading: rows 46dp high spaced by padding1, with a header; the row
     * lambda ignores its three arguments, so every row looks the same.
     */
    @Composable
    private fun ShimmerView(modifier: Modifier = Modifier) {
        ShimmerContainer(
            modifier = modifier
                .fillMaxSize()
                .clipRounded(),
            rowHeight = 46.dp,
            rowsSpacing = Dimen.padding1,
            headerContent = { shimmerHeaderContent() }
        ) { _, _, _ ->
            shimmerRowContent()
        }
    }

    /**
     * Subject summary wrapped in a foreground container with padding1 below it.
     */
    @Composable
    fun SubjectHeader(model: SubjectCompactInfoModel) {
        ForegroundContainer(modifier = Modifier.padding(bottom = Dimen.padding1)) {
            subjectHeaderContent(model)
        }
    }

    /**
     * Row for one unit; tint, title line count and arrow rotation are derived from the model.
     * hasAllCardsSelected is recomputed when either count changes: 5 of 5 gives true and the
     * accent tint, 3 of 5 gives the primary tint, and a unit with 0 of 0 cards also counts as
     * fully selected. The tint animates over 100ms toward accent and 50ms toward primary. An
     * expanded unit allows two title lines and rotates to 0 degrees, a collapsed one allows one
     * line and rotates to -180.
     */
    @Composable
    fun UnitItem(
        modifier: Modifier,
        model: ActivationUnitModel,
        onSelectionChange: (ActivationUnitModel) -> Unit,
        onExpandChange: (ActivationUnitModel) -> Unit,
    ) {
        val hasAllCardsSelected = remember(model.selectedCardsCount, model.allCardsCount) {
            mutableStateOf(model.selectedCardsCount == model.allCardsCount)
        }

        val titleMaxLines = remember(model.expanded) {
            if (model.expanded) 2 else 1
        }

        val tintColor = animateColorAsState(
            targetValue = if (hasAllCardsSelected.value) {
                Phase6Theme.colors.accent
            } else {
                Phase6Theme.colors.primary
            },
            animationSpec = tween(if (hasAllCardsSelected.value) 100 else 50)
        )

        val rotationAnim = animateFloatAsState(
            targetValue = if (model.expanded) 0f else -180f,
        )

        // zIndex(2f) draws the unit row above siblings with a lower z index in the same parent.
        ForegroundContainer(
            modifier = modifier
                .zIndex(2f)
                .padding(bottom = Dimen.padding1)
        ) {
            unitItemContent(
                onSelectionChange = onSelectionChange,
                model = model,
                onExpandChange = onExpandChange,
                hasAllCardsSelected = hasAllCardsSelected,
                titleMaxLines = titleMaxLines,
                rotationAnim = rotationAnim,
                tintColor = tintColor
            )
        }
    }

    /**
     * Strip 5dp high (3dp offset plus 2dp thickness) holding a 3dp background-coloured divider
     * inset by padding4 at both sides and lifted 2dp from the bottom.
     */
    @Composable
    fun ExpandDividerItem(modifier: Modifier) {
        val dividerThickness = 2.dp
        val bottomOffset = 3.dp
        Box(
            modifier = modifier
                .height(bottomOffset + dividerThickness)
                .fillMaxWidth()
        ) {
            BoxWithConstraints {
                // Intentionally empty
            }

            Divider(
                color = Phase6Theme.colors.background,
                modifier = Modifier
                    .padding(
                        start = Dimen.padding4,
                        end = Dimen.padding4,
                        bottom = dividerThickness
                    ),
                thickness = bottomOffset
            )
        }
    }

    /**
     * Row for one card; in selection mode it gets roundCorner15 corners and padding1 below it,
     * otherwise square corners and no gap. hasSelected is rebuilt whenever model.selected changes,
     * so the row always starts from the model's value.
     */
    @Composable
    fun CardItem(
        modifier: Modifier = Modifier,
        model: ActivationCardModel,
        isCardSelectionMode: Boolean,
        isEvenItem: Boolean,
        onSelectionChange: (ActivationCardModel) -> Unit,
    ) {
        val hasSelected = remember(model.selected) { mutableStateOf(model.selected) }

        val cornersRage = if (isCardSelectionMode) Dimen.roundCorner15 else Dimen.zero
        val bottomPadding = if (isCardSelectionMode) Dimen.padding1 else Dimen.zero
        ForegroundContainer(
            modifier = modifier
                .zIndex(2f)
                .padding(bottom = bottomPadding),
            paddingHorizontal = 0.dp,
            paddingVertical = 0.dp,
            shapeTopCorners = cornersRage,
            shapeBottomCorners = cornersRage
        ) {
            cardItemContent(
                onSelectionChange = onSelectionChange,
                model = model,
                isCardSelectionMode = isCardSelectionMode,
                hasSelected = hasSelected,
                isEvenItem = isEvenItem
            )
        }
    }

    /**
     * Builds the lazy list: an optional header item, then for each unit a sticky header keyed by
     * unit id and, only for expanded units, an extra lead item followed by its cards keyed by card
     * id. Unit ids and card ids share one key space in the LazyColumn, and keys must be unique
     * across it. The nested scroll connection is built from the current list and keyboard state.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun List(
        modifier: Modifier = Modifier,
        list: List<ActivationUnitModel>,
        header: SubjectCompactInfoModel?,
        state: LazyListState,
        keyboardState: State<Keyboard>,
        onUnitSelectionChange: (ActivationUnitModel) -> Unit,
        onCardSelectionChange: (ActivationCardModel) -> Unit,
        onUnitGroupChange: (ActivationUnitModel) -> Unit,
    ) {
        LazyColumn(
            modifier = modifier
                .nestedScroll(rememberHideKeyboardScrollConnection(list, keyboardState))
                .clipRounded()
                .fillMaxSize(),
            state = state
        ) {
            header?.let {
                item { listHeaderContent(it) }
            }

            list.forEach { unitModel ->
                stickyHeader(key = unitModel.id) {
                    stickyHeaderContent(
                        unitModel = unitModel,
                        onUnitSelectionChange = onUnitSelectionChange,
                        onUnitGroupChange = onUnitGroupChange
                    )
                }

                // lastItemIndex is -1 for a unit with no cards; each card row gets the whole card
                // list, its own index and this last index.
                val cards = unitModel.cards
                val isCardSelectionMode = unitModel.expanded
                val lastItemIndex = cards.lastIndex

                if (isCardSelectionMode) {
                    item { expandedHeaderContent() }

                    itemsIndexed(
                        items = cards,
                        key = { _, card -> card.id }
                    ) { index, _ ->
                        cardsContent(cards, lastItemIndex, onCardSelectionChange, index)
                    }
                }
            }
        }
    }

    /**
     * Returns 0 because only two strings are written and no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes subjectId first, then the enum constant's name; CREATOR must read in exactly this
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(subjectId)
            writeString(mode.name)
        }
    }

    /**
     * Named CREATOR because the Parcelable contract looks up a field of that name. readString()!!
     * throws NullPointerException on a null entry, and valueOf throws IllegalArgumentException if
     * the stored name matches no ActivationMode constant.
     */
    companion object CREATOR : Parcelable.Creator<ActivationNode> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            ActivationNode(
                subjectId = readString()!!,
                mode = ActivationMode.valueOf(readString()!!)
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as the Parcelable.Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<out ActivationNode?> =
            arrayOfNulls(size)
    }
}
