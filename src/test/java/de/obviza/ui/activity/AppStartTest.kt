/*
 * Launches the launcher activity under Robolectric and checks which first screen appears, with and
 * without an account stored beforehand. Each test polls the Compose tree for an expected text,
 * because the screen is only known once routing has finished.
 */
package de.obviza.ui.activity

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import de.obviza.test.AppTest
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: Application, then the launcher, whose Splash routes by the stored accounts. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Polls until at least one node has exactly this text, failing after 60 seconds. Fetching all
     * nodes means several matches or none raise no error while it waits.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun freshStartShowsTheOnboardingIntro() {
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitForText("Login")
            compose.onNodeWithText("New account").assertExists()
        }
    }

    @Test
    fun storedCurrentUserLandsOnHome() {
        // Runs before the launch so the account already exists when the start decides where to go.
        storeAnna()
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitForText("Navigation bar item home")
        }
    }
}
