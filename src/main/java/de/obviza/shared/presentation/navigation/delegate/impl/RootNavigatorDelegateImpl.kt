/*
 * Combines per-feature navigation handlers into one object that a caller can use through a single
 * RootNavigatorDelegate reference. Every call made on the combined object for a member of one of
 * the 27 feature interfaces is forwarded by Kotlin class delegation to the instance passed for
 * that interface. There is no shared state or call order here: each forwarded call reaches only
 * its own delegate. The forwarding targets are fixed when the constructor runs.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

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
import de.obviza.shared.presentation.navigation.delegate.RootNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.SplashNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.TeltetecTrainingNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.SummaryNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.TestCenterNavigatorDelegate

/**
 * The constructor parameters are plain parameters, not properties, so each delegate is captured
 * once at construction and can't be swapped later. To add a feature, add its interface, a
 * constructor parameter and a matching `by` clause; their order has no effect on behaviour. If two
 * delegated interfaces declare the same member, Kotlin refuses to compile until this class
 * overrides it explicitly. Any abstract member of RootNavigatorDelegate that the delegated
 * interfaces don't cover must also be written here. An override added in this class is not seen by
 * the delegates, because their calls on `this` still reach their own implementation.
 */
class RootNavigatorDelegateImpl(
    summaryNavigatorDelegate: SummaryNavigatorDelegate,
    splashNavigatorDelegate: SplashNavigatorDelegate,
    shopNavigatorDelegate: ShopNavigatorDelegate,
    onboardingNavigatorDelegate: OnboardingNavigatorDelegate,
    moreOptionsNavigatorDelegate: MoreOptionsNavigatorDelegate,
    learnCenterNavigatorDelegate: LearnCenterNavigatorDelegate,
    intermediateNavigatorDelegate: IntermediateNavigatorDelegate,
    dictionaryNavigatorDelegate: DictionaryNavigatorDelegate,
    activationNavigatorDelegate: ActivationNavigatorDelegate,
    inputNavigatorDelegate: InputNavigatorDelegate,
    memorizingNavigatorDelegate: MemorizingNavigatorDelegate,
    libraryNavigatorDelegate: LibraryNavigatorDelegate,
    practiceNavigatorDelegate: PracticeNavigatorDelegate,
    reportsNavigatorDelegate: ReportsNavigatorDelegate,
    practiceSummaryNavigatorDelegate: PracticeSummaryNavigatorDelegate,
    testCenterNavigatorDelegate: TestCenterNavigatorDelegate,
    leaderboardNavigatorDelegate: LeaderboardNavigatorDelegate,
    deeplinkNavigatorDelegate: DeeplinkNavigatorDelegate,
    profileNavigatorDelegate: ProfileNavigatorDelegate,
    gamesNavigatorDelegate: GamesNavigatorDelegate,
    grammarTutorNavigatorDelegate: GrammarTutorNavigatorDelegate,
    achievementsNavigatorDelegate: AchievementsNavigatorDelegate,
    packagesAndPricesNavigatorDelegate: PackagesAndPricesNavigatorDelegate,
    basketSummaryNavigatorDelegate: BasketSummaryNavigatorDelegate,
    acceptTestNavigatorDelegate: AcceptTestNavigatorDelegate,
    familyNavigatorDelegate: FamilyNavigatorDelegate,
    teltetecTrainingNavigatorDelegate: TeltetecTrainingNavigatorDelegate
) : RootNavigatorDelegate,
    SummaryNavigatorDelegate by summaryNavigatorDelegate,
    SplashNavigatorDelegate by splashNavigatorDelegate,
    ShopNavigatorDelegate by shopNavigatorDelegate,
    OnboardingNavigatorDelegate by onboardingNavigatorDelegate,
    MoreOptionsNavigatorDelegate by moreOptionsNavigatorDelegate,
    LearnCenterNavigatorDelegate by learnCenterNavigatorDelegate,
    IntermediateNavigatorDelegate by intermediateNavigatorDelegate,
    DictionaryNavigatorDelegate by dictionaryNavigatorDelegate,
    ActivationNavigatorDelegate by activationNavigatorDelegate,
    InputNavigatorDelegate by inputNavigatorDelegate,
    MemorizingNavigatorDelegate by memorizingNavigatorDelegate,
    LibraryNavigatorDelegate by libraryNavigatorDelegate,
    PracticeNavigatorDelegate by practiceNavigatorDelegate,
    ReportsNavigatorDelegate by reportsNavigatorDelegate,
    PracticeSummaryNavigatorDelegate by practiceSummaryNavigatorDelegate,
    TestCenterNavigatorDelegate by testCenterNavigatorDelegate,
    LeaderboardNavigatorDelegate by leaderboardNavigatorDelegate,
    DeeplinkNavigatorDelegate by deeplinkNavigatorDelegate,
    ProfileNavigatorDelegate by profileNavigatorDelegate,
    GamesNavigatorDelegate by gamesNavigatorDelegate,
    GrammarTutorNavigatorDelegate by grammarTutorNavigatorDelegate,
    AchievementsNavigatorDelegate by achievementsNavigatorDelegate,
    PackagesAndPricesNavigatorDelegate by packagesAndPricesNavigatorDelegate,
    BasketSummaryNavigatorDelegate by basketSummaryNavigatorDelegate,
    AcceptTestNavigatorDelegate by acceptTestNavigatorDelegate,
    FamilyNavigatorDelegate by familyNavigatorDelegate,
    TeltetecTrainingNavigatorDelegate by teltetecTrainingNavigatorDelegate
