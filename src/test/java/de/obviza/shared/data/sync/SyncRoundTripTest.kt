/*
 * Saves a new card locally, runs the user's sync until the backend holds that card and the local
 * database holds a card known only to the backend, then compares both answers. The sync runner is
 * stopped in a finally block, so a timeout does not leave it running.
 */
package de.obviza.shared.data.sync

import de.obviza.shared.core.di.extension.loadModule
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.annotation.CardAnnotationDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.di.module.feature.active_user.ActiveUserModule
import de.obviza.shared.domain.manager.UserNetworkStatusService
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.manager.sync.SyncRunnerManager
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.network_status.NetworkType
import de.obviza.shared.domain.repository.UserRepository
import de.obviza.test.AppTest
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Log in, then the user scope's sync (network status service + sync runner, as the home routine
 * starts them) against the backend stand-in: a card saved locally reaches the server, and the
 * server's cards arrive in the local content database.
 */
@RunWith(RobolectricTestRunner::class)
class SyncRoundTripTest : AppTest() {

    @Test
    fun localCardIsPutAndServerCardsArrive() = runBlocking {
        val di = _DiInjectorCore.shared
        di.retrieve<UserRepository>().login("ben.beispiel@example.org", "ben-pass-1", null, false).getOrThrow()
        DiModuleLoader.shared.loadModule { ActiveUserModule("100002") }
        val cards = di.retrieve<CardDataManager>()
        val now = System.currentTimeMillis()
        // The question-answer id is derived from the card's two texts and direction, as the app
        // does for cards it creates.
        val qaId = di.retrieve<CardManager>().generateQuestionAnswerId("der Tisch", "table", LearningDirection.NORMAL)
        // The card belongs to Ben (100002) and subject s-en-1; its id c-new is also the id the
        // backend stores it under.
        val card = cards.generateCard("c-new", "s-en-1", "s-en-1-u1", qaId, "der Tisch", "table", "100002", "table", "der Tisch", now)
        val note = di.retrieve<CardAnnotationDataManager>().generateCardAnnotation("c-new", "s-en-1", null, null, now, "100002")
        // The card is saved with its annotation and empty lists at the same timestamp; getOrThrow
        // stops the test if saving fails.
        cards.saveCard(card, note, emptyList(), emptyList(), now).getOrThrow()

        // what the platform's network callback reports on a phone; Robolectric never calls it
        di.retrieve<NetworkStatusManager>().onNetworkStatusChanged(NetworkType.Wifi)
        di.retrieve<UserNetworkStatusService>().start()
        val runner = di.retrieve<SyncRunnerManager>()
        runner.start()
        try {
            withTimeout(60_000) {
                // Both directions must finish: the upload of c-new and the download of s-en-1-c4;
                // polls every 200 ms for at most 60 s.
                while (backend.state.getObject("CardContent", "100002", "c-new") == null || cards.getCardById("s-en-1-c4") == null) delay(200)
            }
        } finally {
            runner.stop()
        }
        // The stored answer shows that the uploaded card kept its text on the backend.
        assertEquals("table", backend.state.getObject("CardContent", "100002", "c-new")!!.data!!["answer"]!!.jsonPrimitive.content)
        assertEquals("house", cards.getCardById("s-en-1-c4")!!.answer)
    }
}
