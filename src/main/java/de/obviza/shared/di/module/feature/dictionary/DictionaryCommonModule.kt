/*
 * Registers the shared dictionary dependencies in Koin through buildModule, grouped by layer: two
 * mappers, a remote data manager, a repository and two interactors. The repository is the only
 * single shared instance and is bound to DictionaryRepository; every other entry is a factory that
 * builds a new object on each resolution.
 */
package de.obviza.shared.di.module.feature.dictionary

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.dictionary.DictionaryRemoteDataManager
import de.obviza.shared.data.mapper.dictionary.DictionaryCopyrightMapper
import de.obviza.shared.data.mapper.dictionary.DictionaryUserLanguagesMapper
import de.obviza.shared.data.repository.DictionaryRepositoryImpl
import de.obviza.shared.domain.interactor.dictionary.DictionaryCopyrightGetInteractor
import de.obviza.shared.domain.interactor.dictionary.DictionarySelectedLanguagesGetInteractor
import de.obviza.shared.domain.repository.DictionaryRepository
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

internal class DictionaryCommonModule : DependencyModuleDefinition() {

    /**
     * factoryOf and singleOf resolve constructor parameters from the container, so each listed
     * class's own dependencies must be registered here or in another loaded module.
     */
    override fun get() = buildModule(
        mappers = {
            factoryOf(::DictionaryCopyrightMapper)
            factoryOf(::DictionaryUserLanguagesMapper)
        },
        remote = {
            factoryOf(::DictionaryRemoteDataManager)
        },
        repos = {
            singleOf(::DictionaryRepositoryImpl) bind DictionaryRepository::class
        },
        domain = {
            factoryOf(::DictionarySelectedLanguagesGetInteractor)
            factoryOf(::DictionaryCopyrightGetInteractor)
        },
    )

}
