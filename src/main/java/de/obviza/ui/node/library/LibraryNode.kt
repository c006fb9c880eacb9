/*
 * Renders the library screen for one subject as a Compose node. Every user gesture becomes a
 * LibraryViewContract intent, and the screen draws whatever LibraryViewModel's view state holds.
 * Content resolves the view model through Koin, sends Init with subjectId once, passes one-off
 * actions to handleLibraryAction, and shows bottom sheets and confirmation dialogs only while
 * their bundles in the state are non-null. ContentView chooses between a loading shimmer, a
 * not-found placeholder and the unit list. List lays out each unit as a sticky header, followed by
 * its cards when the unit is expanded. The node is rebuilt after parcelling from subjectId alone,
 * through the CREATOR companion.
 */
package de.obviza.ui.node.library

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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.library.LibraryCardModel
import de.obviza.shared.domain.model.library.LibrarySearchResultModel
import de.obviza.shared.domain.model.library.LibraryUnitModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.LibraryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.library.LibraryViewContract
import de.obviza.shared.presentation.viewmodel.library.LibraryViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.InputSearch
import de.obviza.ui.composable.Keyboard
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SuspendableFocusRequester
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.extension.resignKeyboardOnTap
import de.obviza.ui.composable.focusRequester
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.keyboardAsState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.rememberHideKeyboardScrollConnection
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.navigation.extension.handleInputSelectUnitResult
import de.obviza.ui.node.Node
import de.obviza.ui.node.activation.subjectHeaderContent
import de.obviza.ui.node.library.composition.ContinueLearningDialog
import de.obviza.ui.node.library.composition.DeleteCardsDialog
import de.obviza.ui.node.library.composition.MoveToLongTermMemoryDialog
import de.obviza.ui.node.library.composition.MoveToPhaseZeroDialog
import de.obviza.ui.node.library.composition.PauseLearningDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

/**
 * The node's only own state is subjectId; all screen data comes from the view model, so the parcel
 * needs nothing else to rebuild the node.
 */
internal class LibraryNode(
    internal val subjectId: String
) : Node() {
    /**
     * Wires the view model to the UI. It reads the state, registers back, disappear, bottom-sheet
     * and action handlers, shows whichever dialogs the state asks for, and finally hands the state
     * fields and intent lambdas to ContentView.
     */
    @Composable
    override fun Content() {
        // Fails with IllegalStateException and the given message when no ViewModelStoreOwner is in
        // the composition, because the view model has to be stored somewhere that outlives
        // recomposition.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Koin resolves LibraryViewModel against the owner's ViewModelStore with no qualifier, key
        // or parameters. Recompositions therefore get the same instance back while that store
        // lives.
        val vm: LibraryViewModel = resolveViewModel(
            LibraryViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        val bottomSheetState = LocalBottomSheet.current
        // The root navigator must implement LibraryNavigatorDelegate, otherwise this cast throws
        // ClassCastException on first composition; the input-result handling further down casts
        // the same navigator to InputNavigatorDelegate as well.
        val libraryNavigator = LocalRootNodeNavigator.current as LibraryNavigatorDelegate
        val messageManager = LocalMessage.current
        // Created here rather than inside ContentView so that handleLibraryAction and the list
        // work on the same LazyListState.
        val lazyListState = rememberLazyListState()

        // Every field read from this state below decides what is composed, so a state change
        // recomposes this method and shows or hides sheets and dialogs accordingly.
        val state = vm.getViewState()
        val focusManager = LocalFocusManager.current
        val keyboard = LocalSoftwareKeyboardController.current
        // One instance is shared by the search field's modifier and handleLibraryAction, so
        // whatever the action handler does with focus acts on that field.
        val searchFocusRequester = remember { SuspendableFocusRequester() }

        // The system back gesture sends the same ClickBack intent as the toolbar arrow, so both
        // paths behave alike.
        BackHandler(
            onBack = remember(vm) {
                {
                    // Keyed on vm, this lambda is created once and reused across recompositions,
                    // which lets BackHandler keep a stable callback; the same remember(vm) pattern
                    // wraps every callback below.
                    vm.obtainIntent(LibraryViewContract.Intent.ClickBack)
                }
            }
        )

        // Registers the view model's onCleared as the action OnDisappear runs.
        OnDisappear(
            action = remember(vm) {
                vm::onCleared
            }
        )

        // Keyed on Unit, so Init is sent once when Content enters the composition and not again on
        // recomposition; subjectId is a val, so it cannot change in between.
        LaunchedEffect(Unit) {
            vm.obtainIntent(LibraryViewContract.Intent.Init(subjectId))
        }

        // input result
        (LocalRootNodeNavigator.current as InputNavigatorDelegate).handleInputSelectUnitResult(
            action = remember(vm) { ChangeSelectedCardsUnitCallback(vm) }
        )

        // Both sheet bundles are observed together. Hiding the sheet sends both close intents
        // because this single callback serves whichever of the two sheets was shown.
        bottomSheetState.handleBottomSheetState(
            observedData = listOf(
                state.filterOptionsBundle,
                state.editCardsOptionsBundle
            ),
            onHideAction = remember(vm) {
                {
                    vm.obtainIntent(LibraryViewContract.Intent.CloseCardsEditOptions)
                    vm.obtainIntent(LibraryViewContract.Intent.CloseFilterOptions)
                }
            }
        )

        // Each emitted action is handled with the navigator, message manager, keyboard, focus
        // manager, focus requester and list state gathered above.
        vm.observeActionState { action ->
            handleLibraryAction(action, libraryNavigator, messageManager, keyboard, focusManager, searchFocusRequester, lazyListState)
        }

        // The filter sheet content is set only when both the options bundle and the filters are
        // non-null; if either is null, no filter content is set in this composition.
        state.filterOptionsBundle?.let { data ->
            state.filters?.let {
                bottomSheetState.setSheetContent {
                    LibraryNodeContentFiltersLambda(data, it, vm)()
                }
            }
        }

        // The edit-cards sheet content depends only on its bundle being non-null.
        state.editCardsOptionsBundle?.let { data ->
            bottomSheetState.setSheetContent {
                LibraryNodeContentEditCardsLambda(data, vm)()
            }
        }

        // The blocking dialog is shown for as long as the loading bundle is non-null; the bundle's
        // contents are not read.
        state.blockingLoadingDialogBundle?.let { data ->
            ZGWBlockingDialog()
        }

        // Every confirmation dialog below follows the same rule: it is composed only while its
        // bundle is non-null, and its cancel, dismiss and confirm callbacks each send a distinct
        // intent, so the view model decides which one clears the bundle.
        state.deleteCardsDialogBundle?.let { data ->
            DeleteCardsDialog(
                onCancelClick = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickCancelDeleteCardsDialog)
                    }
                },
                onDismiss = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickDismissDeleteCardsDialog)
                    }
                },
                onConfirmClick = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickConfirmDeleteCardsDialog)
                    }
                }
            )
        }

        // Unlike the delete dialog, this one and the pause dialog take their title and subtitle
        // from the bundle.
        state.continueLearningDialogBundle?.let { data ->
            ContinueLearningDialog(
                title = data.title,
                subtitle = data.subTitle,
                onCancelClick = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickCancelContinueLearningDialog)
                    }
                },
                onDismiss = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickDismissContinueLearningDialog)
                    }
                },
                onConfirmClick = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickConfirmContinueLearningDialog)
                    }
                }
            )
        }

        state.pauseLearningDialogBundle?.let { data ->
            PauseLearningDialog(
                title = data.title,
                subtitle = data.subTitle,
                onCancelClick = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickCancelPauseLearningDialog)
                    }
                },
                onDismiss = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickDismissPauseLearningDialog)
                    }
                },
                onConfirmClick = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickConfirmPauseLearningDialog)
                    }
                }
            )
        }

        state.moveToPhaseZeroDialogBundle?.let { data ->
            MoveToPhaseZeroDialog(
                onCancelClick = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickCancelMoveToPhaseZeroDialog)
                    }
                },
                onDismiss = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickDismissMoveToPhaseZeroDialog)
                    }
                },
                onConfirmClick = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickConfirmMoveToPhaseZeroDialog)
                    }
                }
            )
        }

        state.moveToLongTermMemoryDialogBundle?.let { data ->
            MoveToLongTermMemoryDialog(
                onCancelClick = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickCancelMoveToLongTermMemoryDialog)
                    }
                },
                onDismiss = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickDismissMoveToLongTermMemoryDialog)
                    }
                },
                onConfirmClick = remember(vm) {
                    {
                        vm.obtainIntent(LibraryViewContract.Intent.ClickConfirmMoveToLongTermMemoryDialog)
                    }
                }
            )
        }

        // Receives plain values plus stable lambdas, so ContentView's children only recompose when
        // the values they read change.
        ContentView(
            loading = state.loading,
            searchFocusRequester = searchFocusRequester,
            header = state.header,
            data = state.data,
            searchQuery = state.searchQuery,
            listState = lazyListState,
            onBack = remember(vm) {
                {
                    vm.obtainIntent(LibraryViewContract.Intent.ClickBack)
                }
            },
            onToggleAllSelectionState = remember(vm) {
                {
                    vm.obtainIntent(
                        LibraryViewContract.Intent
                            .ClickInvertAllSelectionState
                    )
                }
            },
            onOpenFilterOptions = remember(vm) {
                {
                    vm.obtainIntent(LibraryViewContract.Intent.ClickOpenFilterOptions)
                }
            },
            onToggleUnitSelectionState = remember(vm) {
                { item ->
                    vm.obtainIntent(
                        LibraryViewContract.Intent.ClickInvertUnitSelectionState(
                            item
                        )
                    )
                }
            },
            onCardClicked = remember(vm) {
                { item ->
                    vm.obtainIntent(
                        LibraryViewContract.Intent.ClickCardItem(
                            item
                        )
                    )
                }
            },
            onToggleUnitExpandableState = remember(vm) {
                { item ->
                    vm.obtainIntent(
                        LibraryViewContract.Intent.ClickInvertUnitGroupState(
                            item
                        )
                    )
                }
            },
            onSearchQueryChanged = remember(vm) {
                { text ->
                    vm.obtainIntent(
                        LibraryViewContract.Intent.UpdateSearchQuery(
                            text
                        )
                    )
                }
            },
            onAddNewCardsClicked = remember(vm) {
                {
                    vm.obtainIntent(LibraryViewContract.Intent.ClickAddNewCards)
                }
            },
            onEditCardsClicked = remember(vm) {
                {
                    vm.obtainIntent(LibraryViewContract.Intent.ClickEditCards)
                }
            },
            onNewSearchClicked = remember(vm) {
                {
                    vm.obtainIntent(LibraryViewContract.Intent.ClickNewSearch)
                }
            },
            onToggleCardSelectionState = remember(vm) {
                { item ->
                    vm.obtainIntent(
                        LibraryViewContract.Intent.ClickInvertCardSelectionState(
                            item
                        )
                    )
                }
            },
            onDismissFocusSearchInput = remember(vm) {
                {
                    vm.obtainIntent(LibraryViewContract.Intent.ClickHideKeyboard)
                }
            }
        )
    }

    /**
     * The title slot is left empty. The select-all and filter icons use the accent colour when all
     * cards are selected or a filter is active, and the primary colour otherwise.
     */
    @Composable
    private fun Toolbar(
        areAllCardsSelected: Boolean,
        isFiltered: Boolean,
        onBack: () -> Unit,
        onToggleAllSelectionState: () -> Unit,
        onOpenFilterOptions: () -> Unit
    ) {
        TopNavigationBarLite(
            title = {
            },
            navigationIcon = {
                NavigationBarIcon(imageRes = ImageRes.IcoBackArrow, tint = Phase6Theme.colors.accent, onClick = onBack)
            },
            actions = {
                NavigationBarIcon(
                    imageRes = ImageRes.IcoSelectAll,
                    tint = if (areAllCardsSelected) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
                    onClick = onToggleAllSelectionState
                )
                NavigationBarIcon(
                    imageRes = ImageRes.IcoFilter,
                    tint = if (isFiltered) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
                    onClick = onOpenFilterOptions
                )
            }
        )
    }

    /**
     * Lays out the toolbar, the search field and one of three bodies, chosen by loading, search
     * query and unit count. Null data is handled as an empty, unfiltered, unselected result.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        searchFocusRequester: SuspendableFocusRequester,
        header: SubjectCompactInfoModel?,
        data: LibrarySearchResultModel?,
        searchQuery: String,
        listState: LazyListState,
        onBack: () -> Unit,
        onToggleAllSelectionState: () -> Unit,
        onOpenFilterOptions: () -> Unit,
        onToggleUnitSelectionState: (LibraryUnitModel) -> Unit,
        onCardClicked: (LibraryCardModel) -> Unit,
        onToggleUnitExpandableState: (LibraryUnitModel) -> Unit,
        onSearchQueryChanged: (String) -> Unit,
        onAddNewCardsClicked: () -> Unit,
        onEditCardsClicked: () -> Unit,
        onNewSearchClicked: () -> Unit,
        onToggleCardSelectionState: (LibraryCardModel) -> Unit,
        onDismissFocusSearchInput: () -> Unit
    ) {
        // This 0.3 is the faded alpha for the edit button when no cards are selected.
        val noDataImageAlpha = 0.3f
        val keyboardState = keyboardAsState()
        // Keyed on searchQuery, a fresh MutableState is made whenever the view state reports a new
        // query, so a change coming from the view model replaces what the field holds. Typed text
        // goes out only through onSearchQueryChanged.
        val searchQueryState = remember(searchQuery) { mutableStateOf(searchQuery) }
        // Despite the name, this animated value is used as the edit button's alpha. It moves to 1
        // when data has selected cards and to 0.3 otherwise, including when data is null.
        val listBottomPadding = animateFloatAsState(
            targetValue = if (data?.containsSelectedCards == true) {
                1f
            } else {
                noDataImageAlpha
            }
        ).value
        // With null data, units becomes an empty list, which sends the body to the not-found
        // branch or the empty-list branch depending on the query.
        val units = remember(data?.units) {
            data?.units ?: emptyList()
        }
        val isFiltered = remember(data?.isFiltered) {
            data?.isFiltered ?: false
        }
        val areAllCardsSelected = remember(data?.areAllCardsSelected) {
            data?.areAllCardsSelected ?: false
        }
        Column {
            Toolbar(
                areAllCardsSelected = areAllCardsSelected,
                isFiltered = isFiltered,
                onBack = onBack,
                onToggleAllSelectionState = onToggleAllSelectionState,
                onOpenFilterOptions = onOpenFilterOptions
            )

            Column(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding4)
                    .fillMaxSize()
            ) {
                InputSearch(
                    modifier = Modifier
                        .focusRequester(
                            focusRequester = searchFocusRequester
                        ),
                    value = searchQueryState,
                    hint = TextRes.LibrarySearchHintSearchField,
                    onValueChange = {
                        onSearchQueryChanged(it)
                    }
                )

                // Tapping anywhere in the body calls onDismissFocusSearchInput; weight(1f) gives
                // the body all the height left under the search field.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .resignKeyboardOnTap(
                            onClick = onDismissFocusSearchInput
                        )
                ) {
                    // Branch order matters because loading wins over everything. Example: loading
                    // false, no units and query "  " make isNotBlank false, so the else branch
                    // shows an empty list (with the header if present) rather than the not-found
                    // placeholder.
                    when {
                        loading -> ShimmerView(
                            modifier = Modifier
                                .weight(1f)
                                .padding(vertical = Dimen.padding4)
                        )

                        // Shown only when a non-blank search yields no units; the subject header
                        // stays visible above the placeholder when one is present.
                        units.isEmpty() && searchQuery.isNotBlank() -> {
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(vertical = Dimen.padding4),
                                verticalArrangement = Arrangement.spacedBy(Dimen.padding2)
                            ) {
                                if (header != null) {
                                    SubjectHeader(
                                        model = header
                                    )
                                }
                                // imePadding keeps the placeholder and its new-search action clear
                                // of the open keyboard.
                                NotFoundPlaceholder(
                                    modifier = Modifier.imePadding(),
                                    title = TextRes.LibraryNotFoundHolderTitle,
                                    subTitle = TextRes.LibraryNotFoundHolderSubtitle,
                                    action = TextRes.LibraryNotFoundHolderBtnNewSearch,
                                    actionIcon = null,
                                    onAction = onNewSearchClicked,
                                    showBackground = false,
                                    fillMaxSize = true
                                )
                            }
                        }

                        else -> {
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(vertical = Dimen.padding4),
                                verticalArrangement = Arrangement.spacedBy(Dimen.padding2)
                            ) {
                                List(
                                    modifier = Modifier
                                        .weight(1f),
                                    units = units,
                                    header = header,
                                    listState = listState,
                                    keyboardState = keyboardState,
                                    onToggleUnitSelectionState = onToggleUnitSelectionState,
                                    onCardClicked = onCardClicked,
                                    onToggleUnitExpandableState = onToggleUnitExpandableState,
                                    onToggleCardSelectionState = onToggleCardSelectionState
                                )

                                // Compares against false so a null header hides the add button as
                                // well as a trial header does.
                                if (header?.isTrial == false) {
                                    ButtonThird(
                                        label = TextRes.LibraryBtnAddNewCards,
                                        icon = ImageRes.IcoAdd,
                                        onClick = onAddNewCardsClicked
                                    )
                                }

                                // The button appears only when selectedCardsCount is non-null,
                                // uses that value directly as its label, and fades with the
                                // animated alpha computed above.
                                data?.selectedCardsCount?.let { selectedCardsCount ->
                                    ButtonPrimary(
                                        label = selectedCardsCount,
                                        onClick = onEditCardsClicked,
                                        alpha = listBottomPadding
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Placeholder shown while loading, drawn as rounded shimmer cells 62dp high with padding1
     * borders and empty cell content.
     */
    @Composable
    private fun ShimmerView(
        modifier: Modifier = Modifier
    ) {
        ShimmerContainer(
            modifier = modifier
                .fillMaxSize()
                .clipRounded(),
            cellHeight = 62.dp,
            borderPaddings = Dimen.padding1,
            cellContent = {
            }
        ) { _, _, _ ->
        }
    }

    /**
     * Wraps the shared subject header content in a foreground container with padding1 below it;
     * used both in the list and above the not-found placeholder.
     */
    @Composable
    fun SubjectHeader(
        model: SubjectCompactInfoModel
    ) {
        ForegroundContainer(
            modifier = Modifier
                .padding(bottom = Dimen.padding1)
        ) {
            subjectHeaderContent(model)
        }
    }

    /**
     * Draws a unit row. The check state is derived from the card counts, the arrow rotation from
     * expanded, and the colours are animated. The toggles are forwarded unchanged to
     * UnitItemContent.
     */
    @Composable
    fun UnitItem(
        modifier: Modifier,
        item: LibraryUnitModel,
        onToggleUnitSelectionState: (LibraryUnitModel) -> Unit,
        onToggleUnitExpandableState: (LibraryUnitModel) -> Unit
    ) {
        // A unit counts as checked only when every card is selected. Example: 3 of 3 gives true
        // and 2 of 3 gives false; 0 of 0 is also true because the counts are equal.
        val selected = remember(item.selectedCardsCount, item.allCardsCount) {
            mutableStateOf(item.selectedCardsCount == item.allCardsCount)
        }
        // A collapsed unit shows a one-line title; an expanded one allows two lines.
        val titleMaxLines = remember(item.expanded) { if (!item.expanded) 1 else 2 }
        // Turning to selected takes 100ms and turning back takes 50ms; the same timing is used for
        // the text colour and in CardItem.
        val containerBackgroundColor = animateColorAsState(
            targetValue = if (selected.value) {
                Phase6Theme.colors.accent
            } else {
                Phase6Theme.colors.primary
            },
            animationSpec = tween(
                durationMillis = if (selected.value) 100 else 50
            )
        )
        // The arrow sits at 0 degrees when expanded and animates to -180 when collapsed.
        val rotateState = animateFloatAsState(
            targetValue = if (item.expanded) {
                0f
            } else {
                -180f
            }
        )
        // Unlike selected, this is true as soon as one card is selected, so 2 of 3 gives accent
        // text but a primary-tinted container.
        val hasSelectedCards = remember(item.selectedCardsCount) {
            item.selectedCardsCount > 0
        }
        val textWithIconColor = animateColorAsState(
            targetValue = if (hasSelectedCards) {
                Phase6Theme.colors.accent
            } else {
                Phase6Theme.colors.primary
            },
            animationSpec = tween(
                durationMillis = if (hasSelectedCards) 100 else 50
            )
        )
        // zIndex(2f) draws the unit row above neighbouring list items, which matters while it is
        // pinned as a sticky header over scrolling cards.
        ForegroundContainer(
            modifier = modifier
                .padding(bottom = Dimen.padding1)
                .zIndex(2f)
        ) {
            UnitItemContent(
                unit = item,
                titleMaxLines = titleMaxLines,
                checkState = selected,
                onUnitCheckedChange = onToggleUnitSelectionState,
                rotation = rotateState,
                tintColor = containerBackgroundColor,
                textColor = textWithIconColor,
                onUnitGroupClick = onToggleUnitExpandableState
            )
        }
    }

    /**
     * Draws a bar between an expanded unit header and its first card. The box is 5dp high (2dp gap
     * plus 3dp line), and the line is inset by padding4 on both sides in the background colour.
     */
    @Composable
    fun ExpandDividerItem(modifier: Modifier) {
        val bottomPadding = 2.dp
        val thickness = 3.dp
        Box(
            modifier = modifier
                .height(bottomPadding + thickness)
                .fillMaxWidth()
        ) {
            BoxWithConstraints {
            }
            Divider(
                modifier = Modifier.padding(
                    start = Dimen.padding4,
                    end = Dimen.padding4,
                    bottom = bottomPadding
                ),
                color = Phase6Theme.colors.background,
                thickness = thickness
            )
        }
    }

    /**
     * Draws one card. Here isExpanded actually means the last card of its unit: only that card
     * gets rounded bottom corners and bottom padding, so the cards and their unit header read as
     * one block.
     */
    @Composable
    fun CardItem(
        modifier: Modifier = Modifier,
        item: LibraryCardModel,
        isExpanded: Boolean,
        prependItem: Boolean,
        onToggleCardSelectionState: (LibraryCardModel) -> Unit,
        onCardClicked: (LibraryCardModel) -> Unit
    ) {
        // Keyed on item.selected, so a new selection value from the view model resets the local
        // check state and its colour animation.
        val selected = remember(item.selected) { mutableStateOf(item.selected) }
        val selectedState = animateColorAsState(
            targetValue = if (selected.value) {
                Phase6Theme.colors.accent
            } else {
                Phase6Theme.colors.primary
            },
            animationSpec = tween(
                durationMillis = if (selected.value) 100 else 50
            )
        )

        val bottomCorner = if (isExpanded) {
            Dimen.roundCorner15
        } else {
            Dimen.zero
        }
        ForegroundContainer(
            modifier = modifier
                .padding(bottom = if (isExpanded) Dimen.padding1 else Dimen.zero),
            topStart = Dimen.zero,
            topEnd = Dimen.zero,
            bottomStart = bottomCorner,
            bottomEnd = bottomCorner
        ) {
            CardItemContent(
                lastItem = isExpanded,
                onCardClick = onCardClicked,
                card = item,
                firstItem = prependItem,
                onCardCheckedChange = onToggleCardSelectionState,
                checkState = selected,
                tintColor = selectedState
            )
        }
    }

    /**
     * Builds the lazy list: an optional subject header, then each unit as a sticky header keyed by
     * its id, followed by a divider and its cards only when the unit is expanded.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun List(
        modifier: Modifier = Modifier,
        units: List<LibraryUnitModel>,
        header: SubjectCompactInfoModel?,
        listState: LazyListState,
        keyboardState: State<Keyboard>,
        onToggleUnitSelectionState: (LibraryUnitModel) -> Unit,
        onCardClicked: (LibraryCardModel) -> Unit,
        onToggleUnitExpandableState: (LibraryUnitModel) -> Unit,
        onToggleCardSelectionState: (LibraryCardModel) -> Unit
    ) {
        // The nested scroll connection is rebuilt from units and keyboard state, so list scroll
        // events pass through it before the list consumes them.
        LazyColumn(
            modifier = modifier
                .nestedScroll(
                    rememberHideKeyboardScrollConnection(units, keyboardState)
                )
                .fillMaxSize()
                .clipRounded(),
            state = listState,
        ) {
            if (header != null) {
                item {
                    SubjectHeader(
                        model = header
                    )
                }
            }

            for (item in units) {
                // Unit ids and card ids share one key space in this LazyColumn; Compose throws on
                // duplicate keys, so a unit id must never equal any card id or another unit id.
                stickyHeader(key = item.id) {
                    UnitItem(
                        modifier = Modifier,
                        item = item,
                        onToggleUnitSelectionState = onToggleUnitSelectionState,
                        onToggleUnitExpandableState = onToggleUnitExpandableState
                    )
                }

                // Example: a unit with three cards has lastIndex 2, so card 0 is marked first,
                // card 2 last and card 1 neither; a unit with one card gets index 0 marked as
                // both.
                val lastIndex = item.cards.lastIndex
                // Collapsed units add only their sticky header. With a header, unit A expanded
                // with 3 cards and unit B collapsed, the list holds 7 entries: header, A, divider,
                // three cards, B.
                if (item.expanded) {
                    item {
                        ExpandDividerItem(
                            modifier = Modifier
                        )
                    }

                    items(
                        count = item.cards.size,
                        key = {
                            item.cards[it].id
                        },
                        itemContent = { index ->
                            CardItem(
                                item = item.cards[index],
                                isExpanded = index == lastIndex,
                                prependItem = index == 0,
                                onToggleCardSelectionState = onToggleCardSelectionState,
                                onCardClicked = onCardClicked
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * Only subjectId is written; createFromParcel must read exactly one string back in the same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subjectId)
    }

    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    class Creator : Parcelable.Creator<LibraryNode> {
        /**
         * The !! throws NullPointerException if the parcel holds a null string where subjectId was
         * expected.
         */
        override fun createFromParcel(parcel: Parcel): LibraryNode {
            return LibraryNode(parcel.readString()!!)
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<LibraryNode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for the creator when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryNode> = Creator()
    }
}
