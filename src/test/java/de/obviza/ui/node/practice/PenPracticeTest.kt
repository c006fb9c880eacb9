/*
 * Runs a practice session from the app's start in which answers come from a pen object rather than
 * from taps, and checks how each answer is judged. The companion's startPenStandIns must run
 * before the activity launches. It starts a recognition server with one subject's word list,
 * writes that server's settings into the app, binds IDigipen in the DI graph and grants the
 * Bluetooth permissions. After logging in, the test creates and trains a writer, saves a pen
 * linked to it and opens the practice. It then writes the first card's answer, which is judged
 * right, and writes the same word on the next card, where it is judged wrong. The server is
 * stopped in a finally block, so it stops even when an assertion fails.
 */
package de.obviza.ui.node.practice

import android.Manifest
import android.app.Application
import android.widget.TextView
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.teltetec.kathylib.digipen.interfaces.IDigipen
import com.teltetec.standin.RecognitionServerStandIn
import com.teltetec.standin.StandInDigipen
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.teltetec.TeltetecPenDataManager
import de.obviza.shared.teltetec.domain.manager.TeltetecPenRemoteManager
import de.obviza.shared.teltetec.domain.model.TeltetecWriterHand
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The pen user practises from the app's start, writes answers with the stand-in pen and sees each judged by what she wrote. */
@RunWith(RobolectricTestRunner::class)
class PenPracticeTest : AppTest() {
    /**
     * Binds IDigipen as a single, so every retrieve returns the same StandInDigipen, which the
     * test later casts in order to write with it.
     */
    class PenModule : GlobalModuleDefinition() {
        override fun get() = module { single<IDigipen> { StandInDigipen() } }
    }

    companion object {
        /** The stand-in pen in the DI graph (granted Bluetooth), and a recognition server with the pen subject's dictionary. */
        fun startPenStandIns(app: Application) =
            RecognitionServerStandIn(mapOf("Green Line 1" to listOf("dog", "cat", "hello", "friend", "do", "go", "got", "dad", "can", "car", "hat")), "standin-token").also {
                // The settings written are the ones returned by start(), so the app reads them
                // only after the server is running.
                it.writeSettings(app, it.start())
                with(DiModuleLoader.shared) { DiModuleLoaderAdvancedAPI.load(PenModule::class) { PenModule() } }
                shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
            }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Matches substrings, so a prefix such as "Regular practice: " finds the button whatever count
     * follows it.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
    /**
     * The question is shown in a platform view rather than in Compose semantics, so it is read
     * from the TextViews under the activity's decor view on the main thread.
     */
    private fun questions(scenario: ActivityScenario<RootNodeActivity>): List<String> {
        var texts = emptyList<String>()
        scenario.onActivity { texts = views(it.window.decorView).filterIsInstance<TextView>().map { v -> v.text.toString() } }
        return texts
    }

    @Test
    fun penAnswerIsRecognisedAndJudged() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val recognition = startPenStandIns(app)
        try {
            ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
                // Home's sync brings her subject
                loginFromIntro(compose, "paula.stift@example.org", "paula-pass-1") { shown("Learn center item status practice today") }
                // the pen's training, as pen settings run it: a writer for the right hand with its own model
                val di = _DiInjectorCore.shared
                val remote = di.retrieve<TeltetecPenRemoteManager>()
                // Both calls suspend, so they are run blocking; the model is trained for the id
                // the writer call returns.
                val writerId = runBlocking { remote.createWriter(TeltetecWriterHand.RIGHT, 1990).also { remote.trainIndividualModel(it) } }
                val pens = di.retrieve<TeltetecPenDataManager>()
                // The saved pen points at the writer just trained, so the practice can find a pen
                // and a model for this user.
                runBlocking { pens.saveTeltetecPen(pens.generateTeltetecPen("standin-Digipen", null, writerId, true, false, System.currentTimeMillis(), "100005")) }
                // A dialog reminding the user to train may appear; it is closed by tapping its
                // first clickable node that is not the connect button.
                if (shown("Learn center dialog remind teltetec training title")) {
                    compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()) and !hasText("Connect text"))[0].performClick()
                }
                click("Green Line 1")
                waitFor("Regular practice: ")
                click("Regular practice: ")
                waitFor("Show answer")
                // the pen connects; Paula writes the first card's answer (its question, in a platform view, names it): judged right, phase 2
                waitFor("Practice toast teltetec can start writing title")
                val pen = di.retrieve<IDigipen>() as StandInDigipen
                compose.waitUntil(30_000) { questions(scenario).any { it == "der Hund" || it == "die Katze" } }
                // The answer follows the question shown: "der Hund" gives "dog" and any other
                // question gives "cat".
                val answer = if ("der Hund" in questions(scenario)) "dog" else "cat"
                pen.write(answer)
                waitFor("Phase legend dialog title phase: 2")
                click("Continue practice")
                waitFor("Next card")
                click("Next card")
                compose.waitUntil(30_000) { shown("Show answer") }
                // she writes it again on the other card: judged wrong (the dictionary words nearest to it hold no other answer)
                pen.write(answer)
                waitFor("Practice dialog teltetec wrong input title")
            }
        } finally {
            // Stops the server even when the test fails.
            recognition.stop()
        }
    }
}
