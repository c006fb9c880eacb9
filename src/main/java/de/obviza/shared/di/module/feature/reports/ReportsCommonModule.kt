/*
 * Registers the Koin definitions shared across reports features, with no bundle or imprint
 * attached.
 */
package de.obviza.shared.di.module.feature.reports

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.reports.ReportsRemoteDataManager
import de.obviza.shared.data.mapper.reports.ReportsDailyCardsLimitInfoMapper
import de.obviza.shared.data.repository.reports.ReportsRepositoryImpl
import de.obviza.shared.domain.repository.ReportsRepository
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

internal class ReportsCommonModule : DependencyModuleDefinition() {
    /**
     * The mapper and remote data manager are rebuilt on every request, while the repository is a
     * single instance exposed under the ReportsRepository interface, so every consumer of that
     * interface gets the same object.
     */
    override fun get(): Module = buildModule(
        mappers = {
            factoryOf(::ReportsDailyCardsLimitInfoMapper)
        },
        dataManagers = {
            factoryOf(::ReportsRemoteDataManager)
        },
        repositories = {
            singleOf(::ReportsRepositoryImpl)
                .bind(ReportsRepository::class)
        },
    )
}
