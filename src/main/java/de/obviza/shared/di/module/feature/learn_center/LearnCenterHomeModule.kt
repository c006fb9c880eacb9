/*
 * Registers the learn center home screen's dependencies with Koin: ten banner helpers, three model
 * mappers, a banner data manager, the banner repository, the learn center data store and the view
 * model. The objects are grouped by layer through buildModule. Shop common definitions are
 * declared as a dependency so that types they provide can be injected here. Koin fills each
 * constructor from the graph when the object is first resolved, so a missing binding fails at
 * runtime, not at compile time.
 */
package de.obviza.shared.di.module.feature.learn_center

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.banner.BannerDataManager
import de.obviza.shared.data.data_store.learn_center.LearnCenterDataStoreImpl
import de.obviza.shared.data.mapper.learn_center.LearnCenterFavoriteMetricModelMapper
import de.obviza.shared.data.mapper.learn_center.LearnCenterSubjectModelMapper
import de.obviza.shared.data.mapper.learn_center.LearnCenterUserModelMapper
import de.obviza.shared.data.repository.banner.LearnCenterBannerRepositoryImpl
import de.obviza.shared.data.repository.banner.helper.impl.AddEmailBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.ClientFeedbackBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.DefaultBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.FinishFirstPracticeBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.FreeContentBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.LearnTodayBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.PremiumExpiredBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.PremiumTrialBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.TeacherReprofileBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.WelcomeBannerHelper
import de.obviza.shared.di.module.feature.shop.ShopCommonModule
import de.obviza.shared.domain.data_store.learn_center.LearnCenterDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.repository.banner.LearnCenterBannerRepository
import de.obviza.shared.presentation.viewmodel.learn_center.LearnCenterViewModel
import kotlin.reflect.KClass
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * The bundle is read only for its imprint, which is passed to the base class and not kept here.
 */
class LearnCenterHomeModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each pair holds a class key and a lambda, so a ShopCommonModule is built only when the
     * caller invokes the lambda.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
        listOf(ShopCommonModule::class to { ShopCommonModule() })

    /**
     * factoryOf gives a new instance on every lookup, so helpers, mappers, the data manager and
     * the view model keep no state between lookups. singleOf shares one repository and one data
     * store per Koin context. bind also registers those singletons under their interface, so
     * asking for the interface returns that same instance.
     */
    override fun get(): Module = buildModule(
        helpers = {
            factoryOf(::AddEmailBannerHelper)
            factoryOf(::ClientFeedbackBannerHelper)
            factoryOf(::FinishFirstPracticeBannerHelper)
            factoryOf(::FreeContentBannerHelper)
            factoryOf(::LearnTodayBannerHelper)
            factoryOf(::PremiumExpiredBannerHelper)
            factoryOf(::PremiumTrialBannerHelper)
            factoryOf(::TeacherReprofileBannerHelper)
            factoryOf(::WelcomeBannerHelper)
            factoryOf(::DefaultBannerHelper)
        },
        mappers = {
            factoryOf(::LearnCenterSubjectModelMapper)
            factoryOf(::LearnCenterFavoriteMetricModelMapper)
            factoryOf(::LearnCenterUserModelMapper)
        },
        dataManagers = {
            factoryOf(::BannerDataManager)
        },
        repositories = {
            singleOf(::LearnCenterBannerRepositoryImpl).bind(LearnCenterBannerRepository::class)
        },
        dataStores = {
            singleOf(::LearnCenterDataStoreImpl).bind(LearnCenterDataStore::class)
        },
        viewModels = {
            factoryOf(::LearnCenterViewModel)
        },
    )
}
