/*
 * Turns each adaptation progress fraction into updated training metadata on the store, keeping
 * both the raw value and a percentage text built from it.
 */
package de.obviza.shared.data.data_store.teltetec

import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingMetadata
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.flow.FlowCollector

import kotlin.math.roundToInt

internal class AdaptationProgressCollector(
    private val store: TeltetecPenTrainingDataStoreImpl,
) : FlowCollector<@JvmSuppressWildcards Float> {

    override suspend fun emit(value: Float) {
        // For example, 0.456 becomes 45.6, which rounds to 46 and is passed on as the text "46".
        val progressPercentage = (value * 100).roundToInt().toString()
        store.emitTrainingMetadata(
            trainingMetadata = store.trainingMetadata.copy(
                adaptationProgress = value,
                adaptationPercentageText = TextRes.TeltetecPenTrainingAdaptationProgress(
                    progressPercentage,
                ),
            ),
        )
    }
}
