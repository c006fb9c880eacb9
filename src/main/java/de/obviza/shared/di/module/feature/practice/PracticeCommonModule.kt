/*
 * Defines how Koin builds the practice feature's subject mapper and its three operators. get()
 * returns the Module that buildModule makes, with the mapper factory given in the mappers block
 * and the operator factories in the trailing block. Each operator factory pulls its collaborators
 * from the container, one by one, and passes them to the constructor by name. Because every entry
 * is a factory, Koin builds a new instance on each request.
 */
package de.obviza.shared.di.module.feature.practice

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.annotation.CardAnnotationDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardRemoteDataManager
import de.obviza.shared.data.data_manager.card.ReportCardRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.mapper.practice.PracticeSubjectModelMapper
import de.obviza.shared.data.mapper.practice.practice.PracticeAudioModelMapper
import de.obviza.shared.data.repository.practice.operator.PracticeAnnotationOperator
import de.obviza.shared.data.repository.practice.operator.PracticeCommonOperator
import de.obviza.shared.data.repository.practice.operator.PracticeReportCardOperator
import de.obviza.shared.data.util.validator.AnnotationValidator
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import org.koin.core.module.Module

class PracticeCommonModule : DependencyModuleDefinition() {

    /**
     * Koin calls this override to obtain the module.
     */
    override fun get(): Module = buildModule(
        mappers = {
            factory {
                // Takes no constructor arguments, so each request simply builds a new mapper.
                PracticeSubjectModelMapper()
            }
        }
    ) {
        // Builds the annotation operator from seven collaborators, and all of them are resolved
        // before the constructor runs.
        factory {
            // The declared type on each local is what tells the reified get() which binding to
            // look up; without it, the call cannot infer a type.
            val cardDataManager: CardDataManager = get()
            val cardAnnotationDataManager: CardAnnotationDataManager = get()
            val dateTimeManager: DateTimeManager = get()
            val appSettingsManager: AppSettingsManager = get()
            val annotationValidator: AnnotationValidator = get()
            val analyticsManager: AnalyticsManager = get()
            // The local name differs from the constructor parameter, so the named argument below
            // maps eventProvider to amplitudeEventProvider.
            val eventProvider: AmplitudeEventProvider = get()
            PracticeAnnotationOperator(
                cardDataManager = cardDataManager,
                cardAnnotationDataManager = cardAnnotationDataManager,
                dateTimeManager = dateTimeManager,
                appSettingsManager = appSettingsManager,
                annotationValidator = annotationValidator,
                analyticsManager = analyticsManager,
                amplitudeEventProvider = eventProvider
            )
        }
        factory {
            val subjectDataManager: SubjectDataManager = get()
            // This resolves the mapper registered in the mappers block above, so that factory and
            // this one must live in the same container.
            val practiceSubjectModelMapper: PracticeSubjectModelMapper = get()
            val mediaDataManager: MediaDataManager = get()
            val userSettingsManager: UserSettingsManager = get()
            val cardRemoteDataManager: CardRemoteDataManager = get()
            val practiceAudioModelMapper: PracticeAudioModelMapper = get()
            val cardManager: CardManager = get()
            val analyticsManager: AnalyticsManager = get()
            // Analytics collaborators are resolved here the same way as for the annotation
            // operator, but each operator gets its own lookup.
            val eventProvider: AmplitudeEventProvider = get()
            PracticeCommonOperator(
                subjectDataManager = subjectDataManager,
                practiceSubjectModelMapper = practiceSubjectModelMapper,
                mediaDataManager = mediaDataManager,
                userSettingsManager = userSettingsManager,
                cardRemoteDataManager = cardRemoteDataManager,
                practiceAudioModelMapper = practiceAudioModelMapper,
                cardManager = cardManager,
                analyticsManager = analyticsManager,
                amplitudeEventProvider = eventProvider
            )
        }
        // The report card operator needs only the remote report data manager and the resources
        // manager.
        factory {
            val reportCardRemoteDataManager: ReportCardRemoteDataManager = get()
            val resourcesManager: ResourcesManager = get()
            PracticeReportCardOperator(
                reportCardRemoteDataManager = reportCardRemoteDataManager,
                resourcesManager = resourcesManager
            )
        }
    }
}
