/*
 * Turns each module into a one-line loader that builds that module's load block from a
 * DiModuleLoader and a DataBundle, then calls the result with the receiving
 * DiModuleLoaderAdvancedAPI as its only argument. Data goes one way: the caller supplies loader
 * and optional bundle, the block gets them first and the API scope second, and whatever that final
 * call returns becomes the function's result. Nothing is cached between calls, since each call
 * evaluates the block expression anew. The block names end in LoadBlock, Loader or LoadAction, or
 * start with Load, but every one is used in the same way here.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.domain.model.common.bundle.DataBundle

/*
 * The loaders ModuleLoaderImpl calls inside the API scope: each runs the load block of its module. A
 * screen opened without a bundle gets a fresh one, so its module still has an imprint of its own.
 */
internal fun DiModuleLoaderAdvancedAPI.loadAcceptTestModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    AcceptTestModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * With a non-null bundle the elvis never evaluates DataBundle(), so AchievementsModuleLoadBlock
 * receives the caller's own reference, not a copy.
 */
internal fun DiModuleLoaderAdvancedAPI.loadAchievementsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    AchievementsModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * Two calls with null build two separate DataBundle objects, so nothing stored in the first call's
 * bundle is seen by the second.
 */
internal fun DiModuleLoaderAdvancedAPI.loadActivationModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ActivationModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * The expression body takes its return type from the block's call, so a change in that type
 * reaches callers without any edit to this signature.
 */
internal fun DiModuleLoaderAdvancedAPI.loadAddChildAccountModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    AddChildAccountModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * Both constructor arguments, including any default bundle, are settled before the API scope is
 * handed to AppPermissionsSettingsModuleLoadBlock.
 */
internal fun DiModuleLoaderAdvancedAPI.loadAppPermissionsSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    AppPermissionsSettingsModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadAppSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    AppSettingsModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * this is the DiModuleLoaderAdvancedAPI receiver; AvatarsModuleLoadBlock gets it only in the
 * second call, not at construction.
 */
internal fun DiModuleLoaderAdvancedAPI.loadAvatarsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    AvatarsModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadBasketSummaryModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    BasketSummaryModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * The suffix changes to Loader here, but BetaFeaturesDevSettingsModuleLoader keeps the same shape
 * of (loader, bundle) followed by (api).
 */
internal fun DiModuleLoaderAdvancedAPI.loadBetaFeaturesDevSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    BetaFeaturesDevSettingsModuleLoader(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadContentDevSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ContentDevSettingsModuleLoader(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadCreateChildAccountModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    CreateChildAccountModuleLoader(loader, bundle ?: DataBundle())(this)

/**
 * Worked case: loadDataProcessingSettingsModuleInlined(l, null) evaluates
 * DataProcessingSettingsModuleLoader(l, DataBundle()) and calls that with the receiving API.
 */
internal fun DiModuleLoaderAdvancedAPI.loadDataProcessingSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    DataProcessingSettingsModuleLoader(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadDesignSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    DesignSettingsModuleLoader(loader, bundle ?: DataBundle())(this)

/**
 * As an extension, this can only be called where a DiModuleLoaderAdvancedAPI serves as receiver,
 * which ties every DevSettingsModuleLoader run to such a scope.
 */
internal fun DiModuleLoaderAdvancedAPI.loadDevSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    DevSettingsModuleLoader(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadDictionaryModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    DictionaryModuleLoader(loader, bundle ?: DataBundle())(this)

/**
 * Being internal, this function can only be called from the same Kotlin module, so a rename
 * affects callers there alone.
 */
internal fun DiModuleLoaderAdvancedAPI.loadFamilyMemberDetailsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    FamilyMemberDetailsModuleLoader(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadFamilyMemberListModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    FamilyMemberListModuleLoader(loader, bundle ?: DataBundle())(this)

/**
 * The LoadBlock suffix returns here; GDPRConsentModuleLoadBlock gets the same two arguments in the
 * same order, loader first.
 */
internal fun DiModuleLoaderAdvancedAPI.loadGDPRConsentModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    GDPRConsentModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadGame2048ModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    Game2048ModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * Any exception thrown while building or running GameSummaryModuleLoadBlock reaches the caller,
 * since nothing here catches it.
 */
internal fun DiModuleLoaderAdvancedAPI.loadGameSummaryModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    GameSummaryModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadGameTrueFalseModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    GameTrueFalseModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * Apart from loader and API, the bundle is the only input this function gives
 * GameWordMatchModuleLoadBlock.
 */
internal fun DiModuleLoaderAdvancedAPI.loadGameWordMatchModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    GameWordMatchModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadGamesModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    GamesModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * Two calls with the same bundle give two block evaluations that both receive that one bundle
 * object.
 */
internal fun DiModuleLoaderAdvancedAPI.loadGamesSelectSubjectModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    GamesSelectSubjectModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadGeneralSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    GeneralSettingsModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * The suffix changes to LoadAction here, and GrammarTutorModuleLoadAction is still built first and
 * then called with the API.
 */
internal fun DiModuleLoaderAdvancedAPI.loadGrammarTutorModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    GrammarTutorModuleLoadAction(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadHelpSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    HelpSettingsModuleLoadAction(loader, bundle ?: DataBundle())(this)

/**
 * This function is not suspend, so the call on HomeModuleLoadAction must itself be a
 * non-suspending call.
 */
internal fun DiModuleLoaderAdvancedAPI.loadHomeModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    HomeModuleLoadAction(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadInputCardSummaryModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    InputCardSummaryModuleLoadAction(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadInputCropImageModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    InputCropImageModuleLoadAction(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadInputEditCardModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    InputEditCardModuleLoadAction(loader, bundle ?: DataBundle())(this)

/**
 * Nothing is checked before InputSearchWordModuleLoadAction runs, so whatever loader the caller
 * passes reaches it unchanged.
 */
internal fun DiModuleLoaderAdvancedAPI.loadInputSearchWordModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    InputSearchWordModuleLoadAction(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadInputSelectSubjectModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    InputSelectSubjectModuleLoadAction(loader, bundle ?: DataBundle())(this)

/**
 * The receiver is passed on without being stored, so InputSelectUnitModuleLoadAction works on the
 * very API object the caller holds.
 */
internal fun DiModuleLoaderAdvancedAPI.loadInputSelectUnitModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    InputSelectUnitModuleLoadAction(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadIntermediateModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    IntermediateModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * Given null, LanguageSettingsModuleLoadBlock runs with a bundle made by the no-argument
 * DataBundle constructor.
 */
internal fun DiModuleLoaderAdvancedAPI.loadLanguageSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LanguageSettingsModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadLeaderboardModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LeaderboardModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * Leaderboard and its school search each have their own function and block, and loading one does
 * not load the other from here.
 */
internal fun DiModuleLoaderAdvancedAPI.loadLeaderboardSchoolSearchModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LeaderboardSchoolSearchModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadLibraryHomeModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LibraryHomeModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * LibraryHomeModuleLoadBlock above and LibraryModuleLoadBlock here are distinct blocks, so choose
 * the function by its block and not by the shared Library prefix.
 */
internal fun DiModuleLoaderAdvancedAPI.loadLibraryModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LibraryModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadMemorizingModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    MemorizingModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * The block here is MoreOptionsHomeModuleLoadBlock, so a search for a MoreOptionsModule block name
 * will not find the class that this function runs.
 */
internal fun DiModuleLoaderAdvancedAPI.loadMoreOptionsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    MoreOptionsHomeModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * From here the names start with Load (LoadMyAccountModule), yet the call stays (loader, bundle)
 * followed by (api).
 */
internal fun DiModuleLoaderAdvancedAPI.loadMyAccountModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LoadMyAccountModule(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadMyEmailModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LoadMyEmailModule(loader, bundle ?: DataBundle())(this)

/**
 * Passing null and passing DataBundle() directly lead to the same construction of
 * LoadOnboardingAGBModule, as far as this function goes.
 */
internal fun DiModuleLoaderAdvancedAPI.loadOnboardingAGBModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LoadOnboardingAGBModule(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadOnboardingCreateAccountModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LoadOnboardingCreateAccountModule(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadOnboardingIntroModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LoadOnboardingIntroModule(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadOnboardingLoginModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LoadOnboardingLoginModule(loader, bundle ?: DataBundle())(this)

/**
 * The evaluation order is the loader, then the bundle or its default, then the call with the API.
 */
internal fun DiModuleLoaderAdvancedAPI.loadOnboardingUserListModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LoadOnboardingUserListModule(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadOnboardingUserRoleSelectionModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LoadOnboardingUserRoleSelectionModule(loader, bundle ?: DataBundle())(this)

/**
 * LoadPackagesAndPricesModule is the last of the Load-prefixed blocks, and the functions that
 * follow use the Loader suffix again.
 */
internal fun DiModuleLoaderAdvancedAPI.loadPackagesAndPricesModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    LoadPackagesAndPricesModule(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadParentSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ParentSettingsModuleLoader(loader, bundle ?: DataBundle())(this)

/**
 * PracticeModuleLoader, PracticeSettingsModuleLoader and PracticeSummaryModuleLoader each have
 * their own function, and none of these functions calls another.
 */
internal fun DiModuleLoaderAdvancedAPI.loadPracticeModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    PracticeModuleLoader(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadPracticeSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    PracticeSettingsModuleLoader(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadPracticeSummaryModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    PracticeSummaryModuleLoader(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadProfileModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ProfileModuleLoader(loader, bundle ?: DataBundle())(this)

/**
 * Like the other DevSettings loaders, PurchasesDevSettingsModuleLoader is reached only through its
 * own function; running DevSettingsModuleLoader does not run it from here.
 */
internal fun DiModuleLoaderAdvancedAPI.loadPurchasesDevSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    PurchasesDevSettingsModuleLoader(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadReportsDifficultCardsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ReportsDifficultCardsModuleLoader(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadReportsMainModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ReportsMainModuleLoader(loader, bundle ?: DataBundle())(this)

/**
 * The LoadBlock suffix is back from here through loadSplashModuleInlined.
 */
internal fun DiModuleLoaderAdvancedAPI.loadServerDevSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ServerDevSettingsModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadShopAddToWishlistModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ShopAddToWishlistModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * With null, ShopBarcodeScannerModuleLoadBlock still receives a DataBundle, never null.
 */
internal fun DiModuleLoaderAdvancedAPI.loadShopBarcodeScannerModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ShopBarcodeScannerModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadShopBookDetailsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ShopBookDetailsModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadShopBookSeriesModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ShopBookSeriesModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadShopBooksSearchModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    ShopBooksSearchModuleLoadBlock(loader, bundle ?: DataBundle())(this)

/**
 * Splash has the same shape as every other function here, so any order between loading Splash and
 * loading other modules is left to the caller.
 */
internal fun DiModuleLoaderAdvancedAPI.loadSplashModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    SplashModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadSummaryModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    SummaryModuleLoader(loader, bundle ?: DataBundle())(this)

/**
 * Both TeltetecPen functions use LoadBlock blocks while loadTeltetecSettingsModuleInlined uses a
 * Loader, but all three are called in the same way.
 */
internal fun DiModuleLoaderAdvancedAPI.loadTeltetecPenConnectionModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    TeltetecPenConnectionModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadTeltetecPenTrainingModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    TeltetecPenTrainingModuleLoadBlock(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadTeltetecSettingsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    TeltetecSettingsModuleLoader(loader, bundle ?: DataBundle())(this)

internal fun DiModuleLoaderAdvancedAPI.loadTestCenterModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    TestCenterModuleLoader(loader, bundle ?: DataBundle())(this)

/**
 * TestCenterModuleLoader and TestDetailsModuleLoader are separate, and a bundle given to one is
 * not passed on to the other here.
 */
internal fun DiModuleLoaderAdvancedAPI.loadTestDetailsModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    TestDetailsModuleLoader(loader, bundle ?: DataBundle())(this)

/**
 * A new module's function follows this same pattern: build its block with (loader, bundle ?:
 * DataBundle()) and call it with this.
 */
internal fun DiModuleLoaderAdvancedAPI.loadWebContentModuleInlined(loader: DiModuleLoader, bundle: DataBundle?) =
    WebContentModuleLoader(loader, bundle ?: DataBundle())(this)
