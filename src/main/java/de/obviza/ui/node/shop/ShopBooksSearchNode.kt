/*
 * Renders a shop search screen for book sets: a search field, three filter chips, a country
 * drop-down and a results area, with a bottom sheet that lists the options of the selected chip.
 * Content resolves a view model through Koin, reads its State on every composition and turns each
 * gesture into an Intent sent with obtainIntent, while one-off actions come back through
 * observeActionState. selectedChipIndex drives the sheet: any value of 0 or more shows it, 0, 1
 * and 2 pick the language, publisher and school lists, and the back gesture closes the sheet
 * before it navigates back. The constructor values seed the StartView intent and are written to
 * and read from a Parcel in one fixed order, so the node can be rebuilt from it.
 */
package de.obviza.ui.node.shop

import de.obviza.ui.composable.AppImage
import android.text.SpannedString
import de.obviza.ui.theme.LocalMessage
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewContract
import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewContract.Intent
import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.findMessageManager
import de.obviza.ui.composable.rememberBottomSheetState
import de.obviza.ui.node.Node
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import de.obviza.ui.composable.localized
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Alignment
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.shop.ShopBookSetMarketMetaData
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import de.obviza.shared.domain.model.shop.ShopLanguageFilterModel
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetState
import de.obviza.ui.composable.InputSearch
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.UnknownErrorPlaceHolder
import de.obviza.ui.composable.keyboardAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.unit.dp
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.shimmer.ShimmerContainer
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import de.obviza.shared.domain.res.ImageResEmpty
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.Keyboard
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.rememberHideKeyboardScrollConnection
import de.obviza.ui.composable.zgw.ZGWBottomSheetScaffold
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ListItem
import androidx.compose.ui.text.style.TextAlign
import de.obviza.ui.composable.BackgroundContainer
import de.obviza.ui.composable.BodySmallSoftText
import de.obviza.ui.composable.BodySmallText
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.LearningMaterialImage
import de.obviza.ui.composable.TitleText
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import com.bumble.appyx.core.modality.BuildContext
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.ui.composable.CommonDialog
import org.koin.core.component.KoinComponent
import androidx.compose.runtime.MutableState

/**
 * Holds the initial filters for the search. All five values may be null; Content forwards them
 * unchanged in StartView, and writeToParcel persists them in constructor order.
 */
class ShopBooksSearchNode(
    internal val countryCodeId: String?,
    internal val languageId: String?,
    internal val publisherId: String?,
    internal val schoolId: Int?,
    internal val userRole: UserRole?
) : Node() {

    /**
     * Gets the view model and the composition locals, connects back handling, sheet visibility and
     * action handling, then passes plain state values and intent-sending lambdas to ContentView,
     * so the composables below never touch the view model.
     */
    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message when the node is composed where no
        // ViewModelStoreOwner is provided, because the view model is kept in that owner's store.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Koin resolves the view model against the owner's ViewModelStore in the current Koin
        // scope, with no qualifier, key or parameters, so recompositions under the same owner get
        // back the stored instance.
        val viewModel: ShopBooksSearchViewModel = resolveViewModel(
            ShopBooksSearchViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // The cast is unchecked: if the root navigator is not a ShopNavigatorDelegate, composing
        // this node throws ClassCastException here.
        val delegate = LocalRootNodeNavigator.current as ShopNavigatorDelegate
        val messages = LocalMessage.current
        val keyboardController = LocalSoftwareKeyboardController.current

        // Remembered so the scroll position survives recomposition; the same state also goes to
        // the action handler, which can act on the list.
        val listState = rememberLazyListState()
        // Sheet state is remembered here and shared by handleBottomSheetState, which shows or
        // hides it, and by ContentView, which fills in its content.
        val bottomSheetState = rememberBottomSheetState()
        // Read again on every recomposition, so all values passed below reflect the latest
        // view-model state.
        val state: ShopBooksSearchViewContract.State = viewModel.getViewState()

        // handle back click pressed
        BackHandler {
            // A selected chip means the filter sheet is open, so back closes it first. Example:
            // with index 1 the first press sends CloseFilterSheet; once the index is back at -1,
            // the next press sends ClickBack.
            if (state.selectedChipIndex != -1) {
                viewModel.obtainIntent(Intent.CloseFilterSheet)
            } else {
                viewModel.obtainIntent(Intent.ClickBack)
            }
        }
        // When the node leaves the screen, onCleared is called on the view model directly so its
        // data is released at once.
        OnDisappear {
            // clear data
            viewModel.onCleared()
        }
        // on start
        LaunchedEffect(Unit) {
            // Keyed on Unit, this runs once each time the node enters composition, so StartView is
            // sent with the constructor filters once and not on every state change.
            viewModel.obtainIntent(Intent.StartView(
                countryCodeId = countryCodeId,
                languageId = languageId,
                publisherId = publisherId,
                schoolId = schoolId,
                userRole = userRole
            ))
        }

        // Keeps the sheet in step with the state. It is visible for any chip index of 0 or more,
        // and hiding it sends CloseFilterSheet, so the view model can reset the index and the two
        // cannot drift apart.
        handleBottomSheetState(
            bottomSheetState = bottomSheetState,
            visible = state.selectedChipIndex >= 0,
            onHide = { viewModel.obtainIntent(Intent.CloseFilterSheet) }
        )

        // One-off actions from the view model go to ShopBooksSearchNodeContentActionHandler,
        // together with the navigation delegate, keyboard controller, list state and message
        // access.
        viewModel.observeActionState { action ->
            ShopBooksSearchNodeContentActionHandler(action, delegate, keyboardController, listState, messages)
        }

        // isLoading and isShimmering both come from state.loading. The nullable language and
        // publisher filters become non-null with orEmpty, and the country filter id also serves as
        // the drop-down title.
        ContentView(
            books = state.bookSetData,
            isLoading = state.loading,
            secondaryMarketResultsShown = state.secondaryMarketResultsShown,
            marketMetaData = state.bookSetMarketMetaData,
            isSkipHidden = state.isUserSigned,
            isShimmering = state.loading,
            hasNoInternet = state.noConnectionError,
            hasUnknownError = state.unknownError,
            searchQuery = state.searchQuery,
            languageIdFilter = state.languageIdFilter.orEmpty(),
            languageIconType = state.languageCoverImageUrl,
            publisherIdFilter = state.publisherIdFilter.orEmpty(),
            publisherIconType = state.publisherCoverImageUrl,
            schoolIdFilter = state.schoolIdFilter,
            languageFilters = state.languageFilters,
            publisherFilters = state.publisherFilters,
            schoolFilters = state.schoolFilters,
            selectedChipIndex = state.selectedChipIndex,
            sheetState = bottomSheetState,
            listState = listState,
            title = state.countryIdFilter,
            countryFilters = state.countryFilters,
            parentInfoBundle = state.parentInfoDialogBundle,
            onSearchChange = { viewModel.obtainIntent(Intent.SearchQueryUpdate(query = it)) },
            onChipSelected = { viewModel.obtainIntent(Intent.ClickFilterChip(index = it)) },
            onLanguageFilterClick = { viewModel.obtainIntent(Intent.ClickLanguageIdFilter(languageIdFilter = it)) },
            onPublisherFilterClick = { viewModel.obtainIntent(Intent.ClickPublisherIdFilter(publisherIdFilter = it)) },
            onSchoolFilterClick = { viewModel.obtainIntent(Intent.ClickSchoolTypeFilter(schoolIdFilter = it)) },
            onRetry = { viewModel.obtainIntent(Intent.ClickRetryAgain) },
            onScanClick = { viewModel.obtainIntent(Intent.ClickScanCode) },
            onBookClick = { viewModel.obtainIntent(Intent.ClickListItem(item = it)) },
            onSkipClick = { viewModel.obtainIntent(Intent.ClickSkipBookSelection) },
            onInfoClick = {
                viewModel.obtainIntent(Intent.ClickAddToWishlist)
                keyboardController?.hide()
            },
            onApplyFilters = { viewModel.obtainIntent(Intent.ClickShowResultsFromSecondaryMarket) },
            onBackClick = { viewModel.obtainIntent(Intent.ClickBack) },
            onCountryFilterClick = { viewModel.obtainIntent(Intent.ClickCountryIdFilter(countryIdFilter = it)) },
            onParentInfoConfirm = { viewModel.obtainIntent(Intent.ClickOkParentInfoDialog) },
            onParentInfoDismiss = { viewModel.obtainIntent(Intent.ClickDismissParentInfoDialog) }
        )
    }

    /**
     * Kotlin exposes a companion's name as a static field on the enclosing class, so this object
     * is the CREATOR that Parcel looks up. Its reads must follow writeToParcel's order exactly.
     */
    companion object CREATOR : Parcelable.Creator<ShopBooksSearchNode> {

        override fun createFromParcel(source: Parcel): ShopBooksSearchNode {
            // Reads three strings, then for schoolId a flag int followed by the value only when
            // the flag is not 0, then for userRole a flag followed by the enum name. Example:
            // schoolId 7 and no role are written as 1, 7, 0; here flag 1 reads 7, and flag 0 gives
            // null without reading a string. UserRole.valueOf throws IllegalArgumentException on a
            // name it does not know.
            return ShopBooksSearchNode(
                countryCodeId = source.readString(),
                languageId = source.readString(),
                publisherId = source.readString(),
                schoolId = if (source.readInt() == 0) null else source.readInt(),
                userRole = if (source.readInt() == 0) null else UserRole.valueOf(source.readString()!!)
            )
        }

        /**
         * Parcel needs this to build typed arrays; the slots start as null.
         */
        override fun newArray(size: Int): Array<ShopBooksSearchNode?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Top bar with a leading gear icon and the country drop-down as its action. ContentView passes
     * onBackClick as clickedGoToSettings, so tapping the gear sends the same ClickBack intent as
     * the back gesture.
     */
    @Composable
    private fun TopNavigationBar(
        countryIdFilter: String?,
        countries: List<ShopCountryFilterModel>,
        onCountrySelection: (ShopCountryFilterModel) -> Unit,
        clickedGoToSettings: () -> Unit
    ) {
        // The drop-down sits in the actions slot, so it appears on the trailing side of the bar
        // next to the gear icon.
        TopNavigationBarLite(
            {},
            leadingContent = {
                Icon(
                    imageVector = Icons.Default.Settings,
                    contentDescription = null,
                    modifier = Modifier
                        .clickable { clickedGoToSettings.invoke() }
                )
            },
            actions = {
                DropDownMenu(
                    selectedCountryIdFilter = countryIdFilter,
                    countries = countries,
                    onSelection = onCountrySelection
                )
            },
        )
    }

    /**
     * Country picker whose arrow turns between 0 and -90 degrees. The menu itself is composed only
     * once the opening turn has finished.
     */
    @Composable
    private fun DropDownMenu(
        selectedCountryIdFilter: String?,
        countries: List<ShopCountryFilterModel>,
        onSelection: (ShopCountryFilterModel) -> Unit
    ) {

        // Three states: null before the first tap, so nothing animates on first display; each tap
        // then turns null into true and flips true and false.
        var menuOpen by remember { mutableStateOf<Boolean?>(null) }
        /**
         * If menu is closed (a pick or a dismiss) we rotate collapse to -90
         * degrees; when we click collapse button we open menu at right orientation
         * when rotating collapse back to 0
         */
        var animatedCollapseClockwiseRotation by remember { mutableStateOf(0f) }

        // Remembered once and seeded from the stored angle; later changes only happen through
        // animateTo in the effect below.
        val rotationAnimation = remember {
            Animatable(initialValue = animatedCollapseClockwiseRotation)
        }

        // Restarts whenever menuOpen changes and drives the Animatable towards 0 when opening or
        // -90 when closing, with a 125 ms tween.
        LaunchedEffect(key1 = menuOpen, block = {
            if (rotationAnimation.isRunning) {
                // If an animation is still running when the effect starts, it returns without
                // starting another one.
                return@LaunchedEffect
            }

            if (menuOpen == null) {
                // null means the button was never tapped, so the arrow stays at its initial 0
                // without animating.
                return@LaunchedEffect
            }

            val targetRotation = if (menuOpen == true) 0.0f else -90f

            val animationResult = rotationAnimation.animateTo(
                targetValue = targetRotation,
                animationSpec = tween(125, easing = FastOutSlowInEasing)
            )

            when (animationResult.endReason) {
                // Only a finished animation updates the angle that graphicsLayer reads, so the
                // icon takes the new angle at the end of the tween. Example: dismissing the menu
                // sets false, and 125 ms later the stored angle becomes -90.
                AnimationEndReason.Finished -> {
                    animatedCollapseClockwiseRotation = rotationAnimation.value
                }

                // No bounds are given to this Animatable, and this case leaves the stored angle
                // unchanged.
                AnimationEndReason.BoundReached -> {}
            }
        })

        // The toggle button is drawn only when a country filter id is present; with null, neither
        // the arrow nor the id text appears.
        selectedCountryIdFilter?.let { selectedCountryIdFilter ->
            TransparentButton(
                onClick = {
                    menuOpen = menuOpen?.let { !it } ?: true
                },
                cornerRadius = Dimen.roundCorner15,
            ) {
                // Rotated by the stored angle: 0 after the last finished opening, -90 after the
                // last finished closing.
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier
                        .graphicsLayer { rotationZ = animatedCollapseClockwiseRotation }
                )
                // Shows the raw country filter id, not a localized title; only the menu rows use
                // localized titles.
                Text(text = selectedCountryIdFilter)
            }
        }

        // Local composable that closes over menuOpen, so both dismissing and picking can write the
        // same state.
        @Composable
        fun ShowDropDownMenu(
            data: List<ShopCountryFilterModel>,
            onMenuItemClick: (ShopCountryFilterModel) -> Unit
        ) {
            val modifier = Modifier
                .background(color = Phase6Theme.colors.background)

            // null counts as closed, although the caller composes this only while menuOpen is
            // true.
            val isOpen = menuOpen ?: false

            // Remembered once so DropdownMenu gets the same dismiss lambda on every recomposition;
            // setting false starts the closing turn.
            val menuDismissCallback = remember {
                {
                    menuOpen = false
                    Unit
                }
            }

            DropdownMenu(
                expanded = isOpen,
                onDismissRequest = menuDismissCallback,
                modifier = modifier
            ) {
                // One row per country, in list order; the index is not used.
                data.forEachIndexed { _, model ->

                    val modifier = Modifier
                        .background(color = Phase6Theme.colors.background)

                    // Remembered per callback and model, so each row keeps a stable click lambda
                    // until either changes.
                    val onCountrySelection = remember(onMenuItemClick, model) {
                        { onMenuItemClick.invoke(model) }
                    }

                    // Each row uses the same background color as the menu so the rows blend into
                    // it.
                    DropdownMenuItem(
                        onClick = onCountrySelection,
                        modifier = modifier
                    ) {
                        // Rows show the localized title, unlike the button, which shows the id.
                        Text(text = model.title.localized())
                    }
                }
            }
        }

        // isRunning is observable state, so this check recomposes when the opening animation ends
        // and the menu appears then rather than at the tap.
        if (menuOpen == true && !rotationAnimation.isRunning) {
            // Forwards the picked country, then closes the menu, which starts the -90 turn of the
            // arrow.
            val onMenuItemClick = remember(onSelection) { { model: ShopCountryFilterModel ->
                onSelection.invoke(model)
                menuOpen = false
            } }

            ShowDropDownMenu(countries, onMenuItemClick)
        }

    }

    /**
     * Stateless layout for the whole screen. It picks one of four bodies from the error and
     * loading flags and routes every gesture to the given callbacks.
     */
    @Composable
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    private fun ContentView(
        books: List<ShopBookSetModel>,
        isLoading: Boolean,
        secondaryMarketResultsShown: Boolean,
        marketMetaData: ShopBookSetMarketMetaData?,
        isSkipHidden: Boolean,
        isShimmering: Boolean,
        hasNoInternet: Boolean,
        hasUnknownError: Boolean,
        searchQuery: String?,
        languageIdFilter: String,
        languageIconType: ImageResType,
        publisherIdFilter: String,
        publisherIconType: ImageResType,
        schoolIdFilter: Int,
        languageFilters: List<ShopLanguageFilterModel>,
        publisherFilters: List<ShopPublisherFilterModel>,
        schoolFilters: List<ShopSchoolFilterModel>,
        selectedChipIndex: Int,
        sheetState: BottomSheetState,
        listState: LazyListState,
        title: String,
        countryFilters: List<ShopCountryFilterModel>,
        parentInfoBundle: ShopBooksSearchViewContract.ParentInfoDialogBundle?,
        onSearchChange: (String) -> Unit,
        onChipSelected: (Int) -> Unit,
        onLanguageFilterClick: (ShopLanguageFilterModel) -> Unit,
        onPublisherFilterClick: (ShopPublisherFilterModel) -> Unit,
        onSchoolFilterClick: (ShopSchoolFilterModel) -> Unit,
        onRetry: () -> Unit,
        onScanClick: () -> Unit,
        onBookClick: (ShopBookSetModel) -> Unit,
        onSkipClick: () -> Unit,
        onApplyFilters: () -> Unit,
        onInfoClick: () -> Unit,
        onBackClick: () -> Unit,
        onCountryFilterClick: (ShopCountryFilterModel) -> Unit,
        onParentInfoDismiss: () -> Unit,
        onParentInfoConfirm: () -> Unit,
    ) {
        // The parent info dialog is composed whenever the bundle is not null, on top of the rest
        // of the screen; its buttons only send intents.
        parentInfoBundle?.let { bundle ->
            ParentInfoDialog(
                source = bundle.message,
                onDismiss = onParentInfoDismiss,
                onConfirm = onParentInfoConfirm
            )
        }
        // Sheet content is rebuilt on each composition while a chip is selected, so the lists get
        // the latest filters and selection borders.
        if (selectedChipIndex >= 0) {
            sheetState.setSheetContent(
                content = {
                    SheetContent(
                        selectedChipIndex,
                        languageIdFilter,
                        publisherIdFilter,
                        schoolIdFilter,
                        languageFilters,
                        publisherFilters,
                        schoolFilters,
                        onLanguageFilterClick,
                        onPublisherFilterClick,
                        onSchoolFilterClick
                    )
                }
            )
        }
        // The top bar stays above everything else, whichever body the when below picks.
        Column(modifier = Modifier.fillMaxSize()) {
            // The country filter id serves as the title, and the gear's callback is onBackClick.
            TopNavigationBar(
                countryIdFilter = title,
                countries = countryFilters,
                onCountrySelection = onCountryFilterClick,
                clickedGoToSettings = onBackClick
            )

            // A new holder is created whenever the state's searchQuery changes, seeded from it,
            // with null becoming an empty string; while the value stays the same, the existing
            // holder is kept.
            val queryState = remember(searchQuery) { mutableStateOf(searchQuery ?: emptyString()) }
            // Read here and passed into the results body, which is built outside the
            // keyboard-sensitive InputSearch.
            val isKeyboardVisible by keyboardAsState()
            Column(
                Modifier
                    .padding(horizontal = Dimen.padding4)
                    .fillMaxSize()
            ) {
                // Every edit is sent as SearchQueryUpdate; the lambda is remembered per
                // onSearchChange to keep it stable. The trailing scan icon sends ClickScanCode.
                InputSearch(
                    query = queryState,
                    hint = TextRes.ShopBooksSearchHintSearchField,
                    onValueChange = remember(onSearchChange) {
                        { searchQueryFromView ->
                            onSearchChange(searchQueryFromView)
                        }
                    },
                    trailingIcon = ImageRes.IcoScan,
                    onTrailingIconClick = onScanClick
                )
                // Chip state comes from the current filters, and selectedChipIndex decides which
                // chip is tinted as selected.
                BookFilters(
                    modifier = Modifier.padding(top = Dimen.padding2),
                    language = languageIdFilter,
                    languageIcon = languageIconType,
                    publisher = publisherIdFilter,
                    publisherIcon = publisherIconType,
                    schoolId = schoolIdFilter,
                    selected = selectedChipIndex,
                    onSelect = onChipSelected
                )
                // Keyboard padding only applies while there are no results to show or they are loading
                val filterModifier = if (books.isNotEmpty() && !isLoading) {
                    // Example: with three books and loading false, no keyboard padding is added
                    // and the list may run under the keyboard.
                    Modifier
                } else {
                    // Example: with no books, or while loading, imePadding lifts the placeholders
                    // and the skip button above the open keyboard.
                    Modifier.imePadding()
                }
                // Wraps whichever body the when picks below, with the keyboard padding chosen
                // above.
                Box(
                    modifier = filterModifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    // Priority order: no connection wins over an unknown error, which wins over
                    // loading; results are shown only when all three flags are false.
                    when {
                        // Offline body: retry placeholder on top, skip button at the bottom.
                        hasNoInternet -> {
                            Column(Modifier.fillMaxSize()) {
                                // weight(1f) makes the placeholder take the remaining height,
                                // which pushes the skip box to the bottom of the column.
                                NoInternetConnectionPlaceHolder(
                                    modifier = Modifier
                                        .weight(1f),
                                    onRefresh = onRetry
                                )
                                // Full-width box on the theme background; it still takes up space
                                // when the skip button is hidden.
                                Box(
                                    modifier = Modifier
                                        .background(Phase6Theme.colors.background)
                                        .fillMaxWidth()
                                ) {
                                    // isSkipHidden comes from state.isUserSigned, so only users
                                    // who are not signed in see the skip button.
                                    if (isSkipHidden.not()) {
                                        SkipButton(onClick = onSkipClick)
                                    }
                                }
                            }
                        }
                        // Same layout as the offline case, but with the unknown-error placeholder;
                        // retry sends the same intent.
                        hasUnknownError -> {
                            Column(Modifier.fillMaxSize()) {
                                UnknownErrorPlaceHolder(
                                    modifier = Modifier
                                        .weight(1f),
                                    onRefresh = onRetry
                                )
                                Box(
                                    modifier = Modifier
                                        .background(Phase6Theme.colors.background)
                                        .fillMaxWidth()
                                ) {
                                    if (isSkipHidden.not()) {
                                        SkipButton(onClick = onSkipClick)
                                    }
                                }
                            }
                        }
                        // Loading body: shimmer rows instead of results, with the same skip area
                        // at the bottom.
                        isShimmering -> {
                            Column(Modifier.fillMaxSize()) {
                                ShimmerView(
                                    Modifier
                                        .padding(top = Dimen.padding2)
                                        .weight(1f)
                                )
                                Box(
                                    modifier = Modifier
                                        .background(Phase6Theme.colors.background)
                                        .fillMaxWidth()
                                ) {
                                    if (isSkipHidden.not()) {
                                        SkipButton(onClick = onSkipClick)
                                    }
                                }
                            }
                        }
                        else -> {
                            // Results body inside the sheet scaffold, so the filter sheet slides
                            // over the results. As called from Content, isLoading is false in this
                            // branch because it shares state.loading with isShimmering.
                            FilterBottomSheetContainer(
                                modifier = Modifier
                                    .padding(top = Dimen.padding2)
                                    .fillMaxWidth(),
                                state = sheetState,
                                body = filterSheetContent(
                                    isLoading = isLoading,
                                    secondaryMarketResultsShown = secondaryMarketResultsShown,
                                    marketMetaData = marketMetaData,
                                    onInfoClick = onInfoClick,
                                    isSkipHidden = isSkipHidden,
                                    books = books,
                                    onApplyFilters = onApplyFilters,
                                    listState = listState,
                                    isKeyboardVisible = isKeyboardVisible,
                                    onBookClick = onBookClick,
                                    onSkipClick = onSkipClick
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Loading placeholder drawn by ShimmerContainer with rows 116 dp high; the item lambda ignores
     * its arguments and draws nothing of its own.
     */
    @Composable
    private fun ShimmerView(
        modifier: Modifier = Modifier
    ) {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ShimmerContainer(
                modifier = Modifier
                    .fillMaxSize()
                    .clipRounded(),
                height = 116.dp,
                padding = Dimen.padding2
            ) { _, _, _ ->
            }
        }
    }

    // Row of three chips: language, publisher and school; the selected index is passed to onSelect.
    @Composable
    private fun BookFilters(
        language: String?,
        languageIcon: ImageResType,
        publisher: String?,
        publisherIcon: ImageResType,
        schoolId: Int,
        selected: Int,
        modifier: Modifier = Modifier,
        onSelect: (Int) -> Unit
    ) {
        // Chip indices must match SheetContent: 0 language, 1 publisher, 2 school. The border
        // marks a chip with an active filter, apart from the selection tint. Example: language set
        // and index 1 gives a bordered language chip and an accent-tinted publisher chip.
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each chip's click lambda is remembered per onSelect and reports its fixed index.
            bookFiltersItem(
                modifier = Modifier.weight(1f),
                ico = ImageRes.IcoSpeech,
                icoCoverImageUrl = languageIcon,
                text = TextRes.ShopBooksSearchLanguageChipFilter,
                isSelected = selected == 0,
                hasBorder = !language.isNullOrEmpty(),
                onClick = remember(onSelect) { { onSelect(0) } }
            )
            // The publisher chip gets its cover image from publisherIcon, the same way the
            // language chip uses languageIcon.
            bookFiltersItem(
                modifier = Modifier.weight(1f),
                ico = ImageRes.IcoSchoolBuilding,
                icoCoverImageUrl = publisherIcon,
                text = TextRes.ShopBooksSearchPublisherChipFilter,
                isSelected = selected == 1,
                hasBorder = !publisher.isNullOrEmpty(),
                onClick = remember(onSelect) { { onSelect(1) } }
            )
            // The school chip is disabled while schoolId is -1. Language and publisher chips are
            // disabled when their value is null or empty.
            bookFiltersItem(
                modifier = Modifier.weight(1f),
                ico = ImageRes.IcoSchool,
                icoCoverImageUrl = ImageRes.Empty,
                text = TextRes.ShopBooksSearchSchoolChipFilter,
                isSelected = selected == 2,
                hasBorder = schoolId != -1,
                onClick = remember(onSelect) { { onSelect(2) } }
            )
        }
    }

    /**
     * sheetPeekHeight is 0, so a collapsed sheet is fully hidden. The sheet draws whatever
     * ContentView last stored with setSheetContent, and its visibility comes from the state that
     * handleBottomSheetState drives.
     */
    @Composable
    private fun FilterBottomSheetContainer(
        modifier: Modifier = Modifier,
        state: BottomSheetState,
        body: @Composable () -> Unit,
    ) = ZGWBottomSheetScaffold(
        sheetContent = { state.content() },
        modifier = modifier,
        sheetState = state.visibilityState,
        sheetPeekHeight = 0.dp,
        backgroundColor = Phase6Theme.colors.background,
    ) {
        // The main body is drawn beneath the sheet.
        body()
    }

    /**
     * One filter chip: icon or cover image plus a label, both tinted accent when selected and
     * primary otherwise.
     */
    @Composable
    private fun bookFiltersItem(
        modifier: Modifier = Modifier,
        ico: ImageRes,
        icoCoverImageUrl: ImageResType,
        text: TextRes,
        isSelected: Boolean,
        hasBorder: Boolean,
        onClick: () -> Unit,
    ) {
        // The same tint colors the icon and the label; a cover image is left untinted.
        val tintColor = if (isSelected) Phase6Theme.colors.accent else Phase6Theme.colors.primary

        // Background, border and clip share one corner radius, so the 1 dp border follows the
        // rounded outline; when no filter is active, the border is transparent.
        Row(
            modifier
                .background(
                    color = Phase6Theme.colors.foreground,
                    shape = RoundedCornerShape(Dimen.roundCorner30),
                )
                .border(
                    border = BorderStroke(1.dp, if (hasBorder) Phase6Theme.colors.accent else Color.Transparent),
                    shape = RoundedCornerShape(Dimen.roundCorner30)
                )
                .clip(RoundedCornerShape(Dimen.roundCorner30))
                .height(35.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // The button fills the chip's width, so the whole chip is clickable and not just the
            // icon and text.
            TransparentButton(
                onClick = onClick,
                modifier = Modifier.fillMaxWidth(),
            ) {

                // A cover image replaces the tinted icon when one is available
                when (icoCoverImageUrl) {
                    is ImageResEmpty -> {
                        // Without a cover image, the chip's own icon is shown, tinted to reflect
                        // selection.
                        Icon(
                            modifier = Modifier.size(Dimen.smallIconSize),
                            painter = imageResource(ico),
                            contentDescription = null,
                            tint = tintColor
                        )
                    }

                    else -> {
                        // A cover image is drawn at a fixed 20 by 15 dp with Fit, so images of any
                        // aspect ratio stay within that box.
                        Image(
                            modifier = Modifier
                                .size(20.dp, 15.dp)
                                .clip(RoundedCornerShape(Dimen.roundCorner3)),
                            painter = imageResource(icoCoverImageUrl),
                            contentScale = ContentScale.Fit,
                            contentDescription = null,
                        )
                    }
                }

                // The label follows the image or icon, padded from it on the start side.
                TextPrimary(
                    modifier = Modifier.padding(start = Dimen.padding1),
                    text,
                    font = Font.Regular12,
                    color = tintColor
                )
            }
        }
    }

    /**
     * Lazy list of book sets that attaches a scroll connection built from the books and the
     * keyboard state.
     */
    @Composable
    internal fun BooksList(
        modifier: Modifier = Modifier,
        lazyListState: LazyListState,
        keyboardState: State<Keyboard>,
        books: List<ShopBookSetModel>,
        onBookSelected: (ShopBookSetModel) -> Unit,
    ) {
        // Rebuilt whenever the books list or keyboard state changes, and attached through
        // nestedScroll so it sees the list's scroll events.
        val nestedScrollConnection = rememberHideKeyboardScrollConnection(
            books,
            keyboardState,
        )
        // The caller's modifier goes on the outer Box; the list inside fills it.
        Box(modifier = modifier) {
            // Rows are spaced by padding2 inside a rounded clip, and the given list state keeps
            // the scroll position.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(nestedScrollConnection)
                    .clipRounded(),
                state = lazyListState,
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
            ) {
                // Keys are the set ids. LazyColumn requires unique keys, so two sets with the same
                // id cause an exception.
                items(
                    items = books,
                    key = { it.id }
                ) {
                    // Resolves to the member ListItem taking a ShopBookSetModel, declared below.
                    ListItem(
                        model = it,
                        onClick = onBookSelected
                    )
                }
            }
        }
    }


    // ─── Skip Button ───────────────────────────────────────────────────────

    @Composable
    internal fun SkipButton(
        modifier: Modifier = Modifier,
        onClick: () -> Unit,
    ) {
        // Centers the button across the full width of the caller's area.
        Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // Full-width button with vertical padding, labelled by a text resource; clicks go to
            // the given callback.
            ButtonThird(
                modifier = Modifier
                    .padding(vertical = Dimen.padding4)
                    .fillMaxWidth(),
                text = TextRes.ShopBooksSearchBookBtnSkip,
                onClick = onClick,
            )
        }
    }

    // ─── List Item ─────────────────────────────────────────────────────────

    @Composable
    internal fun ListItem(
        model: ShopBookSetModel,
        onClick: (ShopBookSetModel) -> Unit,
    ) {
        // Row for one book set. A click reports the whole model, not only its id.
        ForegroundContainer(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // The named slot parameters make this call resolve to the material3 ListItem, not to
            // the member overload of the same name.
            ListItem(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onClick(model) },
                leadingContent = {
                    AppImage(modifier = Modifier.size(Dimen.icon40).clip(CircleShape), imageRes = model.coverImage)
                },
                headlineContent = {
                    TitleText(text = model.title)
                },
                supportingContent = {
                    BodySmallSoftText(text = model.booksSubtitle)
                },
                trailingContent = {
                    BodySmallText(
                        text = model.booksCount.toString(),
                        textAlign = TextAlign.End,
                    )
                },
            )
        }
    }

    // ─── Bottom Sheets ─────────────────────────────────────────────────────

    @Composable
    private fun SheetContent(
        // Index of the filter list to show
        selectedListType: Int,
        selectedLanguageFilters: String,
        selectedPublisherFilters: String,
        selectedSchoolId: Int?,
        filtersLanguage: List<ShopLanguageFilterModel>,
        filtersPublisher: List<ShopPublisherFilterModel>,
        filtersSchool: List<ShopSchoolFilterModel>,
        onLanguageFilterSelected: (ShopLanguageFilterModel) -> Unit,
        onPublisherFilterSelected: (ShopPublisherFilterModel) -> Unit,
        onSchoolFilterSelected: (ShopSchoolFilterModel) -> Unit,
    ) {
        // All three lists are drawn on the same background container.
        BackgroundContainer {
            // 0 shows languages and 1 shows publishers; every other value, including negative
            // ones, falls to the school list, although ContentView calls this only for indices of
            // 0 or more.
            when (selectedListType) {
                // Selection is decided by comparing each language id with the current language
                // filter string.
                0 -> LanguageFilterList(
                    selectedLanguageFilters = selectedLanguageFilters,
                    filters = filtersLanguage,
                    onItemClicked = onLanguageFilterSelected
                )

                // Positional arguments map to query, publishers and onPublisherClick in that
                // order.
                1 -> PublisherFilterList(
                    selectedPublisherFilters,
                    filtersPublisher,
                    onPublisherFilterSelected
                )

                else -> SchoolFilterList(
                    selectedSchoolId,
                    filtersSchool,
                    onSchoolFilterSelected
                )
            }
        }
    }

    /**
     * Three-column grid of language tiles keyed by id; clicks report the whole filter model.
     */
    @Composable
    internal fun LanguageFilterList(
        selectedLanguageFilters: String,
        filters: List<ShopLanguageFilterModel>,
        onItemClicked: (ShopLanguageFilterModel) -> Unit
    ) {
        // The column fills the sheet and places the grid at the top start.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Grid keys must be unique, so duplicate language ids cause an exception.
            LazyVerticalGrid(
                GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding3),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            ) {
                // A tile counts as selected only when its id equals the current filter string
                // exactly.
                items(
                    filters,
                    key = { filter -> filter.id }
                ) { filter ->
                    languageFilterListItem(filter, filter.id == selectedLanguageFilters, onItemClicked)
                }
            }
        }
    }


    /**
     * Language tile: a cropped cover image above the name, with an accent border when selected.
     */
    @Composable
    private fun languageFilterListItem(
        item: ShopLanguageFilterModel,
        selected: Boolean,
        onClick: (ShopLanguageFilterModel) -> Unit,
    ) {
        // The button has no elevation and a transparent background, so only the inner column's
        // foreground color and the border show.
        Button(
            onClick = {
                onClick(item)
            },
            modifier = Modifier
                .border(
                    BorderStroke(
                        1.dp,
                        if (selected) {
                            Phase6Theme.colors.accent
                        } else {
                            Color.Transparent
                        }
                    ),
                    RoundedCornerShape(Dimen.roundCorner15)
                )
                .clip(RoundedCornerShape(Dimen.roundCorner15)),
            elevation = null,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                disabledBackgroundColor = Phase6Theme.colors.foreground,
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            // The tile keeps a 1.15 aspect ratio from its cell width, so all tiles in a row share
            // one height.
            Column(
                modifier =
                    Modifier
                        .background(
                            Phase6Theme.colors.foreground,
                            RoundedCornerShape(Dimen.roundCorner15)
                        )
                        .padding(start = 5.dp, end = 5.dp, top = 5.dp)
                        .fillMaxWidth()
                        .aspectRatio(1.15f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The image takes a 1.5 aspect ratio of the tile width and is cropped to fill it.
                Image(
                    painter = imageResource(item.coverImageUrl),
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.5f)
                        .clip(
                            RoundedCornerShape(
                                Dimen.roundCorner15
                            )
                        ),
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
                // The name is centered in the space left below the image.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    TextPrimary(
                        text = item.name,
                        style = Font.Regular12
                    )
                }
            }
        }
    }

    /**
     * query is the selected publisher id: a tile counts as selected when its id equals it.
     */
    @Composable
    fun PublisherFilterList(
        query: String,
        publishers: List<ShopPublisherFilterModel>,
        onPublisherClick: (ShopPublisherFilterModel) -> Unit
    ) {
        // The column fills the sheet and places the grid at the top start.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Three-column grid matching the language and school lists.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding3),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            ) {
                // Keyed by publisher id; each entry resolves to the private publisher ListItem
                // below.
                items(
                    items = publishers,
                    key = {
                        it.id
                    }
                ) { publisher ->
                    ListItem(
                        publisher,
                        publisher.id == query,
                        onPublisherClick
                    )
                }
            }
        }
    }

    /**
     * A single selectable publisher entry showing its cover image and name.
     * Selected entries get an accent-coloured border.
     */
    @Composable
    private fun ListItem(
        item: ShopPublisherFilterModel,
        isSelected: Boolean,
        onItemClick: (ShopPublisherFilterModel) -> Unit
    ) {
        // Transparent when not selected, so the 1 dp stroke does not show.
        val borderColor = if (isSelected) Phase6Theme.colors.accent else Color.Transparent
        // The button has no elevation and a transparent background; the tile's look comes from the
        // inner column.
        Button(
            onClick = { onItemClick(item) },
            modifier = Modifier
                .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(Dimen.roundCorner15))
                .clip(RoundedCornerShape(Dimen.roundCorner15)),
            elevation = null,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = Phase6Theme.colors.foreground
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            // The tile keeps a 1.15 aspect ratio, the same as the language tiles.
            Column(
                modifier = Modifier
                    .background(Phase6Theme.colors.foreground, RoundedCornerShape(Dimen.roundCorner15))
                    .padding(start = 5.dp, top = 5.dp, end = 5.dp)
                    .fillMaxWidth()
                    .aspectRatio(1.15f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A white rounded backdrop sits behind the image, so any space left around a Fit
                // image shows white.
                Box(
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(Dimen.roundCorner15))
                        .fillMaxWidth()
                        .aspectRatio(1.5f)
                        .clip(RoundedCornerShape(Dimen.roundCorner15))
                ) {
                    // Fit keeps the whole logo visible inside the 1.5 aspect box instead of
                    // cropping it.
                    Image(
                        imageResource(item.coverImage),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(Dimen.roundCorner15)),
                        contentScale = ContentScale.Fit
                    )
                }
                // The name is centered in the space left below the image.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Limited to one line, so a long name does not change the tile height.
                    TextPrimary(
                        text = item.name,
                        font = Font.Regular12,
                        textAlign = TextAlign.Center,
                        softWrap = true,
                        maxLines = 1
                    )
                }
            }
        }
    }

    private var isParent = false
    private var cachedParentTitle = "---"
    private var cachedParentContent = HtmlSource("---", SpannedString("---"))

    /**
     * Backed by snapshot state, so composables that read it recompose when it is reassigned; only
     * this class can assign it.
     */
    var allSchools: List<ShopSchoolFilterModel> by mutableStateOf(listOf())
        private set
    /**
     * Same snapshot-backed, privately settable pattern as allSchools.
     */
    var categorySchools: List<ShopSchoolFilterModel> by mutableStateOf(listOf())
        private set

    /**
     * A fun interface, so a callback can be written as a lambda taking a nullable ShopBooksArgs.
     */
    fun interface Callback : NodeEvent {
        fun openShopBooks(it: ShopBooksArgs?)
    }

    /**
     * Wraps the school grid in a column 65 dp high.
     */
    @Composable
    private fun SchoolFilter(
        selectedId: Int?,
        filters: List<ShopSchoolFilterModel>,
        onSchoolSelected: (ShopSchoolFilterModel) -> Unit,
        modifier: Modifier = Modifier
    ) {
        // The caller's modifier is extended with the fixed height before the grid is placed
        // inside.
        Column(modifier = modifier.height(65.dp)) {
            SchoolFilterList(
                selectedId = selectedId,
                filters = filters,
                onItemClick = onSchoolSelected
            )
        }
    }

    /**
     * Three-column grid of text-only school tiles; a tile counts as selected when its id equals
     * selectedId.
     */
    @Composable
    internal fun SchoolFilterList(
        selectedId: Int?,
        filters: List<ShopSchoolFilterModel>,
        onItemClick: (ShopSchoolFilterModel) -> Unit
    ) {
        // Local helper; inside this function it shadows the member ListItem overloads of the same
        // name.
        @Composable
        fun ListItem(
            item: ShopSchoolFilterModel,
            selected: Boolean,
            onClick: (ShopSchoolFilterModel) -> Unit
        ) {
            // The accent border appears only when selected; the button itself has no elevation and
            // a transparent background.
            Button(
                onClick = { onClick(item) },
                modifier = Modifier
                    .border(
                        BorderStroke(1.dp, if (selected) Phase6Theme.colors.accent else Color.Transparent),
                        shape = RoundedCornerShape(Dimen.roundCorner15)
                    )
                    .clip(RoundedCornerShape(Dimen.roundCorner15)),
                elevation = null,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent,
                    disabledBackgroundColor = Phase6Theme.colors.foreground
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                // The tile keeps a 1.15 aspect ratio so rows line up with the other filter grids.
                Column(
                    Modifier
                        .background(Phase6Theme.colors.foreground, RoundedCornerShape(Dimen.roundCorner15))
                        .padding(start = 5.dp, top = 5.dp, end = 5.dp)
                        .fillMaxWidth()
                        .aspectRatio(1.15f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Schools have no image, so the name is centered over the whole tile.
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        TextPrimary(
                            text = item.name,
                            font = Font.Regular12,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }

        // The column fills the sheet and places the grid at the top start.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Keyed by school id, so duplicate ids cause an exception.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding3),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                content = {
                    items(filters, key = { it.id }) { item ->
                        ListItem(
                            item = item,
                            selected = selectedId == item.id,
                            onClick = onItemClick
                        )
                    }
                }
            )
        }
    }

    /**
     * Dialog that shows the given HTML source; confirm and dismiss are forwarded unchanged to the
     * callbacks.
     */
    @Composable
    fun ParentInfoDialog(
        source: HtmlSource,
        onConfirm: () -> Unit,
        onDismiss: () -> Unit
    ) {
        // Both the confirm button and a dismiss request only call back; whether the dialog stays
        // is up to the caller's parentInfoBundle.
        CommonDialog(
            false,
            content = { ParentInfoDialogContent(source) },
            confirmView = { ParentInfoDialogButton(onClick = onConfirm) },
            onDismissRequest = onDismiss
        )
    }

    /**
     * Writes isExpanded into the given state holder.
     */
    private fun setDropDownMenuState(state: MutableState<Boolean>, isExpanded: Boolean) {
        state.value = isExpanded
    }

    /**
     * The parcel holds no file descriptors, so no content flags are reported.
     */
    override fun describeContents(): Int = 0
    /**
     * Writes in constructor order. Both creators read back in this same order, so any change here
     * must be made in both of them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(countryCodeId)
        dest.writeString(languageId)
        dest.writeString(publisherId)
        // Nullable values are written as a presence flag followed by the value
        if (schoolId != null) {
            // Flag 1, then the value. The readers treat any non-zero flag as present.
            dest.writeInt(1)
            dest.writeInt(schoolId)
        } else {
            // Flag 0 alone, with no value after it, so the reader must not read another int.
            dest.writeInt(0)
        }
        if (userRole != null) {
            // The enum is stored by its name and rebuilt with UserRole.valueOf when read.
            dest.writeInt(1)
            dest.writeString(userRole.name)
        } else {
            // Flag 0 alone; no name string follows it.
            dest.writeInt(0)
        }
    }

    /**
     * A second creator that reads the same layout as CREATOR, testing flags with != 0 instead of
     * == 0; for flags 0 and 1 both give the same result.
     */
    class Creator : Parcelable.Creator<ShopBooksSearchNode> {
        /**
         * The reads must stay in step with writeToParcel: three strings, then flag and int for
         * schoolId, then flag and name for userRole.
         */
        override fun createFromParcel(parcel: Parcel) = ShopBooksSearchNode(
            countryCodeId = parcel.readString(),
            languageId = parcel.readString(),
            publisherId = parcel.readString(),
            schoolId = if (parcel.readInt() != 0) parcel.readInt() else null,
            userRole = if (parcel.readInt() != 0) UserRole.valueOf(parcel.readString()!!) else null,
        )

        /**
         * Parcel needs this to build typed arrays; the slots start as null.
         */
        override fun newArray(size: Int): Array<ShopBooksSearchNode?> {
            return arrayOfNulls(size)
        }
    }
}
