/*
 * Koin definition that gathers the navigator delegates from the scope and hands them to a
 * caller-supplied factory, returning whatever object that factory builds. Because the factory
 * takes 27 arguments, more than the 22 that Kotlin's numbered function interfaces cover, it is
 * typed as FunctionN, whose invoke takes its arguments as a vararg. This erases every argument
 * type, so the compiler cannot check that the factory expects these delegates or this order. The
 * result is typed Any, so the code that registers or consumes this definition must know the
 * concrete type and cast to it. Adding, removing or reordering a delegate here requires the same
 * change in the factory.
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
import kotlin.jvm.functions.FunctionN
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The factory receives the 27 delegates positionally; if its arity or parameter types do not
 * match, the mismatch only shows up at runtime when Koin calls invoke, not at compile time.
 */
class NavigatorDelegatesDefinition(private val factory: FunctionN<Any>) : (Scope, ParametersHolder) -> Any {
    /**
     * The order is fixed and does not follow the imports: SummaryNavigatorDelegate is first and
     * TeltetecTrainingNavigatorDelegate is last. Each lookup throws if its delegate has no
     * binding, which aborts the whole construction before the factory runs.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = factory.invoke(
        scope.get<SummaryNavigatorDelegate>(),
        scope.get<SplashNavigatorDelegate>(),
        scope.get<ShopNavigatorDelegate>(),
        scope.get<OnboardingNavigatorDelegate>(),
        scope.get<MoreOptionsNavigatorDelegate>(),
        scope.get<LearnCenterNavigatorDelegate>(),
        scope.get<IntermediateNavigatorDelegate>(),
        scope.get<DictionaryNavigatorDelegate>(),
        scope.get<ActivationNavigatorDelegate>(),
        scope.get<InputNavigatorDelegate>(),
        scope.get<MemorizingNavigatorDelegate>(),
        scope.get<LibraryNavigatorDelegate>(),
        scope.get<PracticeNavigatorDelegate>(),
        scope.get<ReportsNavigatorDelegate>(),
        scope.get<PracticeSummaryNavigatorDelegate>(),
        scope.get<TestCenterNavigatorDelegate>(),
        scope.get<LeaderboardNavigatorDelegate>(),
        scope.get<DeeplinkNavigatorDelegate>(),
        scope.get<ProfileNavigatorDelegate>(),
        scope.get<GamesNavigatorDelegate>(),
        scope.get<GrammarTutorNavigatorDelegate>(),
        scope.get<AchievementsNavigatorDelegate>(),
        scope.get<PackagesAndPricesNavigatorDelegate>(),
        scope.get<BasketSummaryNavigatorDelegate>(),
        scope.get<AcceptTestNavigatorDelegate>(),
        scope.get<FamilyNavigatorDelegate>(),
        scope.get<TeltetecTrainingNavigatorDelegate>(),
    )
}
