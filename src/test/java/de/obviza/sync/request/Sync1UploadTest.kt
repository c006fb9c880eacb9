/*
 * Checks how the older sync's PUT strategy serialises a card's media maps. A Card gets one
 * question media entry and one answer media entry and is wrapped in an UPDATE_CREATE command. The
 * test serialises it with getCommandListAsString, parses the result and reads each map under its
 * own key.
 */
package de.obviza.sync.request

import android.app.Application
import de.obviza.db.user.entity.RequestTask
import de.obviza.sync.domain.Card
import de.obviza.sync.domain.Content
import de.obviza.sync.request.put.OfflineDataPutRequestResponseStrategy
import de.obviza.sync.serialization.Command
import de.obviza.sync.serialization.OperationType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Inside Robolectric (org.json is Android's): the older sync's upload body, as its PUT strategies build it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Sync1UploadTest {
    @Test
    fun cardsMediaGoUnderTheirOwnKeys() {
        val card = Card().apply {
            questionMedia = mapOf("q1" to "question.mp3")
            answerMedia = mapOf("a1" to "answer.mp3")
        }
        val commands = listOf(Command<Content>(card, OperationType.UPDATE_CREATE))
        // The same command list both fills the RequestTask and is passed to
        // getCommandListAsString.
        val body = OfflineDataPutRequestResponseStrategy(RequestTask().apply { commandList = commands }).getCommandListAsString(commands)
        // The body is a JSON object whose "commandList" array holds each command's card under
        // "data".
        val data = JSONObject(body).getJSONArray("commandList").getJSONObject(0).getJSONObject("data")
        assertEquals("question.mp3", data.getJSONObject("questionMedia").getString("q1"))
        assertEquals("answer.mp3", data.getJSONObject("answerMedia").getString("a1"))
    }
}
