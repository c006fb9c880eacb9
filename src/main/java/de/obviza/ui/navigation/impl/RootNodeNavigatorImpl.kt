/*
 * Serves as the single navigator object for the app. It implements RootNodeNavigator together with
 * the per-feature navigator delegate interfaces, and answers each call by forwarding it to one
 * feature navigator. Those navigators are obtained while the constructor runs, through
 * DiInjector.retrieveNavigatorDelegate with this instance's coordinator, and are kept in private
 * fields typed to their concrete NodeNavigatorImpl classes. Forward moves go to the navigator of
 * the screen they start from, and pops go to the navigator of the screen being left, so one screen
 * can be entered through several navigators but left through one. No method here touches the
 * coordinator itself.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.ui.navigation.QCoordinator
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.model.achievements.bundle.AchievementsDataBundle
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.avatars.bundle.AvatarsDataBundle
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.GDPRConsentDataBundle
import de.obviza.shared.domain.model.common.bundle.GameSummaryDataBundle
import de.obviza.shared.domain.model.common.bundle.OpenPdfDataBundle
import de.obviza.shared.domain.model.common.bundle.SendEmailDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.games.bundle.Game2048DataBundle
import de.obviza.shared.domain.model.games.bundle.GameTrueFalseDataBundle
import de.obviza.shared.domain.model.games.bundle.GameWordMatchDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesSelectSubjectDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCropImageDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCropImageResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputEditCardDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSearchWordDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.domain.model.intermediate.bundle.IntermediateDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingIntroDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserRoleSelectionDataBundle
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.TeltetecTrainingResultDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.domain.model.profile.bundle.ProfileDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.settings.bundle.AppPermissionsDataBundle
import de.obviza.shared.domain.model.settings.bundle.AppSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.BetaFeaturesDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.ContentDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DataProcessingSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DesignSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.GeneralSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.HelpSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.LanguageSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.MyAccountDataBundle
import de.obviza.shared.domain.model.settings.bundle.MyEmailDataBundle
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle
import de.obviza.shared.domain.model.settings.bundle.PracticeSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.PurchasesDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.ServerDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.TeltetecSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.AddChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberDetailsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopAddToWishlistDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerResultDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.model.teltetec.training.bundle.TeltetecPenTrainingDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestCenterDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestDetailsDataBundle
import de.obviza.shared.domain.model.user_source_survey.bundle.UserSourceSurveyDataBundle
import de.obviza.shared.presentation.navigation.delegate.AcceptTestNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.AchievementsNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.ActivationNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.BasketSummaryNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.DeeplinkNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.DictionaryNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.FamilyNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.GrammarTutorNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.IntermediateNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.LeaderboardNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.LearnCenterNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.LibraryNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.MemorizingNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.OnboardingNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.PackagesAndPricesNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.PracticeNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.PracticeSummaryNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.ProfileNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.ReportsNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.SplashNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.TeltetecTrainingNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.SummaryNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.TestCenterNavigatorDelegate
import de.obviza.ui.extension.retrieveNavigatorDelegate
import de.obviza.ui.navigation.RootNodeNavigator

/**
 * Get NodeNavigatorDelegate that's registered to the QCoordinator
 */
@OptIn(KoinInternalApi::class)
private inline fun <reified T : Any> QCoordinator.nodeNavigatorDelegate(): T {
  val parameters: () -> ParametersHolder = { parametersOf(this) }
  val shared = _DiInjectorCore.shared as KoinComponent
  // Resolve from the component's own scope if it has one, otherwise from the root scope
  val scope: Scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
  return scope.get(T::class, null, parameters)
}

/**
 * RootNodeNavigator declares the coordinator property, so the constructor value is exposed as an
 * override and is the same QCoordinator handed to every navigator lookup below.
 */
class RootNodeNavigatorImpl(
    override val coordinator: QCoordinator
) : RootNodeNavigator,
    // delegates
    SplashNavigatorDelegate,
    OnboardingNavigatorDelegate,
    LearnCenterNavigatorDelegate,
    IntermediateNavigatorDelegate,
    ActivationNavigatorDelegate,
    SummaryNavigatorDelegate,
    MoreOptionsNavigatorDelegate,
    ShopNavigatorDelegate,
    DictionaryNavigatorDelegate,
    InputNavigatorDelegate,
    MemorizingNavigatorDelegate,
    LibraryNavigatorDelegate,
    ReportsNavigatorDelegate,
    PracticeNavigatorDelegate,
    PracticeSummaryNavigatorDelegate,
    TestCenterNavigatorDelegate,
    LeaderboardNavigatorDelegate,
    DeeplinkNavigatorDelegate,
    ProfileNavigatorDelegate,
    GamesNavigatorDelegate,
    GrammarTutorNavigatorDelegate,
    AchievementsNavigatorDelegate,
    PackagesAndPricesNavigatorDelegate,
    BasketSummaryNavigatorDelegate,
    AcceptTestNavigatorDelegate,
    FamilyNavigatorDelegate,
    TeltetecTrainingNavigatorDelegate {

    /**
     * Property initializers run in declaration order during construction, so creating this class
     * performs every navigator lookup below before any method can be called; splashDelegate is
     * resolved first and teltetecTrainingDelegate last.
     */
    private val splashDelegate: SplashNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<SplashNodeNavigatorImpl>(coordinator)

    /**
     * The onboarding navigator also closes OnboardingAGB and OnboardingCreateAccount when basket
     * summary, packages and prices or the shop navigator opened them, and it opens shop book
     * search from role selection.
     */
    private val onboardingDelegate: OnboardingNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<OnboardingNodeNavigatorImpl>(coordinator)

    /**
     * The learn center navigator opens many destinations, from avatars and GDPR consent to
     * profile, leaderboard, grammar tutor and pen connection, and it also closes avatars, GDPR
     * consent and the user source survey.
     */
    private val learnCenterDelegate: LearnCenterNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<LearnCenterNodeNavigatorImpl>(coordinator)

    /**
     * Intermediate opens activation, library, practice, reports and test center; practice,
     * practice summary, test center and memorizing return to it through their own navigators
     * rather than through this one.
     */
    private val intermediateDelegate: IntermediateNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<IntermediateNodeNavigatorImpl>(coordinator)

    /**
     * The activation navigator moves on to select unit or summary and pops activation, which
     * intermediate, practice summary and test center can each open.
     */
    private val activationDelegate: ActivationNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<ActivationNodeNavigatorImpl>(coordinator)

    /**
     * SummaryNodeNavigatorImpl pops SummaryDataBundle and routes onward to memorizing or practice;
     * summary itself is entered through the accept test, activation and test center navigators.
     */
    private val summaryDelegate: SummaryNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<SummaryNodeNavigatorImpl>(coordinator)

    /**
     * The more options navigator handles app settings, dev settings and their sub-screens, help,
     * data processing, my account, my email and web content, both opening and closing them.
     */
    private val moreOptionsDelegate: MoreOptionsNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<MoreOptionsNodeNavigatorImpl>(coordinator)

    /**
     * ShopNodeNavigatorImpl leaves the barcode scanner with replaceLast and requests a home tab
     * reset before each of its pops to home.
     */
    private val shopDelegate: ShopNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<ShopNodeNavigatorImpl>(coordinator)

    /**
     * The dictionary navigator closes the dictionary by plain pop, pop to home or pop with a
     * DictionaryResultDataBundle, whichever navigator opened it, and opens select subject and
     * packages and prices from it.
     */
    private val dictionaryDelegate: DictionaryNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<DictionaryNodeNavigatorImpl>(coordinator)

    /**
     * The input navigator serves the card input screens and, because moves go by origin, also
     * opens the dictionary from card summary and edit card, and system app info from edit card.
     */
    private val inputDelegate: InputNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<InputNodeNavigatorImpl>(coordinator)

    /**
     * Memorizing is entered only through summaryDelegate; this navigator handles its moves to
     * practice and practice summary and its return to intermediate.
     */
    private val memorizingDelegate: MemorizingNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<MemorizingNodeNavigatorImpl>(coordinator)

    /**
     * The library navigator opens card summary, book search, select subject, select unit, basket
     * summary and library itself, and pops library; the library screen can also be opened from
     * intermediate.
     */
    private val libraryDelegate: LibraryNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<LibraryNodeNavigatorImpl>(coordinator)

    /**
     * ReportsNodeNavigatorImpl sends notification settings and sharing through IntentProvider
     * without changing the stack, and pops to home without a home tab reset.
     */
    private val reportsDelegate: ReportsNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<ReportsNodeNavigatorImpl>(coordinator)

    /**
     * The practice navigator opens notification settings, pen connection and practice summary and
     * returns to intermediate; practice itself is entered from five places through other
     * navigators.
     */
    private val practiceDelegate: PracticeNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<PracticeNodeNavigatorImpl>(coordinator)

    /**
     * The practice summary navigator moves to activation, basket summary, practice again or
     * results sharing, and returns to intermediate or home.
     */
    private val practiceSummaryDelegate: PracticeSummaryNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<PracticeSummaryNodeNavigatorImpl>(coordinator)

    /**
     * The test center navigator covers both the test center and test details screens, including
     * their moves to activation, practice and summary.
     */
    private val testCenterDelegate: TestCenterNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<TestCenterNodeNavigatorImpl>(coordinator)

    private val leaderboardDelegate: LeaderboardNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<LeaderboardNodeNavigatorImpl>(coordinator)

    /**
     * Both deeplink entry points reach this navigator with the generic DataBundle rather than a
     * screen-specific bundle type.
     */
    private val deeplinkDelegate: DeeplinkNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<DeeplinkNodeNavigatorImpl>(coordinator)

    /**
     * The profile navigator opens PDF viewing, email sending, child app sharing, basket summary,
     * packages and prices and book search, and pops profile whether more options or learn center
     * opened it.
     */
    private val profileDelegate: ProfileNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<ProfileNodeNavigatorImpl>(coordinator)

    /**
     * The games navigator owns the game list, subject selection, the three games and the game
     * summary, including their pops and score sharing.
     */
    private val gamesDelegate: GamesNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<GamesNodeNavigatorImpl>(coordinator)

    private val grammarTutorDelegate: GrammarTutorNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<GrammarTutorNodeNavigatorImpl>(coordinator)

    /**
     * Achievements is opened by learn center but closed only through this navigator.
     */
    private val achievementsDelegate: AchievementsNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<AchievementsNodeNavigatorImpl>(coordinator)

    /**
     * Packages and prices is opened through six navigators (dictionary, grammar tutor, learn
     * center, more options, profile and reports) but is closed in this class only through this
     * one, with or without a PurchaseResultDataBundle.
     */
    private val packagesAndPricesDelegate: PackagesAndPricesNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<PackagesAndPricesNodeNavigatorImpl>(coordinator)

    /**
     * Basket summary is entered through ten different navigators but left only through this one:
     * by plain pop, by pop with a PurchaseResultDataBundle, or by pop to home with no result. It
     * also opens OnboardingAGB.
     */
    private val basketSummaryDelegate: BasketSummaryNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<BasketSummaryNodeNavigatorImpl>(coordinator)

    /**
     * No method here opens accept test; the accept test navigator only pops it or moves on to
     * basket summary or summary.
     */
    private val acceptTestDelegate: AcceptTestNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<AcceptTestNodeNavigatorImpl>(coordinator)

    /**
     * The family navigator handles member list, member details, add and create child and parent
     * settings, including closing parent settings that reports opened.
     */
    private val familyDelegate: FamilyNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<FamilyNodeNavigatorImpl>(coordinator)

    /**
     * TeltetecTrainingNodeNavigatorImpl pops to the pen connection entry when training ends, with
     * or without a result.
     */
    private val teltetecTrainingDelegate: TeltetecTrainingNodeNavigatorImpl =
        DiInjector.retrieveNavigatorDelegate<TeltetecTrainingNodeNavigatorImpl>(coordinator)

    /**
     * handleDeeplinkDataBundle and handleDeeplinkDataBundleFromRoot are separate calls on the
     * deeplink navigator; any difference between the two is made there, since both forward the
     * bundle unchanged.
     */
    override fun handleDeeplinkDataBundle(bundle: DataBundle) {
        deeplinkDelegate.handleDeeplinkDataBundle(bundle)
    }

    override fun handleDeeplinkDataBundleFromRoot(bundle: DataBundle) {
        deeplinkDelegate.handleDeeplinkDataBundleFromRoot(bundle)
    }

    /**
     * Entry goes by the screen the move starts from (learn center) and exit by the screen being
     * left (achievements), the split that the forwarding methods of this class keep.
     */
    override fun navigateToAchievementsFromLearnCenter(bundle: AchievementsDataBundle) {
        learnCenterDelegate.navigateToAchievementsFromLearnCenter(bundle)
    }

    override fun popBackFromAchievements() {
        achievementsDelegate.popBackFromAchievements()
    }

    /**
     * Activation has three entries, from intermediate, practice summary and test center, each
     * through its own navigator; all three are left through popBackFromActivation on
     * activationDelegate.
     */
    override fun navigateToActivationFromIntermediate(bundle: ActivationDataBundle) {
        intermediateDelegate.navigateToActivationFromIntermediate(bundle)
    }

    override fun navigateToActivationFromPracticeSummary(bundle: ActivationDataBundle) {
        practiceSummaryDelegate.navigateToActivationFromPracticeSummary(bundle)
    }

    override fun navigateToActivationFromTestCenter(bundle: ActivationDataBundle) {
        testCenterDelegate.navigateToActivationFromTestCenter(bundle)
    }

    /**
     * Add child and create child are both opened from the family member list, and each has a plain
     * pop and a pop with a FamilyMemberInviteResultDataBundle, all on familyDelegate.
     */
    override fun navigateToAddChildAccountFromFamilyMemberList(bundle: AddChildAccountDataBundle) {
        familyDelegate.navigateToAddChildAccountFromFamilyMemberList(bundle)
    }

    /**
     * App permissions starts from help, which belongs to the more options flow, so this goes to
     * moreOptionsDelegate; its later move to system app info and its pop stay there too.
     */
    override fun navigateToAppPermissionsSettingsFromHelp(bundle: AppPermissionsDataBundle) {
        moreOptionsDelegate.navigateToAppPermissionsSettingsFromHelp(bundle)
    }

    override fun navigateToAppSettingsFromMoreOptions(bundle: AppSettingsDataBundle) {
        moreOptionsDelegate.navigateToAppSettingsFromMoreOptions(bundle)
    }

    override fun navigateToAvatarsFromLearnCenter(bundle: AvatarsDataBundle) {
        learnCenterDelegate.navigateToAvatarsFromLearnCenter(bundle)
    }

    /**
     * The thirteen basket summary entries that follow each go to the navigator of their starting
     * screen, so input has three of them and shop two, while every basket summary exit goes to
     * basketSummaryDelegate.
     */
    override fun navigateToBasketSummaryFromAcceptTest(bundle: BasketSummaryDataBundle) {
        acceptTestDelegate.navigateToBasketSummaryFromAcceptTest(bundle)
    }

    override fun navigateToBasketSummaryFromFamilyMemberDetails(bundle: BasketSummaryDataBundle) {
        familyDelegate.navigateToBasketSummaryFromFamilyMemberDetails(bundle)
    }

    /**
     * Games select subject is part of the games flow, so gamesDelegate handles its basket summary
     * move as well.
     */
    override fun navigateToBasketSummaryFromGamesSelectSubject(bundle: BasketSummaryDataBundle) {
        gamesDelegate.navigateToBasketSummaryFromGamesSelectSubject(bundle)
    }

    override fun navigateToBasketSummaryFromGrammarTutor(bundle: BasketSummaryDataBundle) {
        grammarTutorDelegate.navigateToBasketSummaryFromGrammarTutor(bundle)
    }

    override fun navigateToBasketSummaryFromInputHome(bundle: BasketSummaryDataBundle) {
        inputDelegate.navigateToBasketSummaryFromInputHome(bundle)
    }

    override fun navigateToBasketSummaryFromInputSearchWord(bundle: BasketSummaryDataBundle) {
        inputDelegate.navigateToBasketSummaryFromInputSearchWord(bundle)
    }

    override fun navigateToBasketSummaryFromInputSelectSubject(bundle: BasketSummaryDataBundle) {
        inputDelegate.navigateToBasketSummaryFromInputSelectSubject(bundle)
    }

    override fun navigateToBasketSummaryFromLearnCenter(bundle: BasketSummaryDataBundle) {
        learnCenterDelegate.navigateToBasketSummaryFromLearnCenter(bundle)
    }

    override fun navigateToBasketSummaryFromLibraryHome(bundle: BasketSummaryDataBundle) {
        libraryDelegate.navigateToBasketSummaryFromLibraryHome(bundle)
    }

    override fun navigateToBasketSummaryFromPracticeSummary(bundle: BasketSummaryDataBundle) {
        practiceSummaryDelegate.navigateToBasketSummaryFromPracticeSummary(bundle)
    }

    override fun navigateToBasketSummaryFromProfile(bundle: BasketSummaryDataBundle) {
        profileDelegate.navigateToBasketSummaryFromProfile(bundle)
    }

    /**
     * In ShopNodeNavigatorImpl this is a plain route, identical to the book series variant below
     * except for the delegate method called first.
     */
    override fun navigateToBasketSummaryFromShopBookDetails(bundle: BasketSummaryDataBundle) {
        shopDelegate.navigateToBasketSummaryFromShopBookDetails(bundle)
    }

    override fun navigateToBasketSummaryFromShopBookSeries(bundle: BasketSummaryDataBundle) {
        shopDelegate.navigateToBasketSummaryFromShopBookSeries(bundle)
    }

    /**
     * The beta features, content, purchases and server dev settings screens are opened from dev
     * settings and, like dev settings itself, are opened and closed by moreOptionsDelegate.
     */
    override fun navigateToBetaFeaturesDevSettingsFromDevSettings(bundle: BetaFeaturesDevSettingsDataBundle) {
        moreOptionsDelegate.navigateToBetaFeaturesDevSettingsFromDevSettings(bundle)
    }

    /**
     * Client feedback uses ExternalWebBrowserDataBundle, the bundle type of
     * navigateToWebBrowserFromMoreOptions, but goes to learnCenterDelegate because it starts in
     * learn center.
     */
    override fun navigateToClientFeedbackFromLearnCenter(bundle: ExternalWebBrowserDataBundle) {
        learnCenterDelegate.navigateToClientFeedbackFromLearnCenter(bundle)
    }

    override fun navigateToContentDevSettingsFromDevSettings(bundle: ContentDevSettingsDataBundle) {
        moreOptionsDelegate.navigateToContentDevSettingsFromDevSettings(bundle)
    }

    override fun navigateToCreateChildAccountFromFamilyMemberList(bundle: CreateChildAccountDataBundle) {
        familyDelegate.navigateToCreateChildAccountFromFamilyMemberList(bundle)
    }

    /**
     * Data processing settings start from help settings, inside the more options flow.
     */
    override fun navigateToDataProcessingSettingsFromHelpSettings(bundle: DataProcessingSettingsDataBundle) {
        moreOptionsDelegate.navigateToDataProcessingSettingsFromHelpSettings(bundle)
    }

    /**
     * AppSettings children (design, general, language, practice, Teltetec) are opened and closed
     * through moreOptionsDelegate.
     */
    override fun navigateToDesignSettingsFromAppSettings(bundle: DesignSettingsDataBundle) {
        moreOptionsDelegate.navigateToDesignSettingsFromAppSettings(bundle)
    }

    override fun navigateToDevSettingsFromMoreOptions(bundle: DevSettingsDataBundle) {
        moreOptionsDelegate.navigateToDevSettingsFromMoreOptions(bundle)
    }

    /**
     * The dictionary is opened from dictionary home through dictionaryDelegate, and from input
     * card summary or edit card through inputDelegate; all three are closed through
     * dictionaryDelegate.
     */
    override fun navigateToDictionaryFromDictionaryHome(bundle: DictionaryDataBundle) {
        dictionaryDelegate.navigateToDictionaryFromDictionaryHome(bundle)
    }

    override fun navigateToDictionaryFromInputCardSummary(bundle: DictionaryDataBundle) {
        inputDelegate.navigateToDictionaryFromInputCardSummary(bundle)
    }

    override fun navigateToDictionaryFromInputEditCard(bundle: DictionaryDataBundle) {
        inputDelegate.navigateToDictionaryFromInputEditCard(bundle)
    }

    /**
     * Member details is opened only from the member list and leads on to basket summary, parent
     * settings, reports and book search, each through familyDelegate.
     */
    override fun navigateToFamilyMemberDetailsFromFamilyMemberList(bundle: FamilyMemberDetailsDataBundle) {
        familyDelegate.navigateToFamilyMemberDetailsFromFamilyMemberList(bundle)
    }

    /**
     * The member list has two entries, learn center and more options, handled by those navigators,
     * while its share move and its pop belong to familyDelegate.
     */
    override fun navigateToFamilyMemberListFromLearnCenter(bundle: FamilyMemberListDataBundle) {
        learnCenterDelegate.navigateToFamilyMemberListFromLearnCenter(bundle)
    }

    override fun navigateToFamilyMemberListFromMoreOptions(bundle: FamilyMemberListDataBundle) {
        moreOptionsDelegate.navigateToFamilyMemberListFromMoreOptions(bundle)
    }

    /**
     * GDPR consent is opened, shared from and closed through learnCenterDelegate, so the GDPR
     * share entry lower down goes there too.
     */
    override fun navigateToGDPRConsentFromLearnCenter(bundle: GDPRConsentDataBundle) {
        learnCenterDelegate.navigateToGDPRConsentFromLearnCenter(bundle)
    }

    /**
     * Each game is entered either from the game summary or from its own starting screen (games for
     * 2048, select subject for true/false and word match), all through gamesDelegate.
     */
    override fun navigateToGame2048FromGameSummary(bundle: Game2048DataBundle) {
        gamesDelegate.navigateToGame2048FromGameSummary(bundle)
    }

    override fun navigateToGame2048FromGames(bundle: Game2048DataBundle) {
        gamesDelegate.navigateToGame2048FromGames(bundle)
    }

    /**
     * navigateToGameSummary names no origin; it reaches the same games navigator that handles the
     * summary's pop, its moves to each game and score sharing.
     */
    override fun navigateToGameSummary(bundle: GameSummaryDataBundle) {
        gamesDelegate.navigateToGameSummary(bundle)
    }

    override fun navigateToGameTrueFalseFromGameSummary(bundle: GameTrueFalseDataBundle) {
        gamesDelegate.navigateToGameTrueFalseFromGameSummary(bundle)
    }

    override fun navigateToGameTrueFalseFromGamesSelectSubject(bundle: GameTrueFalseDataBundle) {
        gamesDelegate.navigateToGameTrueFalseFromGamesSelectSubject(bundle)
    }

    override fun navigateToGameWordMatchFromGameSummary(bundle: GameWordMatchDataBundle) {
        gamesDelegate.navigateToGameWordMatchFromGameSummary(bundle)
    }

    override fun navigateToGameWordMatchFromGamesSelectSubject(bundle: GameWordMatchDataBundle) {
        gamesDelegate.navigateToGameWordMatchFromGamesSelectSubject(bundle)
    }

    /**
     * Games is opened from more options through moreOptionsDelegate, while every step inside games
     * goes through gamesDelegate.
     */
    override fun navigateToGamesFromMoreOptions(bundle: GamesDataBundle) {
        moreOptionsDelegate.navigateToGamesFromMoreOptions(bundle)
    }

    override fun navigateToGamesSelectSubjectFromGames(bundle: GamesSelectSubjectDataBundle) {
        gamesDelegate.navigateToGamesSelectSubjectFromGames(bundle)
    }

    override fun navigateToGeneralSettingsFromAppSettings(bundle: GeneralSettingsDataBundle) {
        moreOptionsDelegate.navigateToGeneralSettingsFromAppSettings(bundle)
    }

    /**
     * Grammar tutor is opened from learn center or more options, and its moves to basket summary
     * and packages and prices, and its own pop, go through grammarTutorDelegate.
     */
    override fun navigateToGrammarTutorFromLearnCenter(bundle: GrammarTutorDataBundle) {
        learnCenterDelegate.navigateToGrammarTutorFromLearnCenter(bundle)
    }

    override fun navigateToGrammarTutorFromMoreOptions(bundle: GrammarTutorDataBundle) {
        moreOptionsDelegate.navigateToGrammarTutorFromMoreOptions(bundle)
    }

    override fun navigateToHelpSettingsFromMoreOptions(bundle: HelpSettingsDataBundle) {
        moreOptionsDelegate.navigateToHelpSettingsFromMoreOptions(bundle)
    }

    /**
     * Home is reached from three onboarding screens through onboardingDelegate and from splash
     * through splashDelegate; the splash move calls root under a fade transition override in
     * SplashNodeNavigatorImpl.
     */
    override fun navigateToHomeFromOnboardingCreateAccount(bundle: HomeDataBundle) {
        onboardingDelegate.navigateToHomeFromOnboardingCreateAccount(bundle)
    }

    override fun navigateToHomeFromOnboardingLogin(bundle: HomeDataBundle) {
        onboardingDelegate.navigateToHomeFromOnboardingLogin(bundle)
    }

    override fun navigateToHomeFromOnboardingUserList(bundle: HomeDataBundle) {
        onboardingDelegate.navigateToHomeFromOnboardingUserList(bundle)
    }

    override fun navigateToHomeFromSplash(bundle: HomeDataBundle) {
        splashDelegate.navigateToHomeFromSplash(bundle)
    }

    /**
     * Card summary can follow edit card, search word or select unit inside the input flow, or be
     * opened from the library through libraryDelegate.
     */
    override fun navigateToInputCardSummaryFromInputEditCard(bundle: InputCardSummaryDataBundle) {
        inputDelegate.navigateToInputCardSummaryFromInputEditCard(bundle)
    }

    override fun navigateToInputCardSummaryFromInputSearchWord(bundle: InputCardSummaryDataBundle) {
        inputDelegate.navigateToInputCardSummaryFromInputSearchWord(bundle)
    }

    override fun navigateToInputCardSummaryFromInputSelectUnit(bundle: InputCardSummaryDataBundle) {
        inputDelegate.navigateToInputCardSummaryFromInputSelectUnit(bundle)
    }

    override fun navigateToInputCardSummaryFromLibrary(bundle: InputCardSummaryDataBundle) {
        libraryDelegate.navigateToInputCardSummaryFromLibrary(bundle)
    }

    /**
     * Crop image is opened only from edit card; it is closed with popBackFromInputCropImage or
     * with the result variant carrying InputCropImageResultDataBundle.
     */
    override fun navigateToInputCropImageFromInputEditCard(bundle: InputCropImageDataBundle) {
        inputDelegate.navigateToInputCropImageFromInputEditCard(bundle)
    }

    /**
     * Edit card is opened from card summary or select unit;
     * navigateToNextInputEditCardFromInputCardSummary is a third, separately named entry from card
     * summary with the same bundle type.
     */
    override fun navigateToInputEditCardFromInputCardSummary(bundle: InputEditCardDataBundle) {
        inputDelegate.navigateToInputEditCardFromInputCardSummary(bundle)
    }

    override fun navigateToInputEditCardFromInputSelectUnit(bundle: InputEditCardDataBundle) {
        inputDelegate.navigateToInputEditCardFromInputSelectUnit(bundle)
    }

    /**
     * Search word is opened from input home or library home; its exits to card summary, select
     * subject and basket summary go through inputDelegate.
     */
    override fun navigateToInputSearchWordFromInputHome(bundle: InputSearchWordDataBundle) {
        inputDelegate.navigateToInputSearchWordFromInputHome(bundle)
    }

    override fun navigateToInputSearchWordFromLibraryHome(bundle: InputSearchWordDataBundle) {
        libraryDelegate.navigateToInputSearchWordFromLibraryHome(bundle)
    }

    /**
     * Select subject is opened through the dictionary, input and library navigators but closed
     * through inputDelegate, with or without an InputSelectSubjectResultDataBundle.
     */
    override fun navigateToInputSelectSubjectFromDictionary(bundle: InputSelectSubjectDataBundle) {
        dictionaryDelegate.navigateToInputSelectSubjectFromDictionary(bundle)
    }

    override fun navigateToInputSelectSubjectFromInputSearchWord(bundle: InputSelectSubjectDataBundle) {
        inputDelegate.navigateToInputSelectSubjectFromInputSearchWord(bundle)
    }

    override fun navigateToInputSelectSubjectFromLibrary(bundle: InputSelectSubjectDataBundle) {
        libraryDelegate.navigateToInputSelectSubjectFromLibrary(bundle)
    }

    /**
     * Select unit takes InputSelectUnitDataBundle from six places: three inside input, learn
     * center, library, and activation through navigateToSelectUnitFromActivation further down.
     */
    override fun navigateToInputSelectUnitFromInputCardSummary(bundle: InputSelectUnitDataBundle) {
        inputDelegate.navigateToInputSelectUnitFromInputCardSummary(bundle)
    }

    override fun navigateToInputSelectUnitFromInputHome(bundle: InputSelectUnitDataBundle) {
        inputDelegate.navigateToInputSelectUnitFromInputHome(bundle)
    }

    override fun navigateToInputSelectUnitFromInputSelectSubject(bundle: InputSelectUnitDataBundle) {
        inputDelegate.navigateToInputSelectUnitFromInputSelectSubject(bundle)
    }

    override fun navigateToInputSelectUnitFromLearnCenter(bundle: InputSelectUnitDataBundle) {
        learnCenterDelegate.navigateToInputSelectUnitFromLearnCenter(bundle)
    }

    override fun navigateToInputSelectUnitFromLibrary(bundle: InputSelectUnitDataBundle) {
        libraryDelegate.navigateToInputSelectUnitFromLibrary(bundle)
    }

    /**
     * Intermediate is opened only from learn center and closed with popBackFromIntermediate on
     * intermediateDelegate.
     */
    override fun navigateToIntermediateFromLearnCenter(bundle: IntermediateDataBundle) {
        learnCenterDelegate.navigateToIntermediateFromLearnCenter(bundle)
    }

    override fun navigateToLanguageSettingsFromAppSettings(bundle: LanguageSettingsDataBundle) {
        moreOptionsDelegate.navigateToLanguageSettingsFromAppSettings(bundle)
    }

    /**
     * Leaderboard and school search are entered from learn center; school search can also be
     * opened from the leaderboard, and both are closed through leaderboardDelegate.
     */
    override fun navigateToLeaderboardFromLearnCenter(bundle: LeaderboardDataBundle) {
        learnCenterDelegate.navigateToLeaderboardFromLearnCenter(bundle)
    }

    override fun navigateToLeaderboardSchoolSearchFromLeaderboard(bundle: LeaderboardSchoolSearchDataBundle) {
        leaderboardDelegate.navigateToLeaderboardSchoolSearchFromLeaderboard(bundle)
    }

    override fun navigateToLeaderboardSchoolSearchFromLearnCenter(bundle: LeaderboardSchoolSearchDataBundle) {
        learnCenterDelegate.navigateToLeaderboardSchoolSearchFromLearnCenter(bundle)
    }

    /**
     * Library can be opened from intermediate or from library home, through the navigator of each;
     * popBackFromLibrary then goes to libraryDelegate.
     */
    override fun navigateToLibraryFromIntermediate(bundle: LibraryDataBundle) {
        intermediateDelegate.navigateToLibraryFromIntermediate(bundle)
    }

    override fun navigateToLibraryFromLibraryHome(bundle: LibraryDataBundle) {
        libraryDelegate.navigateToLibraryFromLibraryHome(bundle)
    }

    /**
     * In SummaryNodeNavigatorImpl this is a plain route; it is the only entry to memorizing in
     * this class.
     */
    override fun navigateToMemorizingFromSummary(bundle: MemorizingDataBundle) {
        summaryDelegate.navigateToMemorizingFromSummary(bundle)
    }

    override fun navigateToMyAccountFromMoreOptions(bundle: MyAccountDataBundle) {
        moreOptionsDelegate.navigateToMyAccountFromMoreOptions(bundle)
    }

    /**
     * My email uses MyEmailDataBundle from learn center and, under the name MyEmailList, from my
     * account; popBackFromMyEmail goes through moreOptionsDelegate for both.
     */
    override fun navigateToMyEmailFromLearnCenter(bundle: MyEmailDataBundle) {
        learnCenterDelegate.navigateToMyEmailFromLearnCenter(bundle)
    }

    override fun navigateToMyEmailListFromMyAccount(bundle: MyEmailDataBundle) {
        moreOptionsDelegate.navigateToMyEmailListFromMyAccount(bundle)
    }

    override fun navigateToNextInputEditCardFromInputCardSummary(bundle: InputEditCardDataBundle) {
        inputDelegate.navigateToNextInputEditCardFromInputCardSummary(bundle)
    }

    /**
     * Both notification settings routes take SystemAppInfoDataBundle; the reports route ends in
     * IntentProvider.openSystemAppInfo, the same call the shop and pen connection navigators use
     * for system app info.
     */
    override fun navigateToNotificationSettingsFromPractice(bundle: SystemAppInfoDataBundle) {
        practiceDelegate.navigateToNotificationSettingsFromPractice(bundle)
    }

    override fun navigateToNotificationSettingsFromReports(bundle: SystemAppInfoDataBundle) {
        reportsDelegate.navigateToNotificationSettingsFromReports(bundle)
    }

    /**
     * The old app can be reached from more options and from the onboarding user list, through
     * different navigators but with the same OldAppDataBundle.
     */
    override fun navigateToOldAppFromMoreOptions(bundle: OldAppDataBundle) {
        moreOptionsDelegate.navigateToOldAppFromMoreOptions(bundle)
    }

    override fun navigateToOldAppFromOnboardingUserList(bundle: OldAppDataBundle) {
        onboardingDelegate.navigateToOldAppFromOnboardingUserList(bundle)
    }

    /**
     * OnboardingAGB is opened through the basket summary, onboarding and packages and prices
     * navigators and closed through onboardingDelegate.
     */
    override fun navigateToOnboardingAGBFromBasketSummary(bundle: OnboardingAGBDataBundle) {
        basketSummaryDelegate.navigateToOnboardingAGBFromBasketSummary(bundle)
    }

    override fun navigateToOnboardingAGBFromOnboardingCreateAccount(bundle: OnboardingAGBDataBundle) {
        onboardingDelegate.navigateToOnboardingAGBFromOnboardingCreateAccount(bundle)
    }

    override fun navigateToOnboardingAGBFromPackagesAndPrices(bundle: OnboardingAGBDataBundle) {
        packagesAndPricesDelegate.navigateToOnboardingAGBFromPackagesAndPrices(bundle)
    }

    /**
     * Account creation is opened through shopDelegate from search, series or details; its pop is
     * popBackFromOnboardingCreateAccount on onboardingDelegate.
     */
    override fun navigateToOnboardingCreateAccountFromShopBookDetails(bundle: OnboardingCreateAccountDataBundle) {
        shopDelegate.navigateToOnboardingCreateAccountFromShopBookDetails(bundle)
    }

    override fun navigateToOnboardingCreateAccountFromShopBookSearch(bundle: OnboardingCreateAccountDataBundle) {
        shopDelegate.navigateToOnboardingCreateAccountFromShopBookSearch(bundle)
    }

    override fun navigateToOnboardingCreateAccountFromShopBookSeries(bundle: OnboardingCreateAccountDataBundle) {
        shopDelegate.navigateToOnboardingCreateAccountFromShopBookSeries(bundle)
    }

    /**
     * Onboarding intro is entered from the user list or from splash; from intro the flow continues
     * to login or role selection through onboardingDelegate.
     */
    override fun navigateToOnboardingIntroFromOnboardingUserList(bundle: OnboardingIntroDataBundle) {
        onboardingDelegate.navigateToOnboardingIntroFromOnboardingUserList(bundle)
    }

    override fun navigateToOnboardingIntroFromSplash(bundle: OnboardingIntroDataBundle) {
        splashDelegate.navigateToOnboardingIntroFromSplash(bundle)
    }

    override fun navigateToOnboardingLoginFromOnboardingIntro(bundle: OnboardingLoginDataBundle) {
        onboardingDelegate.navigateToOnboardingLoginFromOnboardingIntro(bundle)
    }

    override fun navigateToOnboardingLoginFromOnboardingUserList(bundle: OnboardingLoginDataBundle) {
        onboardingDelegate.navigateToOnboardingLoginFromOnboardingUserList(bundle)
    }

    override fun navigateToOnboardingSelectRoleFromOnboardingIntro(bundle: OnboardingUserRoleSelectionDataBundle) {
        onboardingDelegate.navigateToOnboardingSelectRoleFromOnboardingIntro(bundle)
    }

    /**
     * The user list is entered from my account and server dev settings through
     * moreOptionsDelegate, and from splash through splashDelegate.
     */
    override fun navigateToOnboardingUserListFromMyAccount(bundle: OnboardingUserListDataBundle) {
        moreOptionsDelegate.navigateToOnboardingUserListFromMyAccount(bundle)
    }

    override fun navigateToOnboardingUserListFromServerDevSettings(bundle: OnboardingUserListDataBundle) {
        moreOptionsDelegate.navigateToOnboardingUserListFromServerDevSettings(bundle)
    }

    override fun navigateToOnboardingUserListFromSplash(bundle: OnboardingUserListDataBundle) {
        splashDelegate.navigateToOnboardingUserListFromSplash(bundle)
    }

    /**
     * The profile moves to PDF, email, sharing, basket summary, packages and prices and book
     * search all go through profileDelegate.
     */
    override fun navigateToOpenPdfFromProfile(bundle: OpenPdfDataBundle) {
        profileDelegate.navigateToOpenPdfFromProfile(bundle)
    }

    override fun navigateToPackagesAndPricesFromDictionary(bundle: PackagesAndPricesDataBundle) {
        dictionaryDelegate.navigateToPackagesAndPricesFromDictionary(bundle)
    }

    override fun navigateToPackagesAndPricesFromGrammarTutor(bundle: PackagesAndPricesDataBundle) {
        grammarTutorDelegate.navigateToPackagesAndPricesFromGrammarTutor(bundle)
    }

    override fun navigateToPackagesAndPricesFromLearnCenter(bundle: PackagesAndPricesDataBundle) {
        learnCenterDelegate.navigateToPackagesAndPricesFromLearnCenter(bundle)
    }

    override fun navigateToPackagesAndPricesFromMoreOptions(bundle: PackagesAndPricesDataBundle) {
        moreOptionsDelegate.navigateToPackagesAndPricesFromMoreOptions(bundle)
    }

    override fun navigateToPackagesAndPricesFromProfile(bundle: PackagesAndPricesDataBundle) {
        profileDelegate.navigateToPackagesAndPricesFromProfile(bundle)
    }

    override fun navigateToPackagesAndPricesFromReports(bundle: PackagesAndPricesDataBundle) {
        reportsDelegate.navigateToPackagesAndPricesFromReports(bundle)
    }

    /**
     * Parent settings has two entries, family member details and reports; in
     * ReportsNodeNavigatorImpl it is a plain route, and both are closed through
     * popBackFromParentSettings on familyDelegate.
     */
    override fun navigateToParentSettingsFromFamilyMemberDetails(bundle: ParentSettingsDataBundle) {
        familyDelegate.navigateToParentSettingsFromFamilyMemberDetails(bundle)
    }

    override fun navigateToParentSettingsFromReports(bundle: ParentSettingsDataBundle) {
        reportsDelegate.navigateToParentSettingsFromReports(bundle)
    }

    /**
     * Practice has five entries (intermediate, memorizing, practice summary, summary and test
     * details), each through the navigator of its starting screen; in SummaryNodeNavigatorImpl the
     * summary entry is a plain route.
     */
    override fun navigateToPracticeFromIntermediate(bundle: PracticeDataBundle) {
        intermediateDelegate.navigateToPracticeFromIntermediate(bundle)
    }

    override fun navigateToPracticeFromMemorizing(bundle: PracticeDataBundle) {
        memorizingDelegate.navigateToPracticeFromMemorizing(bundle)
    }

    override fun navigateToPracticeFromPracticeSummary(bundle: PracticeDataBundle) {
        practiceSummaryDelegate.navigateToPracticeFromPracticeSummary(bundle)
    }

    override fun navigateToPracticeFromSummary(bundle: PracticeDataBundle) {
        summaryDelegate.navigateToPracticeFromSummary(bundle)
    }

    override fun navigateToPracticeFromTestDetails(bundle: PracticeDataBundle) {
        testCenterDelegate.navigateToPracticeFromTestDetails(bundle)
    }

    override fun navigateToPracticeSettingsFromAppSettings(bundle: PracticeSettingsDataBundle) {
        moreOptionsDelegate.navigateToPracticeSettingsFromAppSettings(bundle)
    }

    /**
     * Practice summary follows memorizing or practice, and is left for activation, basket summary,
     * practice, sharing, intermediate or home through practiceSummaryDelegate.
     */
    override fun navigateToPracticeSummaryFromMemorizing(bundle: PracticeSummaryDataBundle) {
        memorizingDelegate.navigateToPracticeSummaryFromMemorizing(bundle)
    }

    override fun navigateToPracticeSummaryFromPractice(bundle: PracticeSummaryDataBundle) {
        practiceDelegate.navigateToPracticeSummaryFromPractice(bundle)
    }

    override fun navigateToProfileFromLearnCenter(bundle: ProfileDataBundle) {
        learnCenterDelegate.navigateToProfileFromLearnCenter(bundle)
    }

    override fun navigateToProfileFromMyAccount(bundle: ProfileDataBundle) {
        moreOptionsDelegate.navigateToProfileFromMyAccount(bundle)
    }

    override fun navigateToPurchasesDevSettingsFromDevSettings(bundle: PurchasesDevSettingsDataBundle) {
        moreOptionsDelegate.navigateToPurchasesDevSettingsFromDevSettings(bundle)
    }

    /**
     * Reports can be opened from family member details or intermediate; ReportsNodeNavigatorImpl
     * then closes it with popBack on ReportsDataBundle or with popTo HomeDataBundle.
     */
    override fun navigateToReportsFromFamilyMemberDetails(bundle: ReportsDataBundle) {
        familyDelegate.navigateToReportsFromFamilyMemberDetails(bundle)
    }

    override fun navigateToReportsFromIntermediate(bundle: ReportsDataBundle) {
        intermediateDelegate.navigateToReportsFromIntermediate(bundle)
    }

    /**
     * The select unit move from activation takes the same InputSelectUnitDataBundle as the input
     * flow's select unit entries but goes to activationDelegate.
     */
    override fun navigateToSelectUnitFromActivation(bundle: InputSelectUnitDataBundle) {
        activationDelegate.navigateToSelectUnitFromActivation(bundle)
    }

    override fun navigateToSendEmailFromProfile(bundle: SendEmailDataBundle) {
        profileDelegate.navigateToSendEmailFromProfile(bundle)
    }

    override fun navigateToServerDevSettingsFromDevSettings(bundle: ServerDevSettingsDataBundle) {
        moreOptionsDelegate.navigateToServerDevSettingsFromDevSettings(bundle)
    }

    /**
     * The eight share entries all take DeeplinkShareShortLinkDataBundle and go to the navigator of
     * their starting screen; the reports one ends in IntentProvider.shareDeeplinkBundle without
     * changing the stack.
     */
    override fun navigateToShareAppFromMoreOptions(bundle: DeeplinkShareShortLinkDataBundle) {
        moreOptionsDelegate.navigateToShareAppFromMoreOptions(bundle)
    }

    override fun navigateToShareAppWithChildFromProfile(bundle: DeeplinkShareShortLinkDataBundle) {
        profileDelegate.navigateToShareAppWithChildFromProfile(bundle)
    }

    override fun navigateToShareFromFamilyMemberList(bundle: DeeplinkShareShortLinkDataBundle) {
        familyDelegate.navigateToShareFromFamilyMemberList(bundle)
    }

    override fun navigateToShareFromLeaderboard(bundle: DeeplinkShareShortLinkDataBundle) {
        leaderboardDelegate.navigateToShareFromLeaderboard(bundle)
    }

    override fun navigateToShareFromReports(bundle: DeeplinkShareShortLinkDataBundle) {
        reportsDelegate.navigateToShareFromReports(bundle)
    }

    override fun navigateToShareInformParentsGDPRFromGDPRConsent(bundle: DeeplinkShareShortLinkDataBundle) {
        learnCenterDelegate.navigateToShareInformParentsGDPRFromGDPRConsent(bundle)
    }

    override fun navigateToSharePracticeResultsFromPracticeSummary(bundle: DeeplinkShareShortLinkDataBundle) {
        practiceSummaryDelegate.navigateToSharePracticeResultsFromPracticeSummary(bundle)
    }

    override fun navigateToShareScoreFromGameSummary(bundle: DeeplinkShareShortLinkDataBundle) {
        gamesDelegate.navigateToShareScoreFromGameSummary(bundle)
    }

    /**
     * Wishlist, book details and book series are reached from the barcode scanner through
     * replaceLast in ShopNodeNavigatorImpl, but from search or series through route.
     */
    override fun navigateToShopAddToWishlistFromShopBarcodeScanner(bundle: ShopAddToWishlistDataBundle) {
        shopDelegate.navigateToShopAddToWishlistFromShopBarcodeScanner(bundle)
    }

    override fun navigateToShopAddToWishlistFromShopBookSearch(bundle: ShopAddToWishlistDataBundle) {
        shopDelegate.navigateToShopAddToWishlistFromShopBookSearch(bundle)
    }

    override fun navigateToShopBarcodeScannerFromShopAddToWishlist(bundle: ShopBarcodeScannerDataBundle) {
        shopDelegate.navigateToShopBarcodeScannerFromShopAddToWishlist(bundle)
    }

    override fun navigateToShopBarcodeScannerFromShopBooksSearch(bundle: ShopBarcodeScannerDataBundle) {
        shopDelegate.navigateToShopBarcodeScannerFromShopBooksSearch(bundle)
    }

    override fun navigateToShopBookDetailsFromShopBarcodeScanner(bundle: ShopBookDetailsDataBundle) {
        shopDelegate.navigateToShopBookDetailsFromShopBarcodeScanner(bundle)
    }

    override fun navigateToShopBookDetailsFromShopBookSeries(bundle: ShopBookDetailsDataBundle) {
        shopDelegate.navigateToShopBookDetailsFromShopBookSeries(bundle)
    }

    /**
     * Book search is opened from role selection, family member details, learn center, library
     * home, more options and profile, each through its own navigator, and is closed in
     * ShopNodeNavigatorImpl by popping ShopBooksSearchDataBundle.
     */
    override fun navigateToShopBookSearchFromOnboardingUserRoleSelection(bundle: ShopBooksSearchDataBundle) {
        onboardingDelegate.navigateToShopBookSearchFromOnboardingUserRoleSelection(bundle)
    }

    override fun navigateToShopBookSeriesFromBarcodeScanner(bundle: ShopBookSeriesDataBundle) {
        shopDelegate.navigateToShopBookSeriesFromBarcodeScanner(bundle)
    }

    override fun navigateToShopBookSeriesFromShopBooksSearch(bundle: ShopBookSeriesDataBundle) {
        shopDelegate.navigateToShopBookSeriesFromShopBooksSearch(bundle)
    }

    override fun navigateToShopBooksSearchFromFamilyMemberDetails(bundle: ShopBooksSearchDataBundle) {
        familyDelegate.navigateToShopBooksSearchFromFamilyMemberDetails(bundle)
    }

    override fun navigateToShopBooksSearchFromFromLearnCenter(bundle: ShopBooksSearchDataBundle) {
        learnCenterDelegate.navigateToShopBooksSearchFromFromLearnCenter(bundle)
    }

    override fun navigateToShopBooksSearchFromLibraryHome(bundle: ShopBooksSearchDataBundle) {
        libraryDelegate.navigateToShopBooksSearchFromLibraryHome(bundle)
    }

    override fun navigateToShopBooksSearchFromMoreOptions(bundle: ShopBooksSearchDataBundle) {
        moreOptionsDelegate.navigateToShopBooksSearchFromMoreOptions(bundle)
    }

    override fun navigateToShopBooksSearchFromProfile(bundle: ShopBooksSearchDataBundle) {
        profileDelegate.navigateToShopBooksSearchFromProfile(bundle)
    }

    /**
     * Pen connection is opened from LearnCenter, Practice or TeltetecSettings, each through its own
     * delegate. Routes out of the pen connection screen go through teltetecTrainingDelegate.
     */
    override fun navigateToTeltetecPenConnectionFromLearnCenter(bundle: TeltetecPenConnectionDataBundle) {
        learnCenterDelegate.navigateToTeltetecPenConnectionFromLearnCenter(bundle)
    }

    override fun navigateToTeltetecPenConnectionFromPractice(bundle: TeltetecPenConnectionDataBundle) {
        practiceDelegate.navigateToTeltetecPenConnectionFromPractice(bundle)
    }

    /**
     * TeltetecSettings lives in the more-options flow, so moreOptionsDelegate handles it.
     */
    override fun navigateToTeltetecPenConnectionFromTeltetecSettings(bundle: TeltetecPenConnectionDataBundle) {
        moreOptionsDelegate.navigateToTeltetecPenConnectionFromTeltetecSettings(bundle)
    }

    override fun navigateToTeltetecSettingsFromAppSettings(bundle: TeltetecSettingsDataBundle) {
        moreOptionsDelegate.navigateToTeltetecSettingsFromAppSettings(bundle)
    }

    /**
     * Summary follows accept test, activation or test details through their navigators;
     * SummaryNodeNavigatorImpl then pops it by SummaryDataBundle.
     */
    override fun navigateToSummaryFromAcceptTest(bundle: SummaryDataBundle) {
        acceptTestDelegate.navigateToSummaryFromAcceptTest(bundle)
    }

    override fun navigateToSummaryFromActivation(bundle: SummaryDataBundle) {
        activationDelegate.navigateToSummaryFromActivation(bundle)
    }

    override fun navigateToSummaryFromTestDetails(bundle: SummaryDataBundle) {
        testCenterDelegate.navigateToSummaryFromTestDetails(bundle)
    }

    /**
     * The five system app info entries are split by origin between more options, input, pen
     * connection and shop; in the shop and pen connection navigators each one is an
     * IntentProvider.openSystemAppInfo call.
     */
    override fun navigateToSystemAppInfoFromAppPermissions(bundle: SystemAppInfoDataBundle) {
        moreOptionsDelegate.navigateToSystemAppInfoFromAppPermissions(bundle)
    }

    override fun navigateToSystemAppInfoFromGeneralSettings(bundle: SystemAppInfoDataBundle) {
        moreOptionsDelegate.navigateToSystemAppInfoFromGeneralSettings(bundle)
    }

    override fun navigateToSystemAppInfoFromInputEditCard(bundle: SystemAppInfoDataBundle) {
        inputDelegate.navigateToSystemAppInfoFromInputEditCard(bundle)
    }

    /**
     * The pen connection screen is owned by teltetecTrainingDelegate, unlike the settings screen
     * that can open it.
     */
    override fun navigateToSystemAppInfoFromPenConnection(bundle: SystemAppInfoDataBundle) {
        teltetecTrainingDelegate.navigateToSystemAppInfoFromPenConnection(bundle)
    }

    override fun navigateToSystemAppInfoFromShopBarcodeScanner(bundle: SystemAppInfoDataBundle) {
        shopDelegate.navigateToSystemAppInfoFromShopBarcodeScanner(bundle)
    }

    /**
     * Test center opens only from intermediate; test details, opened from it, leads to practice or
     * summary, and all of these go through testCenterDelegate.
     */
    override fun navigateToTestCenterFromIntermediate(bundle: TestCenterDataBundle) {
        intermediateDelegate.navigateToTestCenterFromIntermediate(bundle)
    }

    override fun navigateToTestDetailsFromTestCenter(bundle: TestDetailsDataBundle) {
        testCenterDelegate.navigateToTestDetailsFromTestCenter(bundle)
    }

    /**
     * TeltetecTrainingNodeNavigatorImpl routes to training here, and training is left by popTo on
     * TeltetecPenConnectionDataBundle rather than by popping the training bundle.
     */
    override fun navigateToTrainingFromPenConnection(bundle: TeltetecPenTrainingDataBundle) {
        teltetecTrainingDelegate.navigateToTrainingFromPenConnection(bundle)
    }

    /**
     * The user source survey is opened and closed through learnCenterDelegate.
     */
    override fun navigateToUserSourceSurveyFromLearnCenter(bundle: UserSourceSurveyDataBundle) {
        learnCenterDelegate.navigateToUserSourceSurveyFromLearnCenter(bundle)
    }

    override fun navigateToWebBrowserFromMoreOptions(bundle: ExternalWebBrowserDataBundle) {
        moreOptionsDelegate.navigateToWebBrowserFromMoreOptions(bundle)
    }

    /**
     * Help-originated, so it goes to moreOptionsDelegate, the same delegate as the MoreOptions and
     * TeltetecSettings variants below.
     */
    override fun navigateToWebContentFromHelp(bundle: WebContentDataBundle) {
        moreOptionsDelegate.navigateToWebContentFromHelp(bundle)
    }

    override fun navigateToWebContentFromMoreOptions(bundle: WebContentDataBundle) {
        moreOptionsDelegate.navigateToWebContentFromMoreOptions(bundle)
    }

    override fun navigateToWebContentFromTeltetecSettings(bundle: WebContentDataBundle) {
        moreOptionsDelegate.navigateToWebContentFromTeltetecSettings(bundle)
    }

    /**
     * Accept test is left by this pop or by the basket summary and summary moves, all on
     * acceptTestDelegate.
     */
    override fun popBackFromAcceptTest() {
        acceptTestDelegate.popBackFromAcceptTest()
    }

    override fun popBackFromActivation() {
        activationDelegate.popBackFromActivation()
    }

    override fun popBackFromAddChildAccount() {
        familyDelegate.popBackFromAddChildAccount()
    }

    /**
     * Both child-account result pops carry FamilyMemberInviteResultDataBundle; the plain variants
     * pass nothing back.
     */
    override fun popBackFromAddChildAccountWithResult(bundle: FamilyMemberInviteResultDataBundle) {
        familyDelegate.popBackFromAddChildAccountWithResult(bundle)
    }

    override fun popBackFromAppPermissionsSettings() {
        moreOptionsDelegate.popBackFromAppPermissionsSettings()
    }

    override fun popBackFromAppSettings() {
        moreOptionsDelegate.popBackFromAppSettings()
    }

    override fun popBackFromAvatars() {
        learnCenterDelegate.popBackFromAvatars()
    }

    override fun popBackFromBasketSummary() {
        basketSummaryDelegate.popBackFromBasketSummary()
    }

    /**
     * Basket summary and packages and prices both return a PurchaseResultDataBundle, each through
     * its own navigator.
     */
    override fun popBackFromBasketSummaryWithResult(bundle: PurchaseResultDataBundle) {
        basketSummaryDelegate.popBackFromBasketSummaryWithResult(bundle)
    }

    override fun popBackFromBetaFeaturesDevSettings() {
        moreOptionsDelegate.popBackFromBetaFeaturesDevSettings()
    }

    override fun popBackFromContentDevSettings() {
        moreOptionsDelegate.popBackFromContentDevSettings()
    }

    override fun popBackFromCreateChildAccount() {
        familyDelegate.popBackFromCreateChildAccount()
    }

    override fun popBackFromCreateChildAccountWithResult(bundle: FamilyMemberInviteResultDataBundle) {
        familyDelegate.popBackFromCreateChildAccountWithResult(bundle)
    }

    override fun popBackFromDataProcessingSettings() {
        moreOptionsDelegate.popBackFromDataProcessingSettings()
    }

    override fun popBackFromDesignSettings() {
        moreOptionsDelegate.popBackFromDesignSettings()
    }

    override fun popBackFromDevSettings() {
        moreOptionsDelegate.popBackFromDevSettings()
    }

    override fun popBackFromDictionary() {
        dictionaryDelegate.popBackFromDictionary()
    }

    /**
     * The dictionary can pop straight to home; edit card has the matching
     * popBackFromInputEditCardToHome on inputDelegate.
     */
    override fun popBackFromDictionaryToHome() {
        dictionaryDelegate.popBackFromDictionaryToHome()
    }

    override fun popBackFromDictionaryWithResult(result: DictionaryResultDataBundle) {
        dictionaryDelegate.popBackFromDictionaryWithResult(result)
    }

    override fun popBackFromFamilyMemberDetails() {
        familyDelegate.popBackFromFamilyMemberDetails()
    }

    override fun popBackFromFamilyMemberList() {
        familyDelegate.popBackFromFamilyMemberList()
    }

    override fun popBackFromGDPRConsent() {
        learnCenterDelegate.popBackFromGDPRConsent()
    }

    override fun popBackFromGame2048() {
        gamesDelegate.popBackFromGame2048()
    }

    /**
     * All six games pops go to gamesDelegate, including the one for the game summary.
     */
    override fun popBackFromGameSummary() {
        gamesDelegate.popBackFromGameSummary()
    }

    override fun popBackFromGameTrueFalse() {
        gamesDelegate.popBackFromGameTrueFalse()
    }

    override fun popBackFromGameWordMatch() {
        gamesDelegate.popBackFromGameWordMatch()
    }

    override fun popBackFromGames() {
        gamesDelegate.popBackFromGames()
    }

    override fun popBackFromGamesSelectSubject() {
        gamesDelegate.popBackFromGamesSelectSubject()
    }

    override fun popBackFromGeneralSettings() {
        moreOptionsDelegate.popBackFromGeneralSettings()
    }

    override fun popBackFromGrammarTutor() {
        grammarTutorDelegate.popBackFromGrammarTutor()
    }

    /**
     * Help settings, its data processing and app permissions children and its web content are all
     * closed through moreOptionsDelegate.
     */
    override fun popBackFromHelpSettings() {
        moreOptionsDelegate.popBackFromHelpSettings()
    }

    override fun popBackFromInputCardSummary() {
        inputDelegate.popBackFromInputCardSummary()
    }

    override fun popBackFromInputCropImage() {
        inputDelegate.popBackFromInputCropImage()
    }

    override fun popBackFromInputCropImageWithResult(bundle: InputCropImageResultDataBundle) {
        inputDelegate.popBackFromInputCropImageWithResult(bundle)
    }

    override fun popBackFromInputEditCard() {
        inputDelegate.popBackFromInputEditCard()
    }

    override fun popBackFromInputEditCardToHome() {
        inputDelegate.popBackFromInputEditCardToHome()
    }

    override fun popBackFromInputSearchWord() {
        inputDelegate.popBackFromInputSearchWord()
    }

    override fun popBackFromInputSelectSubject() {
        inputDelegate.popBackFromInputSelectSubject()
    }

    override fun popBackFromInputSelectSubjectWithResult(bundle: InputSelectSubjectResultDataBundle) {
        inputDelegate.popBackFromInputSelectSubjectWithResult(bundle)
    }

    override fun popBackFromInputSelectUnit() {
        inputDelegate.popBackFromInputSelectUnit()
    }

    override fun popBackFromInputSelectUnitWithResult(bundle: InputSelectUnitResultDataBundle) {
        inputDelegate.popBackFromInputSelectUnitWithResult(bundle)
    }

    override fun popBackFromIntermediate() {
        intermediateDelegate.popBackFromIntermediate()
    }

    override fun popBackFromLanguageSettings() {
        moreOptionsDelegate.popBackFromLanguageSettings()
    }

    override fun popBackFromLeaderboard() {
        leaderboardDelegate.popBackFromLeaderboard()
    }

    override fun popBackFromLeaderboardSchoolSearch() {
        leaderboardDelegate.popBackFromLeaderboardSchoolSearch()
    }

    override fun popBackFromLibrary() {
        libraryDelegate.popBackFromLibrary()
    }

    override fun popBackFromMyAccount() {
        moreOptionsDelegate.popBackFromMyAccount()
    }

    override fun popBackFromMyEmail() {
        moreOptionsDelegate.popBackFromMyEmail()
    }

    override fun popBackFromOnboardingAGB() {
        onboardingDelegate.popBackFromOnboardingAGB()
    }

    override fun popBackFromOnboardingCreateAccount() {
        onboardingDelegate.popBackFromOnboardingCreateAccount()
    }

    override fun popBackFromOnboardingIntro() {
        onboardingDelegate.popBackFromOnboardingIntro()
    }

    override fun popBackFromOnboardingLogin() {
        onboardingDelegate.popBackFromOnboardingLogin()
    }

    override fun popBackFromOnboardingUserList() {
        onboardingDelegate.popBackFromOnboardingUserList()
    }

    override fun popBackFromOnboardingUserRoleSelection() {
        onboardingDelegate.popBackFromOnboardingUserRoleSelection()
    }

    override fun popBackFromPackagesAndPrices() {
        packagesAndPricesDelegate.popBackFromPackagesAndPrices()
    }

    override fun popBackFromPackagesAndPricesWithResult(bundle: PurchaseResultDataBundle) {
        packagesAndPricesDelegate.popBackFromPackagesAndPricesWithResult(bundle)
    }

    /**
     * Closing parent settings goes to familyDelegate in this class, even when reportsDelegate
     * routed to it.
     */
    override fun popBackFromParentSettings() {
        familyDelegate.popBackFromParentSettings()
    }

    /**
     * Pen connection and pen training are both left through teltetecTrainingDelegate.
     */
    override fun popBackFromPenConnection() {
        teltetecTrainingDelegate.popBackFromPenConnection()
    }

    override fun popBackFromPenTraining() {
        // With or without a training result, the pop ends in the same popTo on
        // TeltetecPenConnectionDataBundle inside TeltetecTrainingNodeNavigatorImpl.
        teltetecTrainingDelegate.popBackFromPenTraining()
    }

    /**
     * Training result goes back through teltetecTrainingDelegate, the delegate that also pops pen
     * connection.
     */
    override fun popBackFromPenTrainingWithResult(bundle: TeltetecTrainingResultDataBundle) {
        teltetecTrainingDelegate.popBackFromPenTrainingWithResult(bundle)
    }

    override fun popBackFromPracticeSettings() {
        moreOptionsDelegate.popBackFromPracticeSettings()
    }

    override fun popBackFromProfile() {
        profileDelegate.popBackFromProfile()
    }

    override fun popBackFromPurchasesDevSettings() {
        moreOptionsDelegate.popBackFromPurchasesDevSettings()
    }

    /**
     * ReportsNodeNavigatorImpl forwards to its injected delegate, then pops by ReportsDataBundle.
     */
    override fun popBackFromReports() {
        reportsDelegate.popBackFromReports()
    }

    override fun popBackFromServerDevSettings() {
        moreOptionsDelegate.popBackFromServerDevSettings()
    }

    /**
     * Every shop screen pop goes to shopDelegate, where each one pops by the bundle class of the
     * screen it names.
     */
    override fun popBackFromShopAddToWishlist() {
        shopDelegate.popBackFromShopAddToWishlist()
    }

    override fun popBackFromShopBarcodeScanner() {
        shopDelegate.popBackFromShopBarcodeScanner()
    }

    /**
     * ShopNodeNavigatorImpl stores the scanner result with setShopBarcodeScannerResult before
     * popping ShopBarcodeScannerDataBundle.
     */
    override fun popBackFromShopBarcodeScannerWithResult(bundle: ShopBarcodeScannerResultDataBundle) {
        shopDelegate.popBackFromShopBarcodeScannerWithResult(bundle)
    }

    override fun popBackFromShopBookDetails() {
        shopDelegate.popBackFromShopBookDetails()
    }

    override fun popBackFromShopBookSearch() {
        shopDelegate.popBackFromShopBookSearch()
    }

    override fun popBackFromShopBookSeries() {
        shopDelegate.popBackFromShopBookSeries()
    }

    override fun popBackFromTeltetecSettings() {
        moreOptionsDelegate.popBackFromTeltetecSettings()
    }

    override fun popBackFromSummary() {
        summaryDelegate.popBackFromSummary()
    }

    override fun popBackFromTestDetails() {
        testCenterDelegate.popBackFromTestDetails()
    }

    override fun popBackFromUserSourceSurvey() {
        learnCenterDelegate.popBackFromUserSourceSurvey()
    }

    override fun popBackFromWebContent() {
        moreOptionsDelegate.popBackFromWebContent()
    }

    /**
     * Five methods pop back to home: basket summary without result, practice summary, reports and
     * the two shop screens. ShopNodeNavigatorImpl requests setHomeResetTabToDefault before
     * popping, and ReportsNodeNavigatorImpl does not.
     */
    override fun popBackToHomeFromBasketSummaryWithNoResult() {
        basketSummaryDelegate.popBackToHomeFromBasketSummaryWithNoResult()
    }

    override fun popBackToHomeFromPracticeSummary() {
        practiceSummaryDelegate.popBackToHomeFromPracticeSummary()
    }

    override fun popBackToHomeFromReports() {
        reportsDelegate.popBackToHomeFromReports()
    }

    override fun popBackToHomeFromShopBookDetails() {
        shopDelegate.popBackToHomeFromShopBookDetails()
    }

    override fun popBackToHomeFromShopBookSeries() {
        shopDelegate.popBackToHomeFromShopBookSeries()
    }

    /**
     * Four methods return to intermediate, from practice, practice summary, test center and
     * memorizing; the memorizing one is named popToIntermediateFromMemorizing, and each goes to
     * the navigator of the screen being left.
     */
    override fun popBackToIntermediateFromPractice() {
        practiceDelegate.popBackToIntermediateFromPractice()
    }

    override fun popBackToIntermediateFromPracticeSummary() {
        practiceSummaryDelegate.popBackToIntermediateFromPracticeSummary()
    }

    override fun popBackToIntermediateFromTestCenter() {
        testCenterDelegate.popBackToIntermediateFromTestCenter()
    }

    override fun popToIntermediateFromMemorizing() {
        memorizingDelegate.popToIntermediateFromMemorizing()
    }
}
