/*
 * Declares the contract for loading each screen's dependency module, adding per-screen entry
 * points to those inherited from SharedModuleLoader. Every method takes an optional DataBundle and
 * returns nothing, so a call has an effect only through what the implementation does, and the
 * caller gets no result to check. The interface holds no state and sets no order of calls; any
 * such rule belongs to the implementing class. Adding a screen here means every implementer must
 * provide the new method before the code compiles.
 */
package de.obviza.shared.di.loader

import de.obviza.shared.core.di.provider.SharedModuleLoader
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Interface for a "module loader" that loads the dependency module of each screen
 */
interface ModuleLoader : SharedModuleLoader {

    /**
     * The bundle is nullable, so an implementation must be able to load the module when no screen
     * data is passed; this holds for every loader below.
     */
    fun loadAppPermissionsSettingsModule(bundle: DataBundle?)

    fun loadBetaFeaturesDevSettingsModule(bundle: DataBundle?)

    fun loadContentDevSettingsModule(bundle: DataBundle?)

    fun loadDesignSettingsModule(bundle: DataBundle?)

    fun loadGeneralSettingsModule(bundle: DataBundle?)

    fun loadHelpSettingsModule(bundle: DataBundle?)

    fun loadLanguageSettingsModule(bundle: DataBundle?)

    fun loadPurchasesDevSettingsModule(bundle: DataBundle?)

    fun loadDataProcessingSettingsModule(bundle: DataBundle?)

    fun loadServerDevSettingsModule(bundle: DataBundle?)

    fun loadSummaryModule(bundle: DataBundle?)

    /**
     * Nothing in this contract requires the splash module to be loaded before the others, so
     * callers decide the order.
     */
    fun loadSplashModule(bundle: DataBundle?)

    fun loadOnboardingIntroModule(bundle: DataBundle?)

    fun loadOnboardingAGBModule(bundle: DataBundle?)

    fun loadOnboardingCreateAccountModule(bundle: DataBundle?)

    fun loadOnboardingUserRoleSelectionModule(bundle: DataBundle?)

    fun loadOnboardingUserListModule(bundle: DataBundle?)

    fun loadOnboardingLoginModule(bundle: DataBundle?)

    fun loadMyAccountModule(bundle: DataBundle?)

    fun loadMyEmailModule(bundle: DataBundle?)

    fun loadTeltetecSettingsModule(bundle: DataBundle?)

    fun loadDevSettingsModule(bundle: DataBundle?)

    fun loadTeltetecPenConnectionModule(bundle: DataBundle?)

    fun loadLibraryModule(bundle: DataBundle?)

    fun loadInputEditCardModule(bundle: DataBundle?)

    fun loadInputSelectSubjectModule(bundle: DataBundle?)

    fun loadInputSelectUnitModule(bundle: DataBundle?)

    /**
     * Library and library-home screens each have their own loader, so by this contract loading one
     * does not load the other.
     */
    fun loadLibraryHomeModule(bundle: DataBundle?)

    fun loadInputCropImageModule(bundle: DataBundle?)

    fun loadInputCardSummaryModule(bundle: DataBundle?)

    fun loadInputSearchWordModule(bundle: DataBundle?)

    fun loadHomeModule(bundle: DataBundle?)

    fun loadParentSettingsModule(bundle: DataBundle?)

    fun loadAppSettingsModule(bundle: DataBundle?)

    fun loadMoreOptionsModule(bundle: DataBundle?)

    fun loadProfileModule(bundle: DataBundle?)

    fun loadCreateChildAccountModule(bundle: DataBundle?)

    fun loadMemorizingModule(bundle: DataBundle?)

    fun loadIntermediateModule(bundle: DataBundle?)

    fun loadAvatarsModule(bundle: DataBundle?)

    fun loadDictionaryModule(bundle: DataBundle?)

    fun loadPracticeSettingsModule(bundle: DataBundle?)

    fun loadLeaderboardModule(bundle: DataBundle?)

    fun loadLeaderboardSchoolSearchModule(bundle: DataBundle?)

    fun loadPracticeModule(bundle: DataBundle?)

    fun loadPracticeSummaryModule(bundle: DataBundle?)

    fun loadGameTrueFalseModule(bundle: DataBundle?)

    /**
     * Each game screen has its own loader, separate from loadGamesModule, so entering a game and
     * entering the games list are loaded by separate calls.
     */
    fun loadGame2048Module(bundle: DataBundle?)

    fun loadGrammarTutorModule(bundle: DataBundle?)

    fun loadShopAddToWishlistModule(bundle: DataBundle?)

    fun loadShopBarcodeScannerModule(bundle: DataBundle?)

    fun loadAddChildAccountModule(bundle: DataBundle?)

    fun loadAcceptTestModule(bundle: DataBundle?)

    fun loadGDPRConsentModule(bundle: DataBundle?)

    fun loadFamilyMemberListModule(bundle: DataBundle?)

    fun loadFamilyMemberDetailsModule(bundle: DataBundle?)

    fun loadBasketSummaryModule(bundle: DataBundle?)

    fun loadPackagesAndPricesModule(bundle: DataBundle?)

    fun loadShopBooksSearchModule(bundle: DataBundle?)

    fun loadShopBookSeriesModule(bundle: DataBundle?)

    fun loadShopBookDetailsModule(bundle: DataBundle?)

    fun loadGamesModule(bundle: DataBundle?)

    fun loadReportsMainModule(bundle: DataBundle?)

    fun loadAchievementsModule(bundle: DataBundle?)

    fun loadReportsDifficultCardsModule(bundle: DataBundle?)

    /**
     * The game summary has its own loader apart from the practice summary, so the two summary
     * screens are loaded by separate calls.
     */
    fun loadGameSummaryModule(bundle: DataBundle?)

    fun loadTeltetecPenTrainingModule(bundle: DataBundle?)

    fun loadActivationModule(bundle: DataBundle?)

    fun loadTestCenterModule(bundle: DataBundle?)

    fun loadTestDetailsModule(bundle: DataBundle?)
    /**
     * The web content screen receives any data only through the bundle; this contract does not
     * hand it the cookies that SharedCookieProvider builds.
     */
    fun loadWebContentModule(bundle: DataBundle?)
    fun loadGameWordMatchModule(bundle: DataBundle?)
    /**
     * Subject selection for games has a loader apart from loadInputSelectSubjectModule, so each
     * flow is loaded by a separate call.
     */
    fun loadGamesSelectSubjectModule(bundle: DataBundle?)
}
