/*
 * Builds the app's Koin dependency module: one shared image-loader provider, the camera and
 * bar-code helpers, and the node navigator implementations. get() passes two DSL blocks to
 * buildModule. Every registration uses a constructor reference, so Koin fills each constructor
 * argument from other definitions when the object is requested. Only ImageLoaderProvider is a
 * single; everything else is a factory, so each injection point receives a fresh instance.
 */
package de.obviza.ui.di

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.ui.navigation.NavTransitionHolder
import de.obviza.ui.navigation.RootNodeNavigator
import de.obviza.ui.navigation.impl.AcceptTestNodeNavigatorImpl
import de.obviza.ui.navigation.impl.AchievementsNodeNavigatorImpl
import de.obviza.ui.navigation.impl.ActivationNodeNavigatorImpl
import de.obviza.ui.navigation.impl.BasketSummaryNodeNavigatorImpl
import de.obviza.ui.navigation.impl.DeeplinkNodeNavigatorImpl
import de.obviza.ui.navigation.impl.DictionaryNodeNavigatorImpl
import de.obviza.ui.navigation.impl.FamilyNodeNavigatorImpl
import de.obviza.ui.navigation.impl.GamesNodeNavigatorImpl
import de.obviza.ui.navigation.impl.GrammarTutorNodeNavigatorImpl
import de.obviza.ui.navigation.impl.InputNodeNavigatorImpl
import de.obviza.ui.navigation.impl.IntermediateNodeNavigatorImpl
import de.obviza.ui.navigation.impl.LeaderboardNodeNavigatorImpl
import de.obviza.ui.navigation.impl.LearnCenterNodeNavigatorImpl
import de.obviza.ui.navigation.impl.LibraryNodeNavigatorImpl
import de.obviza.ui.navigation.impl.MemorizingNodeNavigatorImpl
import de.obviza.ui.navigation.impl.MoreOptionsNodeNavigatorImpl
import de.obviza.ui.navigation.impl.OnboardingNodeNavigatorImpl
import de.obviza.ui.navigation.impl.PackagesAndPricesNodeNavigatorImpl
import de.obviza.ui.navigation.impl.PracticeNodeNavigatorImpl
import de.obviza.ui.navigation.impl.PracticeSummaryNodeNavigatorImpl
import de.obviza.ui.navigation.impl.ProfileNodeNavigatorImpl
import de.obviza.ui.navigation.impl.ReportsNodeNavigatorImpl
import de.obviza.ui.navigation.impl.RootNodeNavigatorImpl
import de.obviza.ui.navigation.impl.ShopNodeNavigatorImpl
import de.obviza.ui.navigation.impl.SplashNodeNavigatorImpl
import de.obviza.ui.navigation.impl.TeltetecTrainingNodeNavigatorImpl
import de.obviza.ui.navigation.impl.SummaryNodeNavigatorImpl
import de.obviza.ui.navigation.impl.TestCenterNodeNavigatorImpl
import de.obviza.ui.util.ImageLoaderProvider
import de.obviza.ui.util.camera.BarCodeAnalyzerModule
import de.obviza.ui.util.camera.CameraController
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Supplies the Koin Module through get(); how the two blocks are combined is decided by
 * buildModule.
 */
class AndroidAppGlobalModule : GlobalModuleDefinition() {
    // First section: UI utilities; last section (trailing lambda): navigators.
    override fun get(): Module = buildModule(
        {
            // singleOf keeps one instance per Koin context, created on first request, so every
            // consumer shares the same provider.
            singleOf(::ImageLoaderProvider)
            // Factories here mean each request builds a new CameraController or
            // BarCodeAnalyzerModule, so camera objects are never shared between the classes that
            // inject them.
            factoryOf(::CameraController)
            factoryOf(::BarCodeAnalyzerModule)
        }
    ) {
        // As a factory, NavTransitionHolder gives any class that injects it a separate holder
        // instance, not one shared across navigators.
        factoryOf(::NavTransitionHolder)
        // bind receives an interface class only on this line; the other navigators below are
        // registered under their concrete Impl types alone.
        factoryOf(::RootNodeNavigatorImpl).bind(RootNodeNavigator::class)
        // Declaration order among these factories does not change resolution, because Koin looks
        // each definition up by type at request time.
        factoryOf(::SplashNodeNavigatorImpl)
        factoryOf(::OnboardingNodeNavigatorImpl)
        factoryOf(::LearnCenterNodeNavigatorImpl)
        factoryOf(::IntermediateNodeNavigatorImpl)
        factoryOf(::ActivationNodeNavigatorImpl)
        factoryOf(::SummaryNodeNavigatorImpl)
        factoryOf(::MoreOptionsNodeNavigatorImpl)
        factoryOf(::ShopNodeNavigatorImpl)
        factoryOf(::DictionaryNodeNavigatorImpl)
        factoryOf(::InputNodeNavigatorImpl)
        factoryOf(::MemorizingNodeNavigatorImpl)
        factoryOf(::LibraryNodeNavigatorImpl)
        factoryOf(::ReportsNodeNavigatorImpl)
        factoryOf(::PracticeNodeNavigatorImpl)
        factoryOf(::PracticeSummaryNodeNavigatorImpl)
        factoryOf(::TestCenterNodeNavigatorImpl)
        factoryOf(::LeaderboardNodeNavigatorImpl)
        factoryOf(::DeeplinkNodeNavigatorImpl)
        factoryOf(::ProfileNodeNavigatorImpl)
        factoryOf(::GamesNodeNavigatorImpl)
        factoryOf(::GrammarTutorNodeNavigatorImpl)
        factoryOf(::AchievementsNodeNavigatorImpl)
        factoryOf(::PackagesAndPricesNodeNavigatorImpl)
        factoryOf(::BasketSummaryNodeNavigatorImpl)
        factoryOf(::TeltetecTrainingNodeNavigatorImpl)
        factoryOf(::AcceptTestNodeNavigatorImpl)
        factoryOf(::FamilyNodeNavigatorImpl)
    }
}
