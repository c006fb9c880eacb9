/*
 * Exposes the 27-argument RootNavigatorDelegateImpl constructor as a singleton function object of
 * arity 27. It extends FunctionReferenceImpl with the JVM constructor name and descriptor and
 * implements FunctionN. A caller that holds it as an untyped function passes one array to the
 * vararg invoke. That method checks the count, casts each element to its delegate type and hands
 * off to the typed invoke, which calls the constructor and returns a new RootNavigatorDelegateImpl
 * each time. The object holds nothing between calls, and the navigator delegates are passed
 * through as the same instances they arrive as.
 */
package de.obviza.shared.di.module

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
import de.obviza.shared.presentation.navigation.delegate.impl.RootNavigatorDelegateImpl

import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.FunctionReferenceImpl

// Constructor reference to RootNavigatorDelegateImpl taking its 27 navigator delegates.
internal object RootNavigatorDelegateImplConstructor : FunctionReferenceImpl(
    27,
    RootNavigatorDelegateImpl::class.java,
    "<init>",
    "<init>(Lde/obviza/shared/presentation/navigation/delegate/SummaryNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/SplashNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/ShopNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/OnboardingNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/MoreOptionsNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/LearnCenterNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/IntermediateNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/DictionaryNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/ActivationNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/InputNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/MemorizingNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/LibraryNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/PracticeNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/ReportsNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/PracticeSummaryNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/TestCenterNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/LeaderboardNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/DeeplinkNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/ProfileNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/GamesNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/GrammarTutorNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/AchievementsNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/PackagesAndPricesNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/BasketSummaryNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/AcceptTestNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/FamilyNavigatorDelegate;" +
        "Lde/obviza/shared/presentation/navigation/delegate/TeltetecTrainingNavigatorDelegate;" +
        ")V",
    0
), FunctionN<Any?> {
    // Typed entry point. Because it is an operator, the object can be called like the
    // RootNavigatorDelegateImpl constructor, with no array and no casts, and each delegate is
    // forwarded in the same position. The order runs from SummaryNavigatorDelegate to
    // TeltetecTrainingNavigatorDelegate. It matches the descriptor string given to
    // FunctionReferenceImpl and the indices in the vararg overload. A delegate that is added or
    // moved has to change in all three places and in the arity 27.
    operator fun invoke(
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
    ): RootNavigatorDelegateImpl = RootNavigatorDelegateImpl(
        summaryNavigatorDelegate,
        splashNavigatorDelegate,
        shopNavigatorDelegate,
        onboardingNavigatorDelegate,
        moreOptionsNavigatorDelegate,
        learnCenterNavigatorDelegate,
        intermediateNavigatorDelegate,
        dictionaryNavigatorDelegate,
        activationNavigatorDelegate,
        inputNavigatorDelegate,
        memorizingNavigatorDelegate,
        libraryNavigatorDelegate,
        practiceNavigatorDelegate,
        reportsNavigatorDelegate,
        practiceSummaryNavigatorDelegate,
        testCenterNavigatorDelegate,
        leaderboardNavigatorDelegate,
        deeplinkNavigatorDelegate,
        profileNavigatorDelegate,
        gamesNavigatorDelegate,
        grammarTutorNavigatorDelegate,
        achievementsNavigatorDelegate,
        packagesAndPricesNavigatorDelegate,
        basketSummaryNavigatorDelegate,
        acceptTestNavigatorDelegate,
        familyNavigatorDelegate,
        teltetecTrainingNavigatorDelegate
    )

    // FunctionN entry point for callers that see only an untyped function of 27 arguments. The
    // array is read by position, so it must follow the same order as the typed overload. The
    // narrowed return type lets a caller that knows this object use the result without casting it
    // from Any?. The inner call binds to the typed invoke only because each cast yields exactly
    // that overload's parameter type. A cast to any other type would leave only this vararg method
    // applicable, and the call would recurse into itself.
    override fun invoke(vararg args: Any?): RootNavigatorDelegateImpl {
        // Rejects any array whose length is not 27 with IllegalArgumentException, before any
        // element is touched. Without this check, an array of 26 would fail only at args[26] with
        // an index error, and an array of 28 would build a delegate while its element at index 27
        // went unread. An empty array is also rejected here, not at args[0].
        require(args.size == 27) { "Expected 27 arguments" }
        // Index i is cast to the type of parameter i. For example, 0 is cast to
        // SummaryNavigatorDelegate, 17 to DeeplinkNavigatorDelegate and 26 to
        // TeltetecTrainingNavigatorDelegate. All casts run before the constructor is called, so a
        // null or mistyped element throws and no RootNavigatorDelegateImpl is built. Two swapped
        // elements are caught by the casts unless one object also implements the other's type.
        return invoke(
            args[0] as SummaryNavigatorDelegate,
            args[1] as SplashNavigatorDelegate,
            args[2] as ShopNavigatorDelegate,
            args[3] as OnboardingNavigatorDelegate,
            args[4] as MoreOptionsNavigatorDelegate,
            args[5] as LearnCenterNavigatorDelegate,
            args[6] as IntermediateNavigatorDelegate,
            args[7] as DictionaryNavigatorDelegate,
            args[8] as ActivationNavigatorDelegate,
            args[9] as InputNavigatorDelegate,
            args[10] as MemorizingNavigatorDelegate,
            args[11] as LibraryNavigatorDelegate,
            args[12] as PracticeNavigatorDelegate,
            args[13] as ReportsNavigatorDelegate,
            args[14] as PracticeSummaryNavigatorDelegate,
            args[15] as TestCenterNavigatorDelegate,
            args[16] as LeaderboardNavigatorDelegate,
            args[17] as DeeplinkNavigatorDelegate,
            args[18] as ProfileNavigatorDelegate,
            args[19] as GamesNavigatorDelegate,
            args[20] as GrammarTutorNavigatorDelegate,
            args[21] as AchievementsNavigatorDelegate,
            args[22] as PackagesAndPricesNavigatorDelegate,
            args[23] as BasketSummaryNavigatorDelegate,
            args[24] as AcceptTestNavigatorDelegate,
            args[25] as FamilyNavigatorDelegate,
            args[26] as TeltetecTrainingNavigatorDelegate
        )
    }
}
