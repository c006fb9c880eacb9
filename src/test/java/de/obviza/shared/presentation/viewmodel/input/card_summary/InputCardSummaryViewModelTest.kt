/*
 * Saving on the input card summary stores the entered card in its unit and then asks to open an
 * empty next card there. The test creates a subject with unit "unit-1" for user "u1" and builds a
 * summary bundle for a new card, "Haus" → "house". It loads the summary module from that bundle,
 * runs the node's on-appear step and waits until the view model has a card id. Only then does it
 * start listening for NavigateToNextCard and send ClickSaveCard.
 */
package de.obviza.shared.presentation.viewmodel.input.card_summary

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewContract.Action
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewContract.Intent
import de.obviza.test.AppTest
import de.obviza.ui.node.input.InputCardSummaryNode
import de.obviza.ui.node.input.InputCardSummaryNodeOnAppear
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The card summary: the card a user entered is saved through the summary's data store into the database. */
@RunWith(RobolectricTestRunner::class)
class InputCardSummaryViewModelTest : AppTest() {

    @Test
    fun clickSaveStoresTheCardInItsUnit() = runBlocking {
        val di = _DiInjectorCore.shared
        // The subject and unit below are created with owner "u1", the same user set as current
        // here.
        di.retrieve<AppSettingsManager>().currentUserId = "u1"
        val loader = di.retrieve<ModuleLoader>()
        loader.loadHomeModule(null)
        val subjects = di.retrieve<SubjectDataManager>()
        val subject = subjects.generateSubject(subjectName = "Englisch", primaryLanguageIso = "de",
            secondaryLanguageIso = "en", ownerId = "u1", modifiedOn = 1L)
        // getOrThrow fails the test here if saving the unit fails, rather than later at the card
        // lookup.
        subjects.saveSubject(subject, "Unit 1", "unit-1", "u1", 1L).getOrThrow()
        // The arguments take the same order as the node's fields at the constructor call below. So
        // the card id is null (a new card), the question is "Haus", the answer is "house", both
        // notes are null, the languages are de → en and isModified is true.
        val bundle = InputCardSummaryDataBundle(CardInputTypeMode.CARD_SEQUENCE_CREATION, subject.id, "unit-1",
            null, "Haus", null, "house", null, "de", "en", true)
        loader.loadInputCardSummaryModule(bundle)
        val vm = di.retrieve<InputCardSummaryViewModel>()
        val node = with(bundle) {
            InputCardSummaryNode(cardInputTypeMode, subjectId, unitId, cardId, question, questionNote,
                answer, answerNote, questionLanguageIso, answerLanguageIso, isModified)
        }
        // The on-appear step is invoked with the runBlocking scope as its receiver, so its
        // coroutines run in this test's scope.
        InputCardSummaryNodeOnAppear(vm, node)(this)
        // The save and the later database lookup both use vm.state.cardId, so the test waits until
        // on-appear has filled it.
        awaitOnLooper { vm.state.cardId.isNotEmpty() }
        // CoroutineStart.UNDISPATCHED subscribes to actionFlow before the intent is sent. If the
        // flow does not replay, an action emitted before that subscription would otherwise be
        // missed.
        val next = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) { vm.actionFlow.first { it is Action.NavigateToNextCard } }
        vm.obtainIntent(Intent.ClickSaveCard)
        awaitOnLooper { next.isCompleted }
        // the next card opens empty in the same unit
        assertEquals(null to "unit-1", (next.await() as Action.NavigateToNextCard).bundle.let { it.cardId to it.unitId })
        // A null result makes both sides of the pair null, which fails the assertion instead of
        // throwing.
        val stored = di.retrieve<CardDataManager>().getCardQuestionAnswer(vm.state.cardId)
        assertEquals("Haus" to "house", stored?.question to stored?.answer)
    }
}
