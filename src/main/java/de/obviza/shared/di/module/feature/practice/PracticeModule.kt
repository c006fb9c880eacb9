/*
 * Wires the practice feature into the dependency container: answer-compare manager, practice
 * mappers, the practice data store and the practice view model. The chain runs from
 * PracticeAnswerCompareResultMapper into AnswerCompareManagerImpl, from that manager and the card,
 * settings and operation mappers into PracticeDataStoreImpl, and from that store into
 * PracticeViewModel. Each constructor argument is filled by a get() lookup. Arguments with no
 * registration in this module must resolve from another module, such as the two listed in
 * dependsOn.
 */
package de.obviza.shared.di.module.feature.practice

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.practice.practice.PracticeDataStoreImpl
import de.obviza.shared.data.manager.AnswerCompareManagerImpl
import de.obviza.shared.data.mapper.practice.practice.PracticeAnswerCompareResultMapper
import de.obviza.shared.data.mapper.practice.practice.PracticeAudioModelMapper
import de.obviza.shared.data.mapper.practice.practice.PracticeCardModelMapper
import de.obviza.shared.data.mapper.practice.practice.PracticeCardOperationMapper
import de.obviza.shared.data.mapper.practice.practice.PracticeSettingsModelMapper
import de.obviza.shared.di.module.feature.teltetec.TeltetecCommonModule
import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.manager.AnswerCompareManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewModel
import kotlin.reflect.KClass

/**
 * The module is tied to the imprint carried by the given bundle; nothing else from the bundle is
 * kept.
 */
internal class PracticeModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(
    imprint = bundle.imprint
) {

    /**
     * Each pair holds a module class and a lambda that builds it, so callers can key on the class
     * without creating the module. Construction waits until the lambda is invoked.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        TeltetecCommonModule::class to { TeltetecCommonModule() },
        PracticeCommonModule::class to { PracticeCommonModule() }
    )

    /**
     * Registrations are grouped by kind into the managers, mappers, dataStores and viewModels
     * blocks.
     */
    override fun get() = buildModule(
        managers = {
            single {
                // Depends on PracticeAnswerCompareResultMapper, which is registered in the mappers
                // block below. The bind makes the instance reachable under the
                // AnswerCompareManager interface, the type that PracticeDataStoreImpl asks for.
                AnswerCompareManagerImpl(
                    practiceAnswerCompareResultMapper = get()
                )
            } bind AnswerCompareManager::class
        },
        mappers = {
            factory {
                // Nothing in this module consumes this mapper.
                PracticeAudioModelMapper()
            }

            factory {
                // Consumed by PracticeDataStoreImpl through its cardPracticeCardModelMapper
                // argument.
                PracticeCardModelMapper(
                    cardManager = get(),
                    dateManager = get(),
                    sharedHtmlSourceCreator = get()
                )
            }

            factory {
                PracticeSettingsModelMapper()
            }

            factory {
                // Consumed by PracticeDataStoreImpl as practiceCardOperationMapper.
                PracticeCardOperationMapper(
                    dateTimeManager = get()
                )
            }

            factory {
                // Needed by AnswerCompareManagerImpl above.
                PracticeAnswerCompareResultMapper()
            }
        },
        dataStores = {
            single {
                // The bind exposes this implementation as PracticeDataStore, the type
                // PracticeViewModel requests. Renaming or dropping that bind would leave the view
                // model without a match.
                PracticeDataStoreImpl(
                    cardDataManager = get(),
                    dateTimeManager = get(),
                    phaseDataManager = get(),
                    subjectDataManager = get(),
                    activationStatusDataManager = get(),
                    learningProgressDataManager = get(),
                    cardHistoryDataManager = get(),
                    cardPracticeCardModelMapper = get(),
                    practiceSettingsModelMapper = get(),
                    userSettingsManager = get(),
                    subjectMetadataDataManager = get(),
                    cardMetadataManager = get(),
                    practiceCardOperationMapper = get(),
                    appSettingsManager = get(),
                    answerCompareManager = get(),
                    testResultDataManager = get(),
                    gameAccessDataManager = get(),
                    notificationManager = get(),
                    syncJobDataManager = get(),
                    audioPlayerManager = get(),
                    analyticsManager = get(),
                    amplitudeEventProvider = get(),
                    achievementDataManager = get(),
                    achievementEventDataManager = get(),
                    userMetricDataManager = get(),
                    practiceCommonOperator = get(),
                    practiceAnnotationOperator = get(),
                    practiceReportCardOperator = get(),
                    teltetecPenManager = get(),
                    userRoleDataManager = get(),
                    teltetecPenOperator = get(),
                    teltetecPenDataManager = get(),
                    dispatcherProvider = get()
                )
            } bind PracticeDataStore::class
        },
        viewModels = {
            factory {
                // Gets its data only through the PracticeDataStore interface bound above.
                PracticeViewModel(
                    practiceDataStore = get(),
                    dispatcherProvider = get()
                )
            }
        }
    )
}
