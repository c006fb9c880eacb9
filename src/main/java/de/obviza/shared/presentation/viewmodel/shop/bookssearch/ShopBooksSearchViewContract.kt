/*
 * Defines the contract for a book search screen's presentation layer: an immutable State snapshot
 * to render, one-off Actions for navigation and messages, and Intents carrying user clicks, text
 * input and internal load steps. Every State field has a default, so a bare State() is a valid
 * starting value, and later values come from copy(). Filter and list-click Intents carry whole
 * domain models, while State keeps the selected ids and, for language and publisher, a cover
 * image.
 */
package de.obviza.shared.presentation.viewmodel.shop.bookssearch

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.shop.ShopBookSetMarketMetaData
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.model.shop.ShopLanguageFilterModel
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel
import de.obviza.shared.domain.model.shop.bundle.ShopAddToWishlistDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType

/**
 * Holds nothing itself and only namespaces the nested types, which are referenced as
 * ShopBooksSearchViewContract.State and so on.
 */
object ShopBooksSearchViewContract {

    /**
     * With loading defaulting to true and every list empty, a default State describes a screen
     * that is still loading, with no filters, results or dialog. countryIdFilter is non-null and
     * starts from emptyString(), while languageIdFilter and publisherIdFilter are nullable.
     * schoolIdFilter and selectedChipIndex are non-null Ints that default to -1. As a data class,
     * States with equal fields compare equal, but parentInfoDialogBundle compares by reference.
     */
    data class State(
        override val loading: Boolean = true,

        val noConnectionError: Boolean = false,

        val unknownError: Boolean = false,

        val isUserSigned: Boolean = false,

        val userRole: UserRole? = null,

        val countryFilters: List<ShopCountryFilterModel> = emptyList(),

        val languageFilters: List<ShopLanguageFilterModel> = emptyList(),

        val publisherFilters: List<ShopPublisherFilterModel> = emptyList(),

        val schoolFilters: List<ShopSchoolFilterModel> = emptyList(),

        val secondaryMarketResultsShown: Boolean = false,

        val bookSetMarketMetaData: ShopBookSetMarketMetaData? = null,

        val bookSetData: List<ShopBookSetModel> = emptyList(),

        val suggestedBookSet: List<ShopBookSetModel> = emptyList(),

        val countryIdFilter: String = emptyString(),

        val searchQuery: String? = null,

        val languageIdFilter: String? = null,

        val languageCoverImageUrl: ImageResType = ImageRes.Empty,

        val publisherIdFilter: String? = null,

        val publisherCoverImageUrl: ImageResType = ImageRes.Empty,

        val schoolIdFilter: Int = -1,

        val selectedChipIndex: Int = -1,

        val parentInfoDialogBundle: ParentInfoDialogBundle? = null,

        ) : BaseState

    /**
     * Only ShowMessage is a data class. The navigation actions that carry bundles are plain
     * classes, so two of them compare by identity.
     */
    sealed class Action : BaseAction {
        data class ShowMessage(val message: MessageInfo) : Action()

        object ResetScrollToTop : Action()

        object OpenFilterPanel : Action()

        object NavigateBack : Action()

        class NavigateToProceedRegistration(
            val bundle: OnboardingCreateAccountDataBundle
        ) : Action()

        class NavigateToBookList(val bundle: ShopBookSeriesDataBundle) : Action()

        class NavigateToAddToWishList(val bundle: ShopAddToWishlistDataBundle) : Action()

        class NavigateToBarcodeScanner(val bundle: ShopBarcodeScannerDataBundle) : Action()
    }


    /**
     * Each intent is either a payload-free data object or a plain class carrying its values. Plain
     * classes lack structural equality, so two SearchQueryUpdate intents with the same query are
     * still unequal.
     */
    sealed class Intent : BaseIntent {
        /**
         * LoadAllData, StartView and InternalSetInputData take the same five nullable inputs, so
         * all three can be built from one set of values. A null here is separate from State's
         * defaults, such as -1 for the school filter.
         */
        class LoadAllData(
            val countryCodeId: String?,
            val languageId: String?,
            val publisherId: String?,
            val schoolId: Int?,
            val userRole: UserRole?
        ) : Intent()
        class StartView(
            val countryCodeId: String?,
            val languageId: String?,
            val publisherId: String?,
            val schoolId: Int?,
            val userRole: UserRole?
        ) : Intent()


        class InternalSetInputData(
            val countryCodeId: String?,
            val languageId: String?,
            val publisherId: String?,
            val schoolId: Int?,
            val userRole: UserRole?
        ) : Intent()

        data object ClickBack : Intent()

        data object ClickAddToWishlist : Intent()

        data object ClickCreateOwnContent : Intent()

        data object ClickRetryAgain : Intent()

        data object CloseFilterSheet : Intent()

        data object InternalLoadFilters : Intent()

        data object InternalLoadCountryFilters : Intent()

        data object InternalLoadUserSignedStatus : Intent()

        data object InternalLoadBookSetListData : Intent()

        /**
         * The query is non-null here, although State.searchQuery is nullable and defaults to null.
         */
        class SearchQueryUpdate(val query: String) : Intent()

        /**
         * Carries the whole country model, whereas State stores only countryIdFilter.
         */
        class ClickCountryIdFilter(
            val countryIdFilter: ShopCountryFilterModel
        ) : Intent()

        class ClickLanguageIdFilter(
            val languageIdFilter: ShopLanguageFilterModel
        ) : Intent()

        class ClickPublisherIdFilter(
            val publisherIdFilter: ShopPublisherFilterModel
        ) : Intent()

        /**
         * The model's id must map onto State.schoolIdFilter, which is an Int rather than a String
         * like the other id filters.
         */
        class ClickSchoolTypeFilter(
            val schoolIdFilter: ShopSchoolFilterModel
        ) : Intent()

        data object ClickSkipBookSelection : Intent()

        data object ClickShowResultsFromSecondaryMarket : Intent()

        class ClickListItem(val item: ShopBookSetModel) : Intent()

        data object ClickScanCode : Intent()

        data object InternalShowParentInfoDialog : Intent()

        data object ClickDismissParentInfoDialog : Intent()

        data object ClickOkParentInfoDialog : Intent()

        /**
         * Takes a raw index with no bounds of its own, while State.selectedChipIndex defaults to
         * -1.
         */
        class ClickFilterChip(val index: Int) : Intent()

    }

    /**
     * Wraps the dialog's HtmlSource message. Because it has no equals, storing a new instance in
     * State makes the new State unequal to the old one even when the message text is the same.
     */
    class ParentInfoDialogBundle(
        val message: HtmlSource
    )
}
