package de.obviza.ui.node.teltetec

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.teltetec.kathylib.digipen.interfaces.IDigipen
import com.teltetec.standin.StandInDigipen
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import de.obviza.ui.node.practice.PenPracticeTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The pen user connects her pen from the app's start and writes the training's words; it ends in the adaptation, with the training's bar full, and her pen is trained. */
@RunWith(RobolectricTestRunner::class)
class PenTrainingTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
    private fun texts() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
        .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    /** Taps [button] until [moved] holds: a tap that came before the screen had taken up the last input (the chosen hand, the lifted pen) is lost. */
    private fun tapUntil(button: String, moved: () -> Boolean) {
        for (tap in 1..5) {
            if (moved()) return
            click(button)
            runCatching { compose.waitUntil(3_000, moved) }
        }
    }

    /** The pen user logs in and goes from the reminder through the pen connection to the training's start. */
    private fun openTraining() {
        loginFromIntro(compose, "paula.stift@example.org", "paula-pass-1") { shown("Connect text") }
        // the reminder → why training → turn on the pen → pen ready → paper → hand → spelling
        click("Connect text")
        for ((title, button) in listOf("why training" to "Next", "turn on pen" to "Search pen", "pen ready" to "Next",
                "prepare paper" to "Next", "select hand" to "Right hand")) {
            waitFor("Teltetec pen connection message $title title")
            click(button)
        }
        tapUntil("Next") { shown("Teltetec pen connection message note spelling title") }
        click("Start training")
    }

    @Test
    fun trainingsWordsEndInTheAdaptationAndThePenIsTrainedForTheChosenHand() {
        val recognition = PenPracticeTest.startPenStandIns(ApplicationProvider.getApplicationContext<Application>())
        try {
            ActivityScenario.launch(RootNodeActivity::class.java).use {
                openTraining()
                val pen = _DiInjectorCore.shared.retrieve<IDigipen>() as StandInDigipen
                for (written in 0 until 30) {
                    compose.waitUntil(30_000) { texts().firstOrNull() == "$written " }
                    // the card's word follows the count "n of 30"
                    pen.write(texts()[2])
                    tapUntil("Next") { texts().firstOrNull() != "$written " }
                }
                waitFor("Teltetec pen training adaptation progress: 100")
                // the top bar stays full: all words written and the adaptation done
                compose.waitForIdle()
                val bars = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes()
                assertEquals(1f, bars.first().config[SemanticsProperties.ProgressBarRangeInfo].current, 0f)
                click("Next")
                waitFor("Navigation bar item home")
                val pens = rows("SELECT rightHandWriterId > 0, modelTrainedRight, modelTrainedLeft FROM teltetecPenEntity", "100005")
                assertEquals(listOf(listOf("1", "1", "0")), pens)
            }
        } finally {
            recognition.stop()
        }
    }

    @Test
    fun nextBeforeTheWordIsWrittenAsksToLiftThePenAndKeepsTheWord() {
        val recognition = PenPracticeTest.startPenStandIns(ApplicationProvider.getApplicationContext<Application>())
        try {
            ActivityScenario.launch(RootNodeActivity::class.java).use {
                openTraining()
                compose.waitUntil(30_000) { texts().firstOrNull() == "0 " && texts().size > 2 }
                val word = texts()[2]
                click("Next")
                waitFor("Teltetec pen training toast lift the pen title")
                assertEquals(listOf("0 ", word), listOf(texts()[0], texts()[2]))
            }
        } finally {
            recognition.stop()
        }
    }

    @Test
    fun thePenConnectionScreenShowsItsTitle() {
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            loginFromIntro(compose, "paula.stift@example.org", "paula-pass-1") { shown("Connect text") }
            click("Connect text")
            waitFor("Teltetec pen connection message why training title")
            assertTrue(shown("Teltetec pen connection toolbar title"))
        }
    }
}
