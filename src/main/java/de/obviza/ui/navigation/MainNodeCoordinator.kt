/*
 * Registers, for the app's main flow, which screen node each data bundle type opens and how that
 * node is built from the bundle's fields. The coordinator passes its navigator, transition holder
 * and node result manager unchanged to QCoordinator and supplies only the overridden data map.
 * Each map entry is keyed by a bundle class's simple name. It holds a QFactoryProvider.NodeInfo
 * with the node class's full name and a factory made by link from a lambda typed to that bundle.
 * The lambdas read bundle properties, sometimes replacing nulls via orEmpty, and call the node
 * constructor. They run only when the factory is invoked, not when the map is built.
 */
package de.obviza.ui.navigation

import com.sydania.guia.core.Navigator

import de.obviza.shared.domain.manager.NodeResultManager
import de.obviza.shared.domain.model.achievements.bundle.AchievementsDataBundle
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.avatars.bundle.AvatarsDataBundle
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.GDPRConsentDataBundle
import de.obviza.shared.domain.model.common.bundle.GameSummaryDataBundle
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.games.bundle.Game2048DataBundle
import de.obviza.shared.domain.model.games.bundle.GameTrueFalseDataBundle
import de.obviza.shared.domain.model.games.bundle.GameWordMatchDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesSelectSubjectDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCropImageDataBundle
import de.obviza.shared.domain.model.input.bundle.InputEditCardDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSearchWordDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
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
import de.obviza.shared.domain.model.settings.bundle.PracticeSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.PurchasesDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.ServerDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.TeltetecSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.AddChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberDetailsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopAddToWishlistDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.splash.bundle.SplashDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.model.teltetec.training.bundle.TeltetecPenTrainingDataBundle
import de.obviza.shared.domain.model.test_center.bundle.AcceptTestDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestCenterDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestDetailsDataBundle
import de.obviza.shared.domain.model.user_source_survey.bundle.UserSourceSurveyDataBundle
import de.obviza.ui.node.achievements.AchievementsNode
import de.obviza.ui.node.activation.ActivationNode
import de.obviza.ui.node.activation.SummaryNode
import de.obviza.ui.node.avatars.AvatarsNode
import de.obviza.ui.node.basket.packages.PackagesAndPricesNode
import de.obviza.ui.node.basket.summary.BasketSummaryNode
import de.obviza.ui.node.dictionary.DictionaryNode
import de.obviza.ui.node.games.Game2048Node
import de.obviza.ui.node.games.GameSummaryNode
import de.obviza.ui.node.games.GameTrueFalseNode
import de.obviza.ui.node.games.GameWordMatchNode
import de.obviza.ui.node.games.GamesNode
import de.obviza.ui.node.games.GamesSelectSubjectNode
import de.obviza.ui.node.home.HomeNode
import de.obviza.ui.node.input.InputCardSummaryNode
import de.obviza.ui.node.input.InputCropImageNode
import de.obviza.ui.node.input.InputEditCardNode
import de.obviza.ui.node.input.InputSearchWordNode
import de.obviza.ui.node.input.InputSelectSubjectNode
import de.obviza.ui.node.input.InputSelectUnitNode
import de.obviza.ui.node.intermediate.IntermediateNode
import de.obviza.ui.node.leaderboard.LeaderboardNode
import de.obviza.ui.node.leaderboard.LeaderboardSchoolSearchNode
import de.obviza.ui.node.library.LibraryNode
import de.obviza.ui.node.onboarding.OnboardingAGBNode
import de.obviza.ui.node.onboarding.OnboardingCreateAccountNode
import de.obviza.ui.node.onboarding.OnboardingIntroNode
import de.obviza.ui.node.onboarding.OnboardingLoginNode
import de.obviza.ui.node.onboarding.OnboardingUserListNode
import de.obviza.ui.node.onboarding.OnboardingUserRoleSelectionNode
import de.obviza.ui.node.practice.memorizing.MemorizingNode
import de.obviza.ui.node.practice.practice.PracticeNode
import de.obviza.ui.node.practice.practice_summary.PracticeSummaryNode
import de.obviza.ui.node.reports.ReportsMainNode
import de.obviza.ui.node.settings.MyAccountNode
import de.obviza.ui.node.settings.MyEmailNode
import de.obviza.ui.node.settings.app.AppSettingsNode
import de.obviza.ui.node.settings.design.DesignSettingsNode
import de.obviza.ui.node.settings.dev.BetaFeaturesDevSettingNode
import de.obviza.ui.node.settings.dev.ContentDevSettingsNode
import de.obviza.ui.node.settings.dev.DevSettingsNode
import de.obviza.ui.node.settings.dev.PurchasesDevSettingsNode
import de.obviza.ui.node.settings.dev.ServerDevSettingsNode
import de.obviza.ui.node.settings.family.AddChildAccountNode
import de.obviza.ui.node.settings.family.CreateChildAccountNode
import de.obviza.ui.node.settings.family.FamilyMemberDetailsNode
import de.obviza.ui.node.settings.family.FamilyMemberListNode
import de.obviza.ui.node.settings.family.ParentSettingsNode
import de.obviza.ui.node.settings.general.GeneralSettingsNode
import de.obviza.ui.node.settings.help.AppPermissionsSettingsNode
import de.obviza.ui.node.settings.help.DataProcessingSettingsNode
import de.obviza.ui.node.settings.help.HelpSettingsNode
import de.obviza.ui.node.settings.language.LanguageSettingsNode
import de.obviza.ui.node.settings.practice.PracticeSettingsNode
import de.obviza.ui.node.settings.teltetec.TeltetecSettingsNode
import de.obviza.ui.node.shop.ShopAddToWishlistNode
import de.obviza.ui.node.shop.ShopBarcodeScannerNode
import de.obviza.ui.node.shop.ShopBookDetailsNode
import de.obviza.ui.node.shop.ShopBookSeriesNode
import de.obviza.ui.node.shop.ShopBooksSearchNode
import de.obviza.ui.node.splash.SplashNode
import de.obviza.ui.node.teltetec.TeltetecPenConnectionNode
import de.obviza.ui.node.teltetec.TeltetecPenTrainingNode
import de.obviza.ui.node.test_center.AcceptTestNode
import de.obviza.ui.node.test_center.TestCenterNode
import de.obviza.ui.node.test_center.TestDetailsNode
import de.obviza.ui.node.user_source_survey.UserSourceSurveyNode
import de.obviza.ui.node.web.GDPRConsentNode
import de.obviza.ui.node.web.GrammarTutorNode
import de.obviza.ui.node.web.ProfileNode
import de.obviza.ui.node.web.WebContentNode

import org.koin.ext.getFullName

/**
 * Coordinator for the main flow of the app.
 * Maps the simple name of each data bundle to the node it opens and that node's factory.
 */
class MainNodeCoordinator(
    navigator: Navigator,
    navTransitionHolder: NavTransitionHolder,
    nodeResultManager: NodeResultManager,
) : QCoordinator(
    navigator = navigator,
    navTransitionHolder = navTransitionHolder,
    nodeResultManager = nodeResultManager,
) {
    /**
     * The map is built once, when this property initializer runs during construction, and being a
     * val it is never rebuilt afterwards. A bundle type with no entry here has no node in this
     * map. Example: for a HomeDataBundle the key is "HomeDataBundle". The NodeInfo names
     * de.obviza.ui.node.home.HomeNode, the full name returned by Koin's getFullName, and its
     * factory yields HomeNode(bundle.postDeeplinkUrl). The declared value type is
     * NodeInfo<DataBundle>, while each lambda names a concrete bundle subtype as its parameter.
     * with(this) makes the coordinator the receiver of the block, so the link calls resolve
     * against it.
     */
    override val data: Map<String, QFactoryProvider.NodeInfo<DataBundle>> = with(this) {
        // mapOf keeps entries in the order written. If two entries share a key, the later one
        // replaces the earlier without any error. So every bundle class registered here needs a
        // simple name distinct from all the others, even across packages, since the package is not
        // part of the key. simpleName!! throws a NullPointerException for a class with no simple
        // name, such as an anonymous class, and that would fail construction of the whole
        // coordinator. Entries whose lambda parameter is _ ignore the bundle's contents: the
        // bundle type alone picks the node, which is built with no arguments, as for SplashNode or
        // GamesNode.
        mapOf(
            SplashDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                SplashNode::class.getFullName(),
                link { _: SplashDataBundle ->
                    SplashNode()
                }
            ),
            OnboardingIntroDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                OnboardingIntroNode::class.getFullName(),
                link { bundle: OnboardingIntroDataBundle ->
                    OnboardingIntroNode(bundle.firstAppStarted)
                }
            ),
            OnboardingUserListDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                OnboardingUserListNode::class.getFullName(),
                link { bundle: OnboardingUserListDataBundle ->
                    OnboardingUserListNode(bundle.email, bundle.password, bundle.postDeeplinkUrl)
                }
            ),
            OnboardingUserRoleSelectionDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                OnboardingUserRoleSelectionNode::class.getFullName(),
                link { _: OnboardingUserRoleSelectionDataBundle ->
                    OnboardingUserRoleSelectionNode()
                }
            ),
            OnboardingCreateAccountDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                OnboardingCreateAccountNode::class.getFullName(),
                link { bundle: OnboardingCreateAccountDataBundle ->
                    OnboardingCreateAccountNode(bundle.userRole, bundle.bookInAppId)
                }
            ),
            OnboardingAGBDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                OnboardingAGBNode::class.getFullName(),
                link { bundle: OnboardingAGBDataBundle ->
                    OnboardingAGBNode(bundle.title, bundle.url)
                }
            ),
            HomeDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                HomeNode::class.getFullName(),
                link { bundle: HomeDataBundle ->
                    HomeNode(bundle.postDeeplinkUrl)
                }
            ),
            DevSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                DevSettingsNode::class.getFullName(),
                link { _: DevSettingsDataBundle ->
                    DevSettingsNode()
                }
            ),
            PracticeSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                PracticeSettingsNode::class.getFullName(),
                link { _: PracticeSettingsDataBundle ->
                    PracticeSettingsNode()
                }
            ),
            GeneralSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                GeneralSettingsNode::class.getFullName(),
                link { _: GeneralSettingsDataBundle ->
                    GeneralSettingsNode()
                }
            ),
            DesignSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                DesignSettingsNode::class.getFullName(),
                link { _: DesignSettingsDataBundle ->
                    DesignSettingsNode()
                }
            ),
            LanguageSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                LanguageSettingsNode::class.getFullName(),
                link { _: LanguageSettingsDataBundle ->
                    LanguageSettingsNode()
                }
            ),
            HelpSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                HelpSettingsNode::class.getFullName(),
                link { _: HelpSettingsDataBundle ->
                    HelpSettingsNode()
                }
            ),
            DataProcessingSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                DataProcessingSettingsNode::class.getFullName(),
                link { _: DataProcessingSettingsDataBundle ->
                    DataProcessingSettingsNode()
                }
            ),
            AppPermissionsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                AppPermissionsSettingsNode::class.getFullName(),
                link { _: AppPermissionsDataBundle ->
                    AppPermissionsSettingsNode()
                }
            ),
            WebContentDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                WebContentNode::class.getFullName(),
                link { bundle: WebContentDataBundle ->
                    WebContentNode(bundle.title, bundle.url)
                }
            ),
            IntermediateDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                IntermediateNode::class.getFullName(),
                link { bundle: IntermediateDataBundle ->
                    IntermediateNode(bundle.subjectId, bundle.name, bundle.dueCardCount, bundle.subjectCover)
                }
            ),
            ActivationDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                ActivationNode::class.getFullName(),
                link { bundle: ActivationDataBundle ->
                    ActivationNode(bundle.subjectId, bundle.mode)
                }
            ),
            SummaryDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                SummaryNode::class.getFullName(),
                link { bundle: SummaryDataBundle ->
                    SummaryNode(bundle.subjectId, bundle.mode, bundle.selectedCards, bundle.testId, bundle.learningDirection)
                }
            ),
            ReportsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                ReportsMainNode::class.getFullName(),
                link { bundle: ReportsDataBundle ->
                    ReportsMainNode(bundle.subjectId, bundle.subjectOwnerId.orEmpty(), bundle.userId)
                }
            ),
            ShopBooksSearchDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                ShopBooksSearchNode::class.getFullName(),
                link { bundle: ShopBooksSearchDataBundle ->
                    ShopBooksSearchNode(
                        bundle.countryCodeId,
                        bundle.languageId,
                        bundle.publisherId,
                        bundle.schoolId,
                        bundle.userRole
                    )
                }
            ),
            ShopBookSeriesDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                ShopBookSeriesNode::class.getFullName(),
                link { bundle: ShopBookSeriesDataBundle ->
                    ShopBookSeriesNode(
                        bundle.bookSetId,
                        bundle.booksCount,
                        bundle.bookSetUrl,
                        bundle.countryIdFilter,
                        bundle.userRole
                    )
                }
            ),
            ShopBookDetailsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                ShopBookDetailsNode::class.getFullName(),
                link { bundle: ShopBookDetailsDataBundle ->
                    ShopBookDetailsNode(
                        bundle.bookSetId,
                        bundle.bookId,
                        bundle.bookCountryIdFilter.orEmpty(),
                        bundle.coupon.orEmpty(),
                        bundle.userRole
                    )
                }
            ),
            ShopAddToWishlistDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                ShopAddToWishlistNode::class.getFullName(),
                link { bundle: ShopAddToWishlistDataBundle ->
                    ShopAddToWishlistNode(bundle.searchQuery.orEmpty())
                }
            ),
            ShopBarcodeScannerDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                ShopBarcodeScannerNode::class.getFullName(),
                link { bundle: ShopBarcodeScannerDataBundle ->
                    ShopBarcodeScannerNode(bundle.isScanOnlyMode, bundle.userRole)
                }
            ),
            DictionaryDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                DictionaryNode::class.getFullName(),
                link { bundle: DictionaryDataBundle ->
                    DictionaryNode(
                        bundle.question.orEmpty(),
                        bundle.sourceLanguageIso,
                        bundle.targetLanguageIso,
                        bundle.isSelectWordWithResult
                    )
                }
            ),
            InputSelectSubjectDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                InputSelectSubjectNode::class.getFullName(),
                link { bundle: InputSelectSubjectDataBundle ->
                    InputSelectSubjectNode(
                        question = bundle.question,
                        answer = bundle.answer,
                        questionLanguageIso = bundle.questionLanguageIso,
                        answerLanguageIso = bundle.answerLanguageIso,
                        selectWithResult = bundle.selectWithResult,
                    )
                }
            ),
            InputSelectUnitDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                InputSelectUnitNode::class.getFullName(),
                link { bundle: InputSelectUnitDataBundle ->
                    InputSelectUnitNode(
                        subjectId = bundle.subjectId,
                        question = bundle.question.orEmpty(),
                        answer = bundle.answer.orEmpty(),
                        questionLanguageIso = bundle.questionLanguageIso.orEmpty(),
                        answerLanguageIso = bundle.answerLanguageIso.orEmpty(),
                        selectWithResult = bundle.selectWithResult,
                        isFromSelectSubject = bundle.isFromSelectSubject,
                    )
                }
            ),
            InputSearchWordDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                InputSearchWordNode::class.getFullName(),
                link { _: InputSearchWordDataBundle ->
                    InputSearchWordNode()
                }
            ),
            InputEditCardDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                InputEditCardNode::class.getFullName(),
                link { bundle: InputEditCardDataBundle ->
                    with(bundle) {
                        // with(bundle) lets the properties be read without a bundle prefix. Each
                        // argument binds by parameter name, so reordering InputEditCardNode's
                        // parameters cannot swap these many similar fields. Six text fields go
                        // through orEmpty, so a null in the bundle reaches the node as an empty
                        // value: question, answer, both language ISO codes and both notes. The
                        // three ids, the two modes and isModified pass through as they are. The
                        // InputCardSummaryNode entry below passes the same-named text fields
                        // without orEmpty, so the two screens do not share this null handling.
                        InputEditCardNode(
                            subjectId = subjectId,
                            cardId = cardId,
                            unitId = unitId,
                            question = question.orEmpty(),
                            answer = answer.orEmpty(),
                            questionLanguageIso = questionLanguageIso.orEmpty(),
                            answerLanguageIso = answerLanguageIso.orEmpty(),
                            questionNote = questionNote.orEmpty(),
                            answerNote = answerNote.orEmpty(),
                            cardEditInputMode = cardEditInputMode,
                            cardInputTypeMode = cardInputTypeMode,
                            isModified = isModified
                        )
                    }
                }
            ),
            InputCropImageDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                InputCropImageNode::class.getFullName(),
                link { bundle: InputCropImageDataBundle ->
                    InputCropImageNode(
                        subjectId = bundle.subjectId,
                        cardId = bundle.cardId,
                        imageFile = bundle.imageFile,
                        imageSource = bundle.imageSource
                    )
                }
            ),
            InputCardSummaryDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                InputCardSummaryNode::class.getFullName(),
                link { bundle: InputCardSummaryDataBundle ->
                    InputCardSummaryNode(
                        cardInputTypeMode = bundle.cardInputTypeMode,
                        subjectId = bundle.subjectId,
                        unitId = bundle.unitId,
                        cardId = bundle.cardId,
                        question = bundle.question,
                        questionNote = bundle.questionNote,
                        answer = bundle.answer,
                        answerNote = bundle.answerNote,
                        questionLanguageIso = bundle.questionLanguageIso,
                        answerLanguageIso = bundle.answerLanguageIso,
                        isModified = bundle.isModified,
                    )
                }
            ),
            LibraryDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                LibraryNode::class.getFullName(),
                link { bundle: LibraryDataBundle ->
                    with(bundle) {
                        // Only subjectId is read from the bundle, so LibraryNode gets nothing else
                        // through navigation. with(bundle) lets the property be named without a
                        // prefix, and the named argument binds by parameter name rather than
                        // position.
                        LibraryNode(
                            subjectId = subjectId,
                        )
                    }
                }
            ),
            TestCenterDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                TestCenterNode::class.getFullName(),
                link { bundle: TestCenterDataBundle ->
                    with(bundle) {
                        // Same shape as the library entry: the bundle's subjectId alone reaches
                        // TestCenterNode, passed unchanged. Whatever id the bundle holds,
                        // including one matching no subject, is left for the node to handle.
                        TestCenterNode(
                            subjectId = subjectId,
                        )
                    }
                }
            ),
            TestDetailsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                TestDetailsNode::class.getFullName(),
                link { bundle: TestDetailsDataBundle ->
                    with(bundle) {
                        // Two identifiers are passed, subjectId and testId, both by name, so they
                        // cannot be swapped even if they share a type. No orEmpty is applied here,
                        // unlike several shop and input entries, so the node receives the bundle
                        // values exactly. A testId also travels to PracticeNode and SummaryNode
                        // through their own bundles.
                        TestDetailsNode(
                            subjectId = subjectId,
                            testId = testId
                        )
                    }
                }
            ),
            AcceptTestDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                AcceptTestNode::class.getFullName(),
                link { bundle: AcceptTestDataBundle ->
                    with(bundle) {
                        // Each argument has the same name as the bundle property it reads and is
                        // passed through unchanged.
                        AcceptTestNode(
                            targetLanguageCode = targetLanguageCode,
                            subjectId = subjectId,
                            rid = rid,
                            role = role,
                            extendedDemo = extendedDemo,
                            sharedTestId = sharedTestId,
                            inAppId = inAppId,
                            subjectName = subjectName,
                            cardsCount = cardsCount,
                        )
                    }
                }
            ),

            PracticeDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                PracticeNode::class.getFullName(),
                link { bundle: PracticeDataBundle ->
                    with(bundle) {
                        // All six PracticeNode arguments are passed from the same-named bundle
                        // properties without conversion, including dueCardsCountRegulaPractice as
                        // it is spelled. The names practiceType, subjectId, learningDirection and
                        // selectedCards recur in the MemorizingNode and PracticeSummaryNode
                        // entries, and selectedCards and testId recur in the SummaryNode entry. A
                        // change to how one of these values is shaped therefore has to be matched
                        // in each bundle and entry that carries it.
                        PracticeNode(
                            practiceType = practiceType,
                            subjectId = subjectId,
                            learningDirection = learningDirection,
                            dueCardsCountRegulaPractice = dueCardsCountRegulaPractice,
                            selectedCards = selectedCards,
                            testId = testId
                        )
                    }
                }
            ),
            PracticeSummaryDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                PracticeSummaryNode::class.getFullName(),
                link { bundle: PracticeSummaryDataBundle ->
                    with(bundle) {
                        // PracticeSummaryNode receives cardsCount and wrongCardsCount straight
                        // from the bundle, and the code here does no arithmetic or check on them.
                        // In this bundle the card list is named selectedCardsForPractice, not
                        // selectedCards as in the practice and memorizing bundles. practiceType,
                        // learningDirection and isFirstPractice are passed as they are.
                        PracticeSummaryNode(
                            subjectId = subjectId,
                            cardsCount = cardsCount,
                            wrongCardsCount = wrongCardsCount,
                            selectedCardsForPractice = selectedCardsForPractice,
                            practiceType = practiceType,
                            learningDirection = learningDirection,
                            isFirstPractice = isFirstPractice
                        )
                    }
                }
            ),
            MemorizingDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                MemorizingNode::class.getFullName(),
                link { bundle: MemorizingDataBundle ->
                    MemorizingNode(
                        selectedCards = bundle.selectedCards,
                        practiceType = bundle.practiceType,
                        subjectId = bundle.subjectId,
                        learningDirection = bundle.learningDirection
                    )
                }
            ),
            LeaderboardDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                LeaderboardNode::class.getFullName(),
                link { bundle: LeaderboardDataBundle ->
                    with(bundle) {
                        // LeaderboardNode gets tab plus three school-related values: schoolId,
                        // schoolName and referralId. All four are passed by name and unchanged,
                        // with nothing defaulted here. The school-search entry that follows hands
                        // over the same three school values under the same names but reads no tab.
                        LeaderboardNode(
                            tab = tab, schoolId = schoolId,
                            schoolName = schoolName, referralId = referralId
                        )
                    }
                }
            ),

            LeaderboardSchoolSearchDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                LeaderboardSchoolSearchNode::class.getFullName(),
                link { bundle: LeaderboardSchoolSearchDataBundle ->
                    with(bundle) {
                        // LeaderboardSchoolSearchNode takes schoolId, schoolName and referralId
                        // unchanged from its bundle, each bound by name. No tab is read here,
                        // unlike the leaderboard entry above.
                        LeaderboardSchoolSearchNode(
                            schoolId = schoolId,
                            schoolName = schoolName,
                            referralId = referralId
                        )
                    }
                }
            ),
            FamilyMemberListDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                FamilyMemberListNode::class.getFullName(),
                link { _: FamilyMemberListDataBundle ->
                    FamilyMemberListNode()
                }
            ),

            ParentSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                ParentSettingsNode::class.getFullName(),
                link { bundle: ParentSettingsDataBundle ->
                    with(bundle) {
                        // Only childId is read, and ParentSettingsNode gets it by name and
                        // unchanged. The neighbouring family entries for the member list, child
                        // creation and adding a child ignore their bundles and build nodes with no
                        // arguments. The member-details entry further down reads five child values
                        // and applies orEmpty to childAvatarId.
                        ParentSettingsNode(childId = childId)
                    }
                }
            ),

            CreateChildAccountDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                CreateChildAccountNode::class.getFullName(),
                link { _: CreateChildAccountDataBundle ->
                    CreateChildAccountNode()
                }
            ),

            AddChildAccountDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                AddChildAccountNode::class.getFullName(),
                link { _: AddChildAccountDataBundle ->
                    AddChildAccountNode()
                }
            ),
            MyAccountDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                MyAccountNode::class.getFullName(),
                link { _: MyAccountDataBundle ->
                    MyAccountNode()
                }
            ),
            MyEmailDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                MyEmailNode::class.getFullName(),
                link { _: MyEmailDataBundle ->
                    MyEmailNode()
                }
            ),
            OnboardingLoginDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                OnboardingLoginNode::class.getFullName(),
                link { bundle: OnboardingLoginDataBundle ->
                    OnboardingLoginNode(bundle.email, bundle.password, bundle.postDeeplinkUrl)
                }
            ),
            ProfileDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                ProfileNode::class.getFullName(),
                link { bundle: ProfileDataBundle ->
                    ProfileNode(bundle.isTeacherReprofile)
                }
            ),
            GamesDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                GamesNode::class.getFullName(),
                link { _: GamesDataBundle ->
                    GamesNode()
                }
            ),
            Game2048DataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                Game2048Node::class.getFullName(),
                link { _: Game2048DataBundle ->
                    Game2048Node()
                }
            ),
            GameSummaryDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                GameSummaryNode::class.getFullName(),
                link { bundle: GameSummaryDataBundle ->
                    GameSummaryNode(
                        gameType = bundle.gameType,
                        subjectId = bundle.subjectId.orEmpty(),
                        isWordMatchNormalMode = bundle.isWordMatchNormalMode
                    )
                }
            ),
            GrammarTutorDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                GrammarTutorNode::class.getFullName(),
                link { _: GrammarTutorDataBundle ->
                    GrammarTutorNode()
                }
            ),
            AppSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                AppSettingsNode::class.getFullName(),
                link { _: AppSettingsDataBundle ->
                    AppSettingsNode()
                }
            ),

            GamesSelectSubjectDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                GamesSelectSubjectNode::class.getFullName(),
                link { bundle: GamesSelectSubjectDataBundle ->
                    GamesSelectSubjectNode(
                        gameType = bundle.gameType
                    )
                }
            ),
            GameTrueFalseDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                GameTrueFalseNode::class.getFullName(),
                link { bundle: GameTrueFalseDataBundle ->
                    GameTrueFalseNode(bundle.subjectId)
                }
            ),
            GameWordMatchDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                GameWordMatchNode::class.getFullName(),
                link { bundle: GameWordMatchDataBundle ->
                    GameWordMatchNode(
                        subjectId = bundle.subjectId,
                        isNormalMode = bundle.isNormalMode
                    )
                }
            ),

            UserSourceSurveyDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                UserSourceSurveyNode::class.getFullName(),
                link { _: UserSourceSurveyDataBundle ->
                    UserSourceSurveyNode()
                }
            ),

            GDPRConsentDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                GDPRConsentNode::class.getFullName(),
                link { _: GDPRConsentDataBundle ->
                    GDPRConsentNode()
                }
            ),

            ServerDevSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                ServerDevSettingsNode::class.getFullName(),
                link { _: ServerDevSettingsDataBundle ->
                    ServerDevSettingsNode()
                }
            ),

            ContentDevSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                ContentDevSettingsNode::class.getFullName(),
                link { _: ContentDevSettingsDataBundle ->
                    ContentDevSettingsNode()
                }
            ),

            AchievementsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                AchievementsNode::class.getFullName(),
                link { _: AchievementsDataBundle ->
                    AchievementsNode()
                }
            ),

            BetaFeaturesDevSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                BetaFeaturesDevSettingNode::class.getFullName(),
                link { _: BetaFeaturesDevSettingsDataBundle ->
                    BetaFeaturesDevSettingNode()
                }
            ),

            PackagesAndPricesDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                PackagesAndPricesNode::class.getFullName(),
                link { bundle: PackagesAndPricesDataBundle ->
                    PackagesAndPricesNode(bundle.subscriptionId)
                }
            ),

            AvatarsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                AvatarsNode::class.getFullName(),
                link { _: AvatarsDataBundle ->
                    AvatarsNode()
                }
            ),

            PurchasesDevSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                PurchasesDevSettingsNode::class.getFullName(),
                link { _: PurchasesDevSettingsDataBundle ->
                    PurchasesDevSettingsNode()
                }
            ),

            BasketSummaryDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                BasketSummaryNode::class.getFullName(),
                link { bundle: BasketSummaryDataBundle ->
                    BasketSummaryNode(bundle.inAppId, bundle.coupon.orEmpty(), bundle.withResult)
                }
            ),

            FamilyMemberDetailsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                FamilyMemberDetailsNode::class.getFullName(),
                link { bundle: FamilyMemberDetailsDataBundle ->
                    with(bundle) {
                        // All five child fields come from the bundle: childName, childEmail,
                        // childId, childAvatarId (as avatarId) and isPremium. Nothing is derived
                        // or defaulted here.
                        FamilyMemberDetailsNode(
                            childName = childName,
                            childEmail = childEmail,
                            childId = childId,
                            avatarId = childAvatarId.orEmpty(),
                            isPremium = isPremium
                        )
                    }
                }
            ),
            TeltetecPenConnectionDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                TeltetecPenConnectionNode::class.getFullName(),
                link { bundle: TeltetecPenConnectionDataBundle ->
                    with(bundle) {
                        // TeltetecPenConnectionNode gets selectedHand and writerId unchanged from
                        // its bundle, both by name. The training entry below takes these same two
                        // values plus penId. The Teltetec settings entry at the end reads nothing
                        // from its bundle.
                        TeltetecPenConnectionNode(
                            selectedHand = selectedHand,
                            writerId = writerId
                        )
                    }
                }
            ),
            TeltetecPenTrainingDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                TeltetecPenTrainingNode::class.getFullName(),
                link { bundle: TeltetecPenTrainingDataBundle ->
                    with(bundle) {
                        // TeltetecPenTrainingNode is built from penId, selectedHand and writerId,
                        // each bound by name, so the order written here need not match the
                        // constructor's declared order. This is the last entry that reads bundle
                        // fields. The final settings entry ignores its bundle, and the map ends
                        // right after it.
                        TeltetecPenTrainingNode(
                            penId = penId,
                            selectedHand = selectedHand,
                            writerId = writerId
                        )
                    }
                }
            ),
            TeltetecSettingsDataBundle::class.simpleName!! to QFactoryProvider.NodeInfo(
                TeltetecSettingsNode::class.getFullName(),
                link { _: TeltetecSettingsDataBundle ->
                    TeltetecSettingsNode()
                }
            ),
        )
    }
}
