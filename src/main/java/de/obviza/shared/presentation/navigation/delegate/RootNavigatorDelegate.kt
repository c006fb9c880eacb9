/*
 * Merges the per-area navigator delegates into one interface, so a single implementing class must
 * provide every navigate and popBack method declared by the listed parents.
 */
package de.obviza.shared.presentation.navigation.delegate

/**
 * A method added to any listed parent becomes a member that every concrete implementer of this
 * interface must override, unless that method is given a body.
 */
interface RootNavigatorDelegate : SplashNavigatorDelegate,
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
    TeltetecTrainingNavigatorDelegate
