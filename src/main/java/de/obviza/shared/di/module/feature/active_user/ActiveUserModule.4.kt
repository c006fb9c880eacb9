package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.di.module.core.singleOf25
import de.obviza.shared.data.processor.AchievementEventProcessor
import de.obviza.shared.data.processor.AchievementGroupProcessor
import de.obviza.shared.data.processor.AchievementMediaProcessor
import de.obviza.shared.data.processor.AchievementProcessor
import de.obviza.shared.data.processor.AnnotationProcessor
import de.obviza.shared.data.processor.CardHistoryProcessor
import de.obviza.shared.data.processor.CardLearningProgressProcessor
import de.obviza.shared.data.processor.CardMetadataProcessor
import de.obviza.shared.data.processor.CardProcessor
import de.obviza.shared.data.processor.GdprStatusProcessor
import de.obviza.shared.data.processor.JossoInfoProcessor
import de.obviza.shared.data.processor.MediaGetProcessor
import de.obviza.shared.data.processor.MediaPutProcessor
import de.obviza.shared.data.processor.PreferencesProcessor
import de.obviza.shared.data.processor.PurchaseProcessor
import de.obviza.shared.data.processor.TeltetecPenProcessor
import de.obviza.shared.data.processor.SubjectMetadataProcessor
import de.obviza.shared.data.processor.SubjectProcessor
import de.obviza.shared.data.processor.SyncJobProcessor
import de.obviza.shared.data.processor.TestProcessor
import de.obviza.shared.data.processor.TestResultProcessor
import de.obviza.shared.data.processor.UnitProcessor
import de.obviza.shared.data.processor.UnknownContentProcessor
import de.obviza.shared.data.processor.UserMetricPreferencesProcessor
import de.obviza.shared.data.processor.UserMetricProcessor
import de.obviza.shared.data.processor.handler.ProcessorsHandlerImpl
import de.obviza.shared.domain.processor.ProcessorsHandler
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf

/**
 * Koin module with the dependencies that belong to an active user session. This file shows only
 * the sync processors and the handler that exposes them.
 */
class ActiveUserModule : DependencyModuleDefinition() {

    // Registers the sync data processors and their handler as singletons.
    private fun Module.syncProcessors() {
        // Koin's own singleOf overloads stop at 22 constructor parameters, so the handler needs
        // the 25-parameter helper. Binding it to ProcessorsHandler lets callers ask for the
        // interface, not the implementation. Koin resolves singletons when they are first
        // requested, so declaring the handler before the processors it may depend on is fine.
        singleOf25(::ProcessorsHandlerImpl).bind(ProcessorsHandler::class)

        // Each processor is a singleton, so every consumer in this scope shares the same instance
        // and any state it holds.
        singleOf(::SyncJobProcessor)
        singleOf(::JossoInfoProcessor)
        singleOf(::PreferencesProcessor)
        singleOf(::SubjectProcessor)
        singleOf(::UnknownContentProcessor)
        singleOf(::SubjectMetadataProcessor)
        singleOf(::UnitProcessor)
        singleOf(::CardProcessor)
        singleOf(::CardMetadataProcessor)
        singleOf(::CardLearningProgressProcessor)
        singleOf(::TestProcessor)
        singleOf(::TestResultProcessor)
        singleOf(::AnnotationProcessor)
        singleOf(::CardHistoryProcessor)

        singleOf(::MediaGetProcessor)
        singleOf(::MediaPutProcessor)

        singleOf(::GdprStatusProcessor)
        singleOf(::UserMetricProcessor)
        singleOf(::UserMetricPreferencesProcessor)

        singleOf(::AchievementProcessor)
        singleOf(::AchievementGroupProcessor)
        singleOf(::AchievementMediaProcessor)
        singleOf(::AchievementEventProcessor)

        singleOf(::PurchaseProcessor)
        singleOf(::TeltetecPenProcessor)
    }
}
