/*
 * Turns a Koin scope into a ProcessorsHandlerImpl by resolving every sync processor and passing
 * them to an injected FunctionN rather than to the constructor. This keeps dependency lookup here
 * and the positional casting in constructorFunction. The call goes through FunctionN's vararg
 * invoke, so the arguments are packed into an array whose length the constructor function checks.
 */
package de.obviza.shared.di.module.feature.active_user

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
import kotlin.jvm.functions.FunctionN
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition that resolves the 25 processors and hands them to constructorFunction instead of
 * calling the ProcessorsHandlerImpl constructor directly. The order here must match the positions
 * constructorFunction reads; for example, ActiveUserModuleSyncProcessorsHandlerConstructor casts
 * args[0] to UnknownContentProcessor and args[24] to TeltetecPenProcessor.
 */
class ActiveUserModuleSyncProcessorsHandlerDefinition(
		private val constructorFunction: FunctionN<ProcessorsHandlerImpl>,
) : Function2<Scope, ParametersHolder, ProcessorsHandlerImpl> {
	/**
	 * Processors are resolved left to right, so UnknownContentProcessor is requested first and
	 * TeltetecPenProcessor last; a missing definition aborts at that point, and
	 * constructorFunction is never called. The list holds 25 entries to match
	 * ActiveUserModuleSyncProcessorsHandlerConstructor's arity. Dropping one would make its vararg
	 * invoke throw IllegalArgumentException, while swapping two distinct types would fail on a
	 * cast instead. Each call performs fresh lookups in the given scope; whether the processors
	 * are shared instances depends on how they are registered.
	 */
	override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProcessorsHandlerImpl =
			constructorFunction.invoke(
					scope.get<UnknownContentProcessor>(),
					scope.get<SyncJobProcessor>(),
					scope.get<JossoInfoProcessor>(),
					scope.get<PreferencesProcessor>(),
					scope.get<SubjectProcessor>(),
					scope.get<SubjectMetadataProcessor>(),
					scope.get<UnitProcessor>(),
					scope.get<CardLearningProgressProcessor>(),
					scope.get<CardMetadataProcessor>(),
					scope.get<CardProcessor>(),
					scope.get<TestProcessor>(),
					scope.get<TestResultProcessor>(),
					scope.get<AnnotationProcessor>(),
					scope.get<CardHistoryProcessor>(),
					scope.get<MediaGetProcessor>(),
					scope.get<MediaPutProcessor>(),
					scope.get<GdprStatusProcessor>(),
					scope.get<UserMetricProcessor>(),
					scope.get<UserMetricPreferencesProcessor>(),
					scope.get<AchievementProcessor>(),
					scope.get<AchievementGroupProcessor>(),
					scope.get<AchievementMediaProcessor>(),
					scope.get<AchievementEventProcessor>(),
					scope.get<PurchaseProcessor>(),
					scope.get<TeltetecPenProcessor>(),
			)
}
