/*
 * Turns screen intents for a shop book-set search into state updates and one-off actions. Loading
 * the screen first fetches the signed-in status, then sets the input data and loads the parent
 * info message, the country filters, the language, publisher and school filters, and the book-set
 * list. The list load and the filter load each first turn the state's country id into a primary
 * country and secondary codes, then query with them. When the filter panel opens, the snapshot
 * fields record the filter values. isFiltersDataChanged compares against them, so closing the
 * panel or picking a filter reloads the list only when something differs. Typed search is
 * debounced under its own parent job.
 */
package de.obviza.shared.presentation.viewmodel.shop.bookssearch

import androidx.lifecycle.viewModelScope
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.shop.ShopBooksSearchDataStore
import de.obviza.shared.domain.exception.NoInternetConnectionRequestException
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.interactor.common.user.UserSignedStatusGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchBarCodeScanGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchCountryFilterIdCodesGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchCountryFiltersGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchFiltersGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchListDataLoaderGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchParentInfoMessageGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchSelectCountryFilterSetInteractor
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.shop.ShopBookSetMarketMetaData
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.model.shop.ShopLanguageFilterModel
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel
import de.obviza.shared.domain.model.shop.bundle.ShopAddToWishlistDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.presentation.extension.handleError as handleViewModelError
import de.obviza.shared.presentation.util.DEBOUNCE_DELAY_IN_MILLIS
import de.obviza.shared.presentation.util.fatalError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every collaborator is injected through the constructor. The state starts as a default State()
 * and is then filled by InternalSetInputData and the load intents.
 */
internal class ShopBooksSearchViewModel(
    private val shopBooksSearchDataStore: ShopBooksSearchDataStore,
    private val shopBooksSearchCountryFiltersGetInteractor: ShopBooksSearchCountryFiltersGetInteractor,
    internal val shopBooksSearchSelectCountryFilterSetInteractor: ShopBooksSearchSelectCountryFilterSetInteractor,
    private val shopBooksSearchLoadListDataByCountryIdFilterGetInteractor: ShopBooksSearchListDataLoaderGetInteractor,
    private val shopBooksSearchFiltersGetInteractor: ShopBooksSearchFiltersGetInteractor,
    private val userSignedStatusGetInteractor: UserSignedStatusGetInteractor,
    private val shopBooksSearchCountryFilterIdCodesGetInteractor: ShopBooksSearchCountryFilterIdCodesGetInteractor,
    private val shopBooksSearchParentInfoMessageGetInteractor: ShopBooksSearchParentInfoMessageGetInteractor,
    private val shopBooksSearchBarCodeScanGetInteractor: ShopBooksSearchBarCodeScanGetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<
        ShopBooksSearchViewContract.State,
        ShopBooksSearchViewContract.Intent,
        ShopBooksSearchViewContract.Action>(
    state = ShopBooksSearchViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    /**
     * These hold the filter values from the moment the filter panel opened from a closed state,
     * where selectedChipIndex was -1. They are written only in clickFilterChip.
     */
    private var snapshotSearchQuery: String? = null
    private var snapshotLanguageIdFilter: String? = null
    private var snapshotPublisherIdFilter: String? = null
    /**
     * -1 is the "no school filter" marker, matching setInputData and the -1 to null mapping in
     * downloadListData.
     */
    private var snapshotSchoolIdFilter: Int = -1

    /**
     * This is the parent for debounced search jobs only, so they can be cancelled without touching
     * other coroutines in vmScope. It is a child of viewModelScope, so clearing the view model
     * cancels a pending search.
     */
    private val searchQueryParentJob: CompletableJob = Job(viewModelScope.coroutineContext[Job])

    /**
     * This is true when the language, publisher or school filter in state differs from its
     * snapshot. It is read at call time, so it always sees the current state. Before any snapshot
     * is taken, the snapshots are null, null and -1, so any filter set from input data counts as
     * changed. For example, with snapshot language "en" and state language "de", it returns true.
     */
    val isFiltersDataChanged: () -> Boolean = {
        !(snapshotLanguageIdFilter == state.languageIdFilter &&
                snapshotPublisherIdFilter == state.publisherIdFilter &&
                snapshotSchoolIdFilter == state.schoolIdFilter)
    }

    /**
     * super runs before the dispatch below. Each nested obtainIntent call re-enters this method,
     * so derived intents also pass through super.obtainIntent.
     */
    override fun obtainIntent(intent: ShopBooksSearchViewContract.Intent) {
        super.obtainIntent(intent)

        when (intent) {
            is ShopBooksSearchViewContract.Intent.StartView -> with(intent) { obtainIntent(ShopBooksSearchViewContract.Intent.LoadAllData(countryCodeId, languageId, publisherId, schoolId, userRole)) }
            is ShopBooksSearchViewContract.Intent.LoadAllData -> {
                // This runs outside the initialize block, so the signed-in status is requested on
                // every LoadAllData.
                obtainIntent(ShopBooksSearchViewContract.Intent.InternalLoadUserSignedStatus)
                // forceRun is taken from the current loading flag at the moment LoadAllData
                // arrives.
                initialize(forceRun = state.loading) {
                    obtainIntent(ShopBooksSearchViewContract.Intent.InternalShowParentInfoDialog)
                    with(intent) {
                        // This must come before the three loads below. The country-filter, filter
                        // and list loads all read countryIdFilter and the filter ids from state,
                        // and setInputData updates state directly, without launching a coroutine.
                        obtainIntent(
                            ShopBooksSearchViewContract.Intent.InternalSetInputData(
                                countryCodeId, languageId, publisherId, schoolId, userRole
                            )
                        )
                    }
                    // Each of these three intents launches its own coroutine, so their results
                    // arrive in no fixed order relative to each other.
                    obtainIntent(ShopBooksSearchViewContract.Intent.InternalLoadCountryFilters)
                    obtainIntent(ShopBooksSearchViewContract.Intent.InternalLoadFilters)
                    obtainIntent(ShopBooksSearchViewContract.Intent.InternalLoadBookSetListData)
                }
            }

            is ShopBooksSearchViewContract.Intent.InternalLoadCountryFilters -> loadCountryFilters()

            is ShopBooksSearchViewContract.Intent.InternalLoadUserSignedStatus -> loadUserSignedStatus()

            is ShopBooksSearchViewContract.Intent.InternalLoadBookSetListData -> loadBooksSetListData()

            is ShopBooksSearchViewContract.Intent.InternalLoadFilters -> loadFilters()

            is ShopBooksSearchViewContract.Intent.ClickBack -> clickBack()

            is ShopBooksSearchViewContract.Intent.SearchQueryUpdate -> {
                // The sheet is closed first. If the filters differ from the snapshot,
                // closeFilterSheet starts its own list reload, in addition to the debounced search
                // below.
                obtainIntent(ShopBooksSearchViewContract.Intent.CloseFilterSheet)
                searchQuery(intent.query)
            }

            is ShopBooksSearchViewContract.Intent.ClickFilterChip -> clickFilterChip(intent.index)

            // Objects are matched by equality here, without "is".
            ShopBooksSearchViewContract.Intent.CloseFilterSheet -> closeFilterSheet()

            is ShopBooksSearchViewContract.Intent.ClickCountryIdFilter -> selectCountryFilter(intent.countryIdFilter)

            is ShopBooksSearchViewContract.Intent.ClickLanguageIdFilter -> clickLanguageIdFilter(
                languageIdFilter = intent.languageIdFilter.id,
                languageCoverImageUrl = intent.languageIdFilter.coverImageUrl,
            )

            is ShopBooksSearchViewContract.Intent.ClickPublisherIdFilter -> clickPublisherIdFilter(
                publisherIdFilter = intent.publisherIdFilter.id,
                publisherCoverImageUrl = intent.publisherIdFilter.coverImage,
            )

            is ShopBooksSearchViewContract.Intent.ClickSchoolTypeFilter -> clickSchoolIdFilter(intent.schoolIdFilter.id)

            is ShopBooksSearchViewContract.Intent.ClickListItem -> clickListItem(intent.item)

            is ShopBooksSearchViewContract.Intent.ClickRetryAgain -> clickRetryAgain()

            is ShopBooksSearchViewContract.Intent.InternalSetInputData -> setInputData(
                countryCodeId = intent.countryCodeId,
                languageId = intent.languageId,
                publisherId = intent.publisherId,
                schoolId = intent.schoolId,
                userRole = intent.userRole,
            )

            ShopBooksSearchViewContract.Intent.ClickScanCode -> clickScanCodeButton()

            ShopBooksSearchViewContract.Intent.ClickSkipBookSelection -> clickSkipBookSelection()

            ShopBooksSearchViewContract.Intent.ClickCreateOwnContent -> fatalError()

            ShopBooksSearchViewContract.Intent.ClickShowResultsFromSecondaryMarket -> showResultsFromSecondaryMarket()

            ShopBooksSearchViewContract.Intent.ClickAddToWishlist -> clickAddToWishlist()

            ShopBooksSearchViewContract.Intent.InternalShowParentInfoDialog -> showParentInfoDialog()

            ShopBooksSearchViewContract.Intent.ClickOkParentInfoDialog -> clickOkParentInfoDialog()

            // Dismissing is handled exactly like OK: both end with the dialog bundle cleared.
            ShopBooksSearchViewContract.Intent.ClickDismissParentInfoDialog -> obtainIntent(ShopBooksSearchViewContract.Intent.ClickOkParentInfoDialog)
        }
    }

    //region ClickOkParentInfoDialog
    private fun clickOkParentInfoDialog() = vmScope.launch {
        // A null bundle is the no-dialog state that OK and dismiss both lead to.
        updateState { copy(parentInfoDialogBundle = null) }
    }
    //endregion

    //region ShowParentInfoDialog
    private fun showParentInfoDialog() = vmScope.launch(dispatcherProvider.io) {
        // This uses state.userRole as read when the coroutine runs. The message is cast to
        // HtmlSource, so the interactor must return one. On failure nothing is shown and the
        // bundle stays as it was.
        shopBooksSearchParentInfoMessageGetInteractor.exec(state.userRole)
            .onSuccess { message ->
                updateState { copy(parentInfoDialogBundle = ShopBooksSearchViewContract.ParentInfoDialogBundle(message as HtmlSource)) }
            }
    }
    //endregion

    //region InternalSetInputData
    private fun setInputData(
        countryCodeId: String?,
        languageId: String?,
        publisherId: String?,
        schoolId: Int?,
        userRole: UserRole?,
    ) {
        // A null country becomes the empty string, and a null school becomes the -1 marker.
        // Language and publisher stay nullable, and null there means no filter. The country id is
        // later replaced by the canonical code from loadCountryFilters.
        updateState {
            copy(
                countryIdFilter = countryCodeId ?: emptyString(),
                languageIdFilter = languageId,
                publisherIdFilter = publisherId,
                schoolIdFilter = schoolId ?: -1,
                userRole = userRole,
            )
        }
    }
    //endregion

    //region SearchQueryUpdate
    private fun searchQuery(query: String) {
        // The query is stored immediately, before the debounce. Whitespace is trimmed and blank
        // input becomes null. For example, "  math " is stored as "math", and "   " is stored as
        // null.
        updateState { copy(searchQuery = query.trim().ifEmpty { null }) }

        // Any search still waiting in its delay is cancelled here. Only the last query typed
        // within the debounce window reaches onFilterParamsChanged.
        searchQueryParentJob.cancelChildren()

        // Debounce: a newer query cancels the pending request
        vmScope.launch(dispatcherProvider.default + searchQueryParentJob) {
            // Cancellation from a newer query lands on this delay. A superseded query therefore
            // never starts a download.
            delay(DEBOUNCE_DELAY_IN_MILLIS)
            // A search reloads only the list. The filter lists are not refreshed.
            onFilterParamsChanged()
        }
    }
    //endregion

    //region InternalLoadBookSetListData
    private fun loadBooksSetListData() = vmScope.launch(dispatcherProvider.default) {
        // The returned Result is dropped here. Errors are already written to state inside
        // downloadListData.
        downloadListData()
    }
    //endregion

    //region InternalOnFilterParamsChanged
    private suspend fun onFilterParamsChanged() {
        // Every search and filter change reloads the list through this one path.
        downloadListData()
    }
    //endregion

    //region LoadListDataByCountryIdFilterAction
    internal suspend fun downloadListData(
        countryIdChanged: Boolean = false,
    ): Result<Pair<ShopBookSetMarketMetaData?, List<ShopBookSetModel>>> {
        // Loading is set and both error flags are cleared before any request. The UI therefore
        // never shows a stale error during a new load.
        updateState { copy(loading = true, unknownError = false, noConnectionError = false) }

        val result = run {
            // This resolves the state's country id into the primary country and its secondary
            // codes. The list is queried with both.
            val countryIdFilterResult = shopBooksSearchCountryFilterIdCodesGetInteractor
                .exec(countryCodeId = state.countryIdFilter)

            if (countryIdFilterResult.isSuccess) {
                val (
                    country,
                    countryIdFilterCodes
                ) = countryIdFilterResult.getOrThrow()

                shopBooksSearchLoadListDataByCountryIdFilterGetInteractor.exec(
                    searchQuery = state.searchQuery,
                    languageIdFilter = state.languageIdFilter,
                    publisherIdFilter = state.publisherIdFilter,
                    schoolIdFilter = state.schoolIdFilter.takeIf {
                        // The -1 marker is mapped to null, so the interactor receives no school
                        // filter. For example, schoolIdFilter 3 is sent as 3, and -1 is sent as
                        // null.
                        it != -1
                    },
                    countryFilterCode = country,
                    secondaryCountryFilterCodes = countryIdFilterCodes,
                )
            } else {
                // A failed Result always carries its exception. Re-wrapping it passes the original
                // error on to handleError below.
                Result.failure(requireNotNull(countryIdFilterResult.exceptionOrNull()))
            }
        }

        if (result.isSuccess) {
            val (
                bookSetMarketMetaData,
                bookSetData
            ) = result.getOrThrow()

            // state.bookSetData still holds the previous list here, because the state update comes
            // later. A scroll reset is emitted only if the country changed or the filters differ
            // from the snapshot, and the old list was not empty. A query-only change does not
            // trigger it, because isFiltersDataChanged ignores the query.
            if ((countryIdChanged || isFiltersDataChanged()) && state.bookSetData.isNotEmpty()) {
                emitAction(ShopBooksSearchViewContract.Action.ResetScrollToTop)
            }

            // The secondary-market flag is true whenever the interactor returned market metadata,
            // and false when it returned null.
            updateState {
                copy(
                    loading = false,
                    unknownError = false,
                    noConnectionError = false,
                    secondaryMarketResultsShown = bookSetMarketMetaData != null,
                    bookSetMarketMetaData = bookSetMarketMetaData,
                    bookSetData = bookSetData,
                )
            }
        }

        // On failure the list and metadata are emptied, and exactly one of the two error flags is
        // set. A cancellation skips this update entirely.
        result.exceptionOrNull()?.let { error ->
            handleError(error) { isNoNetworkError ->
                updateState {
                    copy(
                        loading = false,
                        unknownError = !isNoNetworkError,
                        noConnectionError = isNoNetworkError,
                        secondaryMarketResultsShown = false,
                        bookSetMarketMetaData = null,
                        bookSetData = emptyList(),
                    )
                }
            }
        }

        // The Result is returned so callers such as retry and country selection can chain
        // downloadFilters only after the list succeeds.
        return result
    }
    //endregion

    //region ClickBack
    private fun clickBack() = vmScope.launch {
        emitAction(ShopBooksSearchViewContract.Action.NavigateBack)
    }
    //endregion

    //region InternalLoadUserSignedStatus
    private fun loadUserSignedStatus() = vmScope.launch {
        // The interactor's value is written straight into state. There is no failure branch here.
        updateState { copy(isUserSigned = userSignedStatusGetInteractor.exec()) }
    }
    //endregion

    //region LoadCountryFiltersAction
    private fun loadCountryFilters() = vmScope.launch {
        // This uses the same country resolution as the list and filter loads, then asks for the
        // country filters of the primary country.
        val result = run {
            val countryIdFilterResult = shopBooksSearchCountryFilterIdCodesGetInteractor
                .exec(countryCodeId = state.countryIdFilter)

            if (countryIdFilterResult.isSuccess) {
                val (
                    country,
                    _
                ) = countryIdFilterResult.getOrThrow()

                shopBooksSearchCountryFiltersGetInteractor.exec(country)
            } else {
                Result.failure(requireNotNull(countryIdFilterResult.exceptionOrNull()))
            }
        }

        if (result.isSuccess) {
            // On success, countryIdFilter is replaced with the resolved country's code. An empty
            // id from setInputData thus becomes a concrete code. A failure changes nothing, and no
            // error flag is set.
            result.getOrThrow().let { (country, countryFilters) ->
                updateState {
                    copy(
                        countryIdFilter = country.code,
                        countryFilters = countryFilters,
                    )
                }
            }

        }
    }
    //endregion

    //region SelectCountryFilter
    private fun selectCountryFilter(
        countryFilter: ShopCountryFilterModel,
    ) = vmScope.launch(dispatcherProvider.default) {
        // The selection is stored first. Only after success does the chain update state, refresh
        // the country filters, and reload the list and filters. A failure's message goes to
        // fatalError.
        countryFilter.selectCountryFilterAction(
            shopBooksSearchSelectCountryFilterSetInteractor = shopBooksSearchSelectCountryFilterSetInteractor,
            stateUpdater = { copy(countryIdFilter = countryFilter.codeValue.code) },
            onFailure = ::fatalError,
            onAction = { obtainIntent(ShopBooksSearchViewContract.Intent.InternalLoadCountryFilters) },
            successResultAction = { vmScope.launch { downloadListData(countryIdChanged = true).onSuccess { downloadFilters() } } },
        )
    }

    /**
     * Stores the selected country filter. On success the state is updated, then onAction and
     * successResultAction run in that order; a failure goes to onFailure with its message.
     */
    private suspend fun ShopCountryFilterModel.selectCountryFilterAction(
        shopBooksSearchSelectCountryFilterSetInteractor: ShopBooksSearchSelectCountryFilterSetInteractor,
        stateUpdater: ShopBooksSearchViewContract.State.() -> ShopBooksSearchViewContract.State,
        onFailure: (String?) -> Unit,
        onAction: () -> Unit,
        successResultAction: () -> Unit,
    ) {
        // updateState runs before onAction and successResultAction. The reloads they trigger
        // therefore read the new countryIdFilter from state.
        shopBooksSearchSelectCountryFilterSetInteractor.exec(this)
            .onSuccess {
                updateState(stateUpdater)
                onAction()
                successResultAction()
            }
            .onFailure { onFailure(it.message) }
    }
    //endregion

    //region ClickFilterChip
    private fun clickFilterChip(
        index: Int,
    ) = vmScope.launch {
        // Chip clicks are ignored while a load is running, so the panel cannot open or close
        // mid-request.
        if (state.loading) return@launch

        // Clicking a different chip switches the panel. A snapshot is taken and the panel opened
        // only when coming from the closed state (-1), so switching chips keeps the original
        // snapshot. For example, if you click chip 1 while closed, then chip 2, then chip 2 again:
        // the snapshot is taken at chip 1, and the comparison and possible reload happen on the
        // third click.
        if (state.selectedChipIndex != index) {
            if (state.selectedChipIndex == -1) {
                with(state) {
                    snapshotSearchQuery = searchQuery
                    snapshotLanguageIdFilter = languageIdFilter
                    snapshotPublisherIdFilter = publisherIdFilter
                    snapshotSchoolIdFilter = schoolIdFilter
                }

                emitAction(ShopBooksSearchViewContract.Action.OpenFilterPanel)
            }

            updateState { copy(selectedChipIndex = index) }
        } else {
            if (isFiltersDataChanged()) {
                // onFilterParamsChanged suspends until the list download ends. The chip index
                // therefore stays set during the reload and is cleared only afterwards.
                onFilterParamsChanged()
            }

            updateState { copy(selectedChipIndex = -1) }
        }
    }
    //endregion

    //region CloseFilterSheet
    private fun closeFilterSheet() = vmScope.launch {
        // This acts only when a chip is open. Unlike clickFilterChip, it clears the index before
        // any reload.
        if (state.selectedChipIndex != -1) {
            updateState { copy(selectedChipIndex = -1) }

            if (isFiltersDataChanged()) {
                onFilterParamsChanged()
            }
        }
    }
    //endregion

    //region InternalLoadFilters
    private fun loadFilters() = vmScope.launch(dispatcherProvider.default) {
        // The returned Result is dropped here. Errors are written to state inside downloadFilters.
        downloadFilters()
    }
    //endregion

    //region LoadFiltersAction
    internal suspend fun downloadFilters(): Result<Triple<List<ShopLanguageFilterModel>, List<ShopPublisherFilterModel>, List<ShopSchoolFilterModel>>> {
        // The filter lists are requested with the primary country only. The secondary codes are
        // not used here.
        val result = run {
            val countryIdFilterResult = shopBooksSearchCountryFilterIdCodesGetInteractor
                .exec(countryCodeId = state.countryIdFilter)

            if (countryIdFilterResult.isSuccess) {
                val (
                    country,
                    _
                ) = countryIdFilterResult.getOrThrow()

                shopBooksSearchFiltersGetInteractor.exec(countryFilterCode = country)
            } else {
                Result.failure(requireNotNull(countryIdFilterResult.exceptionOrNull()))
            }
        }

        if (result.isSuccess) {
            val (
                availableLanguageFilters,
                availablePublisherFilters,
                availableSchoolFilters,
            ) = result.getOrThrow()

            // A cover image is filled in only when an id is set but its image is still Empty, as
            // after input data that carried ids alone. For example, with languageIdFilter "de" and
            // an Empty cover, a "de" entry in the new list supplies its coverImageUrl. An id not
            // found in the list keeps Empty.
            var languageCoverImageUrl = state.languageCoverImageUrl
            var publisherCoverImageUrl = state.publisherCoverImageUrl
            if (state.languageIdFilter != null && languageCoverImageUrl == ImageRes.Empty) {
                languageCoverImageUrl = availableLanguageFilters.find { state.languageIdFilter == it.id }
                    ?.coverImageUrl ?: ImageRes.Empty
            }
            if (state.publisherIdFilter != null && publisherCoverImageUrl == ImageRes.Empty) {
                publisherCoverImageUrl = availablePublisherFilters.find { state.publisherIdFilter == it.id }
                    ?.coverImage ?: ImageRes.Empty
            }

            updateState {
                copy(
                    languageFilters = availableLanguageFilters,
                    publisherFilters = availablePublisherFilters,
                    schoolFilters = availableSchoolFilters,
                    languageCoverImageUrl = languageCoverImageUrl ?: ImageRes.Empty,
                    publisherCoverImageUrl = publisherCoverImageUrl ?: ImageRes.Empty,
                )
            }
        }

        // A filter failure sets only the error flags. The list, the loading flag and the existing
        // filters are left untouched.
        result.exceptionOrNull()?.let { error ->
            handleError(error) { isNoNetworkError ->
                updateState {
                    copy(
                        unknownError = !isNoNetworkError,
                        noConnectionError = isNoNetworkError,
                    )
                }
            }
        }

        return result
    }
    //endregion

    //region HandleError
    private fun handleError(error: Throwable, block: (Boolean) -> Unit) {
        // Cancellation is ignored; the flag tells whether the network was unavailable
        if (error !is CancellationException) {
            // Both download methods report failures through here. The flag is true only for
            // NoInternetConnectionRequestException, and any other non-cancellation error counts as
            // unknown.
            block(error is NoInternetConnectionRequestException)
        }
    }
    //endregion

    //region ClickLanguageIdFilter
    private fun clickLanguageIdFilter(
        languageIdFilter: String?,
        languageCoverImageUrl: ImageResType?,
    ) = vmScope.launch(dispatcherProvider.default) {
        // Clicking the language that is already selected clears it. Any other language replaces
        // it. Either way the chip panel is marked closed without touching the snapshot.
        if (state.languageIdFilter == languageIdFilter) {
            updateState {
                copy(
                    languageIdFilter = null,
                    languageCoverImageUrl = ImageRes.Empty,
                    selectedChipIndex = -1,
                )
            }
        } else {
            updateState {
                copy(
                    languageIdFilter = languageIdFilter,
                    languageCoverImageUrl = languageCoverImageUrl ?: ImageRes.Empty,
                    selectedChipIndex = -1,
                )
            }
        }

        // The comparison is with the snapshot from when the panel opened, not with the previous
        // value. For example, with snapshot "en", selecting "de" and then "en" again reloads only
        // on the first click.
        if (isFiltersDataChanged()) {
            onFilterParamsChanged()
        }
    }
    //endregion

    //region ClickPublisherIdFilter
    private fun clickPublisherIdFilter(
        publisherIdFilter: String?,
        publisherCoverImageUrl: ImageResType?,
    ) = vmScope.launch(dispatcherProvider.default) {
        // This follows the same toggle rule as the language filter. A repeated click clears the
        // filter and its cover image.
        if (state.publisherIdFilter == publisherIdFilter) {
            updateState {
                copy(
                    publisherIdFilter = null,
                    publisherCoverImageUrl = ImageRes.Empty,
                    selectedChipIndex = -1,
                )
            }
        } else {
            updateState {
                copy(
                    publisherIdFilter = publisherIdFilter,
                    publisherCoverImageUrl = publisherCoverImageUrl ?: ImageRes.Empty,
                    selectedChipIndex = -1,
                )
            }
        }

        if (isFiltersDataChanged()) {
            onFilterParamsChanged()
        }
    }
    //endregion

    //region ClickSchoolTypeFilter
    private fun clickSchoolIdFilter(
        schoolIdFilter: Int,
    ) = vmScope.launch(dispatcherProvider.default) {
        // This follows the same toggle rule, with -1 as the cleared value instead of null.
        val schoolId = state.schoolIdFilter

        if (schoolId == schoolIdFilter) {
            updateState {
                copy(
                    schoolIdFilter = -1,
                    selectedChipIndex = -1,
                )
            }
        } else {
            updateState {
                copy(
                    schoolIdFilter = schoolIdFilter,
                    selectedChipIndex = -1,
                )
            }
        }

        // Clearing a school that was already selected in the snapshot counts as a change. For
        // example, snapshot 3 with a click on 3 gives -1, so the list reloads.
        if (isFiltersDataChanged()) {
            onFilterParamsChanged()
        }
    }
    //endregion

    //region ClickScanCode
    private fun clickScanCodeButton() = vmScope.launch(dispatcherProvider.io) {
        // An open chip is closed before scanning. Unlike closeFilterSheet, no reload happens here,
        // even if the filters changed.
        if (state.selectedChipIndex != -1) {
            updateState { copy(selectedChipIndex = -1) }
        }

        // On success the scanner opens with the interactor's bundle. A failure emits nothing.
        shopBooksSearchBarCodeScanGetInteractor.exec(
            isScanOnlyMode = false,
            userRole = state.userRole,
        ).onSuccess { bundle ->
            emitAction(ShopBooksSearchViewContract.Action.NavigateToBarcodeScanner(bundle))
        }
    }
    //endregion

    //region ClickSkipBookSelection
    private fun clickSkipBookSelection() = vmScope.launch {
        // Nothing is emitted when userRole is null. Otherwise registration continues with that
        // role and no book id.
        state.userRole?.let {
            emitAction(
                ShopBooksSearchViewContract.Action.NavigateToProceedRegistration(
                    bundle = OnboardingCreateAccountDataBundle(
                        userRole = it,
                        bookInAppId = null,
                    )
                )
            )
        }
    }
    //endregion

    //region ClickAddToWishlist
    private fun clickAddToWishlist() = vmScope.launch(dispatcherProvider.io) {
        // The current query is passed as is, possibly null. The type of the returned bundle
        // decides between showing a message and opening the wishlist. Any other type goes to
        // fatalError.
        shopBooksSearchDataStore.getShopAddToWishlistDataBundle(state.searchQuery)
            .onSuccess { bundle ->
                when (bundle) {
                    is MessageInfoDataBundle -> emitAction(
                        ShopBooksSearchViewContract.Action.ShowMessage(
                            bundle.message
                        )
                    )

                    is ShopAddToWishlistDataBundle -> emitAction(
                        ShopBooksSearchViewContract.Action.NavigateToAddToWishList(
                            bundle
                        )
                    )

                    else -> fatalError("Unexpected behavior for bundle -> [$bundle]")
                }
            }
            .onFailure {
                // Failures go through the presentation-layer error handler. Only the resulting
                // message is shown.
                handleViewModelError(it, handleErrorMessage = { message ->
                    emitAction(ShopBooksSearchViewContract.Action.ShowMessage(message))
                })
            }
    }
    //endregion

    //region ShowResultsFromSecondaryMarket
    private fun showResultsFromSecondaryMarket() = vmScope.launch {
        // This only hides the secondary-market notice. The next successful list load sets it again
        // whenever metadata is present.
        updateState { copy(secondaryMarketResultsShown = false) }
    }
    //endregion

    //region ClickListItem
    private fun clickListItem(
        item: ShopBookSetModel,
    ) = vmScope.launch {
        // The country code from the market metadata takes precedence over the screen's own country
        // filter. Results from another market therefore open with that market's country.
        // bookSetUrl is always null from this screen.
        emitAction(
            ShopBooksSearchViewContract.Action.NavigateToBookList(
                bundle = ShopBookSeriesDataBundle(
                    bookSetId = item.id,
                    booksCount = item.booksCount,
                    bookSetUrl = null,
                    countryIdFilter = state.bookSetMarketMetaData?.countryFilterCode?.code ?: state.countryIdFilter,
                    userRole = state.userRole,
                )
            )
        )
    }
    //endregion

    //region ClickRetryAgain
    private fun clickRetryAgain() = vmScope.launch(dispatcherProvider.default) {
        // true forces the scroll reset if the old list was not empty. The filters reload only
        // after the list succeeds.
        downloadListData(true).onSuccess { downloadFilters() }
    }
    //endregion
}
