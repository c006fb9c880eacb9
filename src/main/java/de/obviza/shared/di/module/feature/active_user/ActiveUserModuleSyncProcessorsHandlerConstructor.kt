/*
 * Adapts the ProcessorsHandlerImpl constructor to Kotlin's FunctionN, so a caller holding only an
 * untyped vararg function can build the handler. The vararg invoke checks the argument count,
 * casts each position to its processor type and forwards to the typed invoke. The typed invoke
 * passes the same 25 processors straight to the constructor.
 * ActiveUserModuleSyncProcessorsHandlerDefinition resolves its arguments in this same order, so
 * both lists must change together.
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

/**
 * Being an object with no fields, it holds no state, and one instance can serve every call.
 */
internal object ActiveUserModuleSyncProcessorsHandlerConstructor : FunctionN<ProcessorsHandlerImpl> {
	/**
	 * Reports how many arguments invoke expects; it must equal both the size check below and the
	 * number of typed parameters, so adding a processor means raising all three.
	 */
	override val arity: Int
		get() = 25

	/**
	 * A count other than 25 throws IllegalArgumentException before any cast. With the right count,
	 * a null or wrongly typed element still throws at its cast; for example, if the
	 * SubjectProcessor and UnitProcessor at indices 4 and 6 were swapped, the cast of args[4]
	 * fails.
	 */
	override operator fun invoke(vararg args: Any?): ProcessorsHandlerImpl =
			if (args.size == 25)
				/**
				 * Index i maps to the i-th typed parameter, so shifting one entry, for example by
				 * inserting a new processor at index 3, misaligns every later cast.
				 */
				invoke(
						args[0] as UnknownContentProcessor,
						args[1] as SyncJobProcessor,
						args[2] as JossoInfoProcessor,
						args[3] as PreferencesProcessor,
						args[4] as SubjectProcessor,
						args[5] as SubjectMetadataProcessor,
						args[6] as UnitProcessor,
						args[7] as CardLearningProgressProcessor,
						args[8] as CardMetadataProcessor,
						args[9] as CardProcessor,
						args[10] as TestProcessor,
						args[11] as TestResultProcessor,
						args[12] as AnnotationProcessor,
						args[13] as CardHistoryProcessor,
						args[14] as MediaGetProcessor,
						args[15] as MediaPutProcessor,
						args[16] as GdprStatusProcessor,
						args[17] as UserMetricProcessor,
						args[18] as UserMetricPreferencesProcessor,
						args[19] as AchievementProcessor,
						args[20] as AchievementGroupProcessor,
						args[21] as AchievementMediaProcessor,
						args[22] as AchievementEventProcessor,
						args[23] as PurchaseProcessor,
						args[24] as TeltetecPenProcessor,
				) else
				throw IllegalArgumentException("Expected 25 arguments")

	/**
	 * Typed entry point that only calls the constructor with its parameters in the same order;
	 * Kotlin code that already has all processors in hand can call it directly and skip the casts.
	 */
	operator fun invoke(
			unknownContentProcessor: UnknownContentProcessor,
			syncJobProcessor: SyncJobProcessor,
			jossoInfoProcessor: JossoInfoProcessor,
			preferencesProcessor: PreferencesProcessor,
			subjectProcessor: SubjectProcessor,
			subjectMetadataProcessor: SubjectMetadataProcessor,
			unitProcessor: UnitProcessor,
			cardLearningProgressProcessor: CardLearningProgressProcessor,
			cardMetadataProcessor: CardMetadataProcessor,
			cardProcessor: CardProcessor,
			testProcessor: TestProcessor,
			testResultProcessor: TestResultProcessor,
			annotationProcessor: AnnotationProcessor,
			cardHistoryProcessor: CardHistoryProcessor,
			mediaGetProcessor: MediaGetProcessor,
			mediaPutProcessor: MediaPutProcessor,
			gdprStatusProcessor: GdprStatusProcessor,
			userMetricProcessor: UserMetricProcessor,
			userMetricPreferencesProcessor: UserMetricPreferencesProcessor,
			achievementProcessor: AchievementProcessor,
			achievementGroupProcessor: AchievementGroupProcessor,
			achievementMediaProcessor: AchievementMediaProcessor,
			achievementEventProcessor: AchievementEventProcessor,
			purchaseProcessor: PurchaseProcessor,
			teltetecPenProcessor: TeltetecPenProcessor,
	): ProcessorsHandlerImpl =
			ProcessorsHandlerImpl(
					unknownContentProcessor,
					syncJobProcessor,
					jossoInfoProcessor,
					preferencesProcessor,
					subjectProcessor,
					subjectMetadataProcessor,
					unitProcessor,
					cardLearningProgressProcessor,
					cardMetadataProcessor,
					cardProcessor,
					testProcessor,
					testResultProcessor,
					annotationProcessor,
					cardHistoryProcessor,
					mediaGetProcessor,
					mediaPutProcessor,
					gdprStatusProcessor,
					userMetricProcessor,
					userMetricPreferencesProcessor,
					achievementProcessor,
					achievementGroupProcessor,
					achievementMediaProcessor,
					achievementEventProcessor,
					purchaseProcessor,
					teltetecPenProcessor,
			)
}
