/*
 * Handles pen handwriting hypotheses for one practice card. It gets the plain expected text from
 * the card answer, clears any earlier suggestion in the card status, gives the expected text to
 * the pen operator, and then forwards the operator's hypothesis stream to the collector. A
 * hypothesis is dropped once the status says the user is correct. An out-of-dictionary hypothesis
 * raises a message; any other hypothesis becomes both the user answer and the suggestion.
 */
package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.teltetec.domain.model.TeltetecHypothesesModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach

internal class ReadCardHypothesesFlatMapLatest(private val store: PracticeDataStoreImpl) {

    suspend operator fun invoke(
        collector: FlowCollector<TeltetecHypothesesModel>,
        model: PracticeCardModel,
    ) {
        val plainCardText = store.cardDataManager.getPlainCardText(model.answer.toString())
        // Setting the suggestion to null before collecting means no suggestion from an earlier
        // card stays in the status while new hypotheses arrive.
        store.emitPracticeCardStatus(store.getPracticeCardStatus().copy(teltetecSuggestion = null))

        store.teltetecPenOperator.setExpectedHypothesis(plainCardText)
        val flow = store.teltetecPenOperator
            .hypothesesListFlow
            .filter {
                // Only pass hypotheses while the card has not been answered correctly
                !store.getPracticeCardStatus().isUserCorrect
            }
            .onEach { hypothesis ->
                if (hypothesis.isOutOfDictionary) {
                    store.emitMessage(
                        MessageInfo(
                            TextRes.PracticeToastTeltetecWordNotInDictionaryTitle,
                            null,
                            ico = ImageRes.IcoTeltetec,
                            type = MessageInfo.Type.DEFAULT
                        )
                    )
                } else {
                    val selectedSuggestion = store.selectTeltetecSuggestion(hypothesis, model.answer)
                    // The status is read again here rather than captured, so the copy keeps fields
                    // changed since the previous hypothesis.
                    store.emitPracticeCardStatus(
                        store.getPracticeCardStatus().copy(
                            userAnswer = selectedSuggestion,
                            teltetecSuggestion = selectedSuggestion
                        )
                    )
                }
            }

        // Suspends while the hypothesis flow is collected. The filter reads the status again for
        // each item, so a correct answer reached mid-stream blocks all later hypotheses.
        collector.emitAll(flow)
    }
}
