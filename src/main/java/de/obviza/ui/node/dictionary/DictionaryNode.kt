/*
 * Runs the dictionary search screen: a search field above an animated body, plus an optional
 * plus-features dialog. The body shows suggestions while the query has no result, and translations
 * once it has one. Content hands the node itself to loadAllDictionaryData once. It routes Actions
 * through handleContentAction, together with the focus, keyboard, message and scroll handles. Each
 * gesture is wrapped in a remembered lambda that sends one Intent. ContentView derives the field
 * text and two loading flags from searchQuery, searchResult and loading. Search and the top bar's
 * cancel button feed text changes and ClickBack back to the view model.
 */
package de.obviza.ui.node.dictionary

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.CoroutineScope
import kotlinx.parcelize.Parcelize
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationHeaderModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel
import de.obviza.shared.domain.model.dictionary.DictionaryWordSuggestionItemModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.navigation.delegate.DictionaryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.dictionary.DictionaryViewContract
import de.obviza.shared.presentation.viewmodel.dictionary.DictionaryViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.InputSearch
import de.obviza.ui.composable.NeutralButton
import de.obviza.ui.composable.SuspendableFocusRequester
import de.obviza.ui.composable.Text
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.focusRequester
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.viewmodel.koinViewModel
import de.obviza.ui.node.Node

@Suppress("FunctionName")
@Composable
internal fun DictionaryMainToolbarTitle() {
    // Binds the dictionary title text to the shared toolbar title composable.
    NavigationBarTitle(title = TextRes.DictionaryMainToolbarTitle)
}

/**
 * Parcelize persists the four constructor values. The whole node is handed to
 * loadAllDictionaryData below, and isSelectWordWithResult also goes straight into ContentView.
 */
@Parcelize
class DictionaryNode(
    internal val inputSourceQuery: String,
    internal val sourceLanguageIso: String,
    internal val targetLanguageIso: String,
    internal val isSelectWordWithResult: Boolean,
) : Node() {

    //region CONTENT
    //**********************************************************************************************

    @Composable
    override fun Content() {

        // Remembered so the same requester survives recomposition. The search field uses it, and
        // it is also passed to the action handler.
        val searchFocusRequester: SuspendableFocusRequester = remember { SuspendableFocusRequester() }
        val focusManager: FocusManager = LocalFocusManager.current
        // May be null when no keyboard controller is available; it is passed to the action handler
        // as is.
        val keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current
        // Resolved through Koin with empty creation extras.
        val viewModel: DictionaryViewModel = koinViewModel(extras = CreationExtras.Empty)
        val rootNodeNavigator: DictionaryNavigatorDelegate = LocalRootNodeNavigator.current
        val lazyListState: LazyListState = rememberLazyListState()
        val viewState: DictionaryViewContract.State = viewModel.getViewState()
        val toastMessager: MessageManager = LocalMessage.current

        // Remembered per view model, so OnDisappear receives the same lambda instance on every
        // recomposition.
        val disposeViewModel: () -> Unit = remember(viewModel) {
            { viewModel.onCleared() }
        }

        OnDisappear(disposeViewModel)

        // System back and the toolbar's Cancel button both send ClickBack, so the view model
        // handles them alike.
        BackHandler {
            viewModel.obtainIntent(intent = DictionaryViewContract.Intent.ClickBack)
        }

        // Rebuilt whenever one of its captured handles changes, for example a new keyboard
        // controller, so actions never reach stale references. It runs in the collector's
        // CoroutineScope, which is passed on as this.
        val actionHandler: suspend CoroutineScope.(DictionaryViewContract.Action) -> Unit =
            remember(
                lazyListState,
                rootNodeNavigator,
                searchFocusRequester,
                keyboardController,
                focusManager,
                toastMessager
            ) {
                { action ->
                    handleContentAction(
                        this, action, rootNodeNavigator, searchFocusRequester, keyboardController, focusManager,
                        toastMessager, lazyListState
                    )
                }
            }

        // Every Action from the view model goes through the handler built above.
        viewModel.observeActionState(block = actionHandler)

        // Keyed on Unit, so the initial load runs once each time Content enters composition, using
        // the node itself as the source of its arguments.
        LaunchedEffect(Unit) {
            loadAllDictionaryData(viewModel, this@DictionaryNode)
        }

        // with(viewState) lets the fields below be read unqualified. All of them come from the
        // same state snapshot.
        with(viewState) {

            // The dialog exists only while plusFeaturesDialogBundle is non-null. Its texts come
            // from fixed resources, not from the bundle.
            if (plusFeaturesDialogBundle != null) {
                val onPlusFeaturesDialogClick: () -> Unit = remember(viewModel) {
                    {
                        viewModel.obtainIntent(
                            intent = DictionaryViewContract.Intent.ClickActivatePlusFeaturesDialog
                        )
                    }
                }

                val onPlusFeaturesDialogCancel: () -> Unit = remember(viewModel) {
                    {
                        viewModel.obtainIntent(
                            intent = DictionaryViewContract.Intent.ClickCancelPlusFeaturesDialog
                        )
                    }
                }

                val onPlusFeaturesDialogDismiss: () -> Unit = remember(viewModel) {
                    {
                        viewModel.obtainIntent(
                            intent = DictionaryViewContract.Intent.ClickDismissPlusFeaturesDialog
                        )
                    }
                }

                DictionaryPlusFeaturesDialog(
                    onPlusFeaturesDialogClick = onPlusFeaturesDialogClick,
                    onPlusFeaturesDialogCancel = onPlusFeaturesDialogCancel,
                    onPlusFeaturesDialogDismiss = onPlusFeaturesDialogDismiss,
                )
            }

            // Every handler below is remembered per view model. Lambda identity therefore stays
            // fixed across recompositions, and children that receive them can skip recomposition.
            val onExpressionSoundClick: () -> Unit = remember(viewModel) {
                {
                    viewModel.obtainIntent(intent = DictionaryViewContract.Intent.ClickPlayMedia)
                }
            }

            val onSearchQueryChange: (String) -> Unit = remember(viewModel) {
                { value: String ->
                    viewModel.obtainIntent(
                        intent = DictionaryViewContract.Intent.UpdateSearchQuery(
                            query = value
                        )
                    )
                }
            }

            // Cancel in the top bar sends the same ClickBack as the system back button.
            val onSearchClose: () -> Unit = remember(viewModel) {
                {
                    viewModel.obtainIntent(intent = DictionaryViewContract.Intent.ClickBack)
                }
            }

            val onWordSuggestionClick: (DictionaryWordSuggestionItemModel) -> Unit = remember(viewModel) {
                { wordSuggestion: DictionaryWordSuggestionItemModel ->
                    viewModel.obtainIntent(
                        intent = DictionaryViewContract.Intent.ClickWordSuggestions(
                            suggestion = wordSuggestion
                        )
                    )
                }
            }

            val onRefreshClick: () -> Unit = remember(viewModel) {
                {
                    viewModel.obtainIntent(
                        intent = DictionaryViewContract.Intent.ClickRefreshData
                    )
                }
            }

            // Leaving a translation to edit the query again goes through ClickSwitchToInput.
            val onWordTranslationSwitchClick: () -> Unit = remember(viewModel) {
                {
                    viewModel.obtainIntent(
                        intent = DictionaryViewContract.Intent.ClickSwitchToInput
                    )
                }
            }

            val onWordTranslationClick: (DictionaryTranslationWordItemModel) -> Unit = remember(viewModel) {
                { word: DictionaryTranslationWordItemModel ->
                    viewModel.obtainIntent(
                        intent = DictionaryViewContract.Intent.ClickWordTranslation(
                            word = word
                        )
                    )
                }
            }

            val onNewSearchClick: () -> Unit = remember(viewModel) {
                {
                    viewModel.obtainIntent(intent = DictionaryViewContract.Intent.ClickNewSearch)
                }
            }

            val onAddToSubjectClick: () -> Unit = remember(viewModel) {
                {
                    viewModel.obtainIntent(intent = DictionaryViewContract.Intent.ClickAddToSubject)
                }
            }

            // isTranslationSelected reaches the body under the name isAudioResultAvailable and is
            // passed on again as isTranslationSelected.
            ContentView(
                lazyListState = lazyListState,
                dictionaryCopyright = dictionaryCopyright,
                wordSuggestions = suggestions,
                wordSearchResults = translations,
                isAudioResultAvailable = isTranslationSelected,
                isLoading = loading,
                isSelectWordWithResult = isSelectWordWithResult,
                isNoConnectionError = noConnectionError,
                isUnknownError = unknownError,
                searchQuery = searchQuery,
                searchResultQueryName = searchResult,
                searchFocusRequester = searchFocusRequester,
                isAudioPlaying = isAudioPlaying,
                onExpressionSoundClick = onExpressionSoundClick,
                onSearchQueryChange = onSearchQueryChange,
                onSearchClose = onSearchClose,
                onWordSuggestionClick = onWordSuggestionClick,
                onRefreshClick = onRefreshClick,
                onWordTranslationSwitchClick = onWordTranslationSwitchClick,
                onWordTranslationClick = onWordTranslationClick,
                onNewSearchClick = onNewSearchClick,
                onAddToSubjectClick = onAddToSubjectClick,
            )
        }
    }

    @Composable
    private fun ContentView(
        lazyListState: LazyListState,
        dictionaryCopyright: DictionaryCopyrightModel?,
        wordSuggestions: List<DictionaryWordSuggestionItemModel>,
        wordSearchResults: List<DictionaryTranslationHeaderModel>,
        isAudioResultAvailable: Boolean,
        isLoading: Boolean,
        isSelectWordWithResult: Boolean,
        isNoConnectionError: Boolean,
        isUnknownError: Boolean,
        searchQuery: String,
        searchResultQueryName: String,
        searchFocusRequester: SuspendableFocusRequester,
        isAudioPlaying: Boolean,
        onExpressionSoundClick: () -> Unit,
        onSearchQueryChange: (String) -> Unit,
        onSearchClose: () -> Unit,
        onWordSuggestionClick: (DictionaryWordSuggestionItemModel) -> Unit,
        onRefreshClick: () -> Unit,
        onWordTranslationSwitchClick: () -> Unit,
        onWordTranslationClick: (DictionaryTranslationWordItemModel) -> Unit,
        onNewSearchClick: () -> Unit,
        onAddToSubjectClick: () -> Unit,
    ) {

        // The field shows the search result once there is one, otherwise the typed query
        val searchText: MutableState<String> = remember(searchResultQueryName, searchQuery) {
            // For example, with searchResult "Haus" and searchQuery "Hau", the field shows "Haus".
            // A blank or whitespace-only result falls back to "Hau". Whenever either key changes,
            // the state is recreated, replacing the field's text.
            mutableStateOf(searchResultQueryName.ifBlank { searchQuery })
        }

        // A result counts only when it is not blank.
        val hasSearchResult: Boolean =
            remember(searchResultQueryName) { searchResultQueryName.isNotBlank() }

        // Loading without a result means the search itself is loading. For example, loading true
        // with a blank result gives true here.
        val isShowLoading: Boolean =
            remember(hasSearchResult, isLoading) { !hasSearchResult && isLoading }

        // Loading with a result means the translations are loading. When loading is false, both
        // flags are false whatever the result is.
        val isShowContent: Boolean =
            remember(hasSearchResult, isLoading) { hasSearchResult && isLoading }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The top bar's Cancel button closes the search.
            TopNavigationBar(onBackClick = onSearchClose)

            Column(
                verticalArrangement = Arrangement.spacedBy(space = Dimen.padding4),
                horizontalAlignment = Alignment.Start
            ) {
                Search(
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding4)
                        .fillMaxWidth(),
                    searchText = searchText,
                    isAudioPlaying = isAudioPlaying,
                    onSearchQueryChange = onSearchQueryChange,
                    onAudioClick = if (searchResultQueryName.isBlank()) {
                        null
                    } else {
                        onExpressionSoundClick
                    },
                    searchFocusRequester = searchFocusRequester
                )

                // Crossfades between the suggestion body, when hasSearchResult is false, and the
                // translation body, when it is true.
                AnimatedContent(
                    targetState = hasSearchResult,
                    transitionSpec = {
                        fadeIn() togetherWith fadeOut()
                    },
                    content = { processing ->
                        this.ContentView(
                            showTranslations = processing,
                            searchQuery = searchQuery,
                            isSelectWordWithResult = isSelectWordWithResult,
                            suggestionsListState = lazyListState,
                            dictionaryCopyright = dictionaryCopyright,
                            wordSuggestions = wordSuggestions,
                            isSearchLoading = isShowLoading,
                            noConnection = isNoConnectionError,
                            unknownError = isUnknownError,
                            onSuggestionListItemClick = onWordSuggestionClick,
                            onRetryAgainClick = onRefreshClick,
                            onNewSearchClick = onNewSearchClick,
                            onSwitchToInputClick = onWordTranslationSwitchClick,
                            isTranslationsLoading = isShowContent,
                            translations = wordSearchResults,
                            isTranslationSelected = isAudioResultAvailable,
                            onWordItemClick = onWordTranslationClick,
                            onAddToSubjectClick = onAddToSubjectClick,
                        )
                    }
                )
            }
        }
    }

    @Composable
    private fun Search(
        modifier: Modifier = Modifier,
        searchText: MutableState<String>,
        isAudioPlaying: Boolean,
        onSearchQueryChange: (String) -> Unit,
        onAudioClick: (() -> Unit)?,
        searchFocusRequester: SuspendableFocusRequester
    ) {
        // The speaker icon appears only when a tap action exists, so the icon and the action
        // always appear together.
        val searchLeadingIcon: ImageRes? = remember(onAudioClick) {
            if (onAudioClick != null) ImageRes.IcoSpeaker else null
        }

        // The icon tint animates to the accent while audio plays and back to primary afterwards.
        val state: State<Color> = animateColorAsState(
            targetValue = if (isAudioPlaying) {
                Phase6Theme.colors.accent
            } else {
                Phase6Theme.colors.primary
            }
        )

        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Remembered per onSearchQueryChange, so InputSearch gets a stable callback.
            val onSearchTextChange: (String) -> Unit = remember(onSearchQueryChange) {
                { value: String ->
                    onSearchQueryChange(value)
                }
            }

            // Receives the MutableState created in ContentView. Every text change is also reported
            // to the view model as UpdateSearchQuery.
            InputSearch(
                modifier = Modifier.focusRequester(searchFocusRequester),
                textState = searchText,
                titleRes = null,
                onTextChange = onSearchTextChange,
                iconColorTint = state.value,
                iconIco = searchLeadingIcon,
                iconAction = onAudioClick,
            )
        }
    }

    @Composable
    private fun DictionaryPlusFeaturesDialog(
        onPlusFeaturesDialogClick: () -> Unit,
        onPlusFeaturesDialogCancel: () -> Unit,
        onPlusFeaturesDialogDismiss: () -> Unit,
    ) {
        // Sends three separate intents: activate, cancel, and the dismiss request of the
        // dismissible dialog.
        CommonDialog(
            messageIco = ImageRes.IcoPlus,
            messageTop = TextRes.DictionarySearchPlusFeaturesDialogTitle,
            messageBottom = TextRes.DictionarySearchPlusFeaturesDialogSubtitle,
            isDismissible = true,
            buttonLeft = {
                NeutralButton(
                    textRes = TextRes.DictionarySearchPlusFeaturesDialogActivate,
                    onClick = onPlusFeaturesDialogClick,
                )
            },
            buttonRight = {
                NeutralButton(
                    textRes = TextRes.Cancel,
                    onClick = onPlusFeaturesDialogCancel,
                )
            },
            onDismissRequest = onPlusFeaturesDialogDismiss
        )
    }

    @Composable
    private fun TopNavigationBar(onBackClick: () -> Unit) {
        // The title text goes in the title slot and the Cancel button in the trail slot.
        TopNavigationBarLite(
            title = {
                Text(
                    modifier = Modifier,
                    textRes = TextRes.Dictionary,
                    style = Phase6Theme.Typography.header.h2,
                    color = Phase6Theme.colors.onBackground,
                )
            },
            trail = {
                val onBackClickInternal: () -> Unit = remember(onBackClick) {
                    {
                        onBackClick()
                    }
                }
                NeutralButton(
                    textRes = TextRes.Cancel,
                    onClick = onBackClickInternal,
                )
            },
        )
    }

    //**********************************************************************************************
    //endregion CONTENT

}
