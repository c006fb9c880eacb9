/*
 * Registers the achievements feature's dependencies for Koin, grouped into the mappers, data
 * store, interactors and view model slots that buildModule takes. Each entry is a constructor
 * reference, so Koin fills every constructor parameter from other definitions when the type is
 * first requested. This includes the mappers a data store might need and the interactors a view
 * model might need.
 */
package de.obviza.shared.di.module.feature.achievements

import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.achievements.AchievementsDataStoreImpl
import de.obviza.shared.data.mapper.achievements.AchievementGroupModelMapper
import de.obviza.shared.data.mapper.achievements.AchievementModelMapper
import de.obviza.shared.data.mapper.achievements.AchievementsImportantMetricModelMapper
import de.obviza.shared.data.mapper.achievements.AchievementsUserMetricModelMapper
import de.obviza.shared.domain.data_store.achievements.AchievementsDataStore
import de.obviza.shared.domain.interactor.achievements.AchievementLinkDataBundleGetInteractor
import de.obviza.shared.domain.interactor.achievements.AchievementsAllMetricsFlowInteractor
import de.obviza.shared.domain.interactor.achievements.AchievementsAllMetricsLoaderInteractor
import de.obviza.shared.domain.interactor.achievements.AchievementsListFlowInteractor
import de.obviza.shared.domain.interactor.achievements.AchievementsMarkMetricFavoriteSetInteractor
import de.obviza.shared.domain.interactor.achievements.AchievementsMetricsHeaderFlowInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.achievements.AchievementsViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint goes to the superclass constructor; the bundle itself is not stored as
 * a property, so nothing else in the class can read it.
 */
class AchievementsModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * The expression body runs buildModule again on every call to get. The data store uses
     * singleOf, so a given Koin context shares one instance, and bind also makes it resolvable as
     * the AchievementsDataStore interface. Every other entry uses factoryOf and creates a fresh
     * instance for each injection.
     */
    override fun get(): Module = buildModule(
        mappers = {
            factoryOf(::AchievementsImportantMetricModelMapper)
            factoryOf(::AchievementsUserMetricModelMapper)
            factoryOf(::AchievementGroupModelMapper)
            factoryOf(::AchievementModelMapper)
        },
        dataStore = {
            singleOf(::AchievementsDataStoreImpl) bind AchievementsDataStore::class
        },
        interactors = {
            factoryOf(::AchievementsAllMetricsLoaderInteractor)
            factoryOf(::AchievementsMarkMetricFavoriteSetInteractor)
            factoryOf(::AchievementsMetricsHeaderFlowInteractor)
            factoryOf(::AchievementsAllMetricsFlowInteractor)
            factoryOf(::AchievementsListFlowInteractor)
            factoryOf(::AchievementLinkDataBundleGetInteractor)
        },
        viewModels = {
            factoryOf(::AchievementsViewModel)
        }
    )
}
