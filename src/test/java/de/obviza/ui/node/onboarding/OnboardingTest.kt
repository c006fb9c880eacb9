package de.obviza.ui.node.onboarding

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkFingerprintNotFoundDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Onboarding from the app's start: sign-up, the first start's deferred-link lookup, the account list. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()

    /**
     * The survey's nine options, school among them in a shuffled place, stand in one column: the screen
     * holds them all. The role chosen (parent) comes back with the login that follows the sign-up.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    fun plainSignUpRegistersThenSurveyThenHome() {
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitFor("New account")
            click("New account")
            waitFor("Onboarding user role parent")
            click("Onboarding user role parent")
            // the button below takes the chosen role's text
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Onboarding user role selection role parent text").fetchSemanticsNodes().size > 1 }
            click("Onboarding user role selection role parent text")
            // the search's results, in place of its shimmer: a Skip tapped as they came in was lost (its bar is another one there)
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Shop books search item books count subtitle", substring = true).fetchSemanticsNodes().isNotEmpty() }
            click("Skip")
            waitFor("Sign up")
            val fields = compose.onAllNodes(hasSetTextAction())
            fields[0].performTextInput("Dora")
            fields[1].performTextInput("Neu")
            fields[2].performTextInput("dora.neu@example.org")
            click("Sign up")
            waitFor("User source survey title")
            assertEquals("Dora", synchronized(backend.state) { backend.state.userByEmail("dora.neu@example.org")?.firstName })
            waitFor("User source survey option school")
            click("User source survey option school")
            waitFor("Navigation bar item home")
            val id = synchronized(backend.state) { backend.state.userByEmail("dora.neu@example.org")!!.id }
            assertTrue(UserRole.PARENT in _DiInjectorCore.shared.retrieve<UserDao>().getRoles(id))
        }
    }

    @Test
    fun firstStartLeavesTheLoginScreenAlone() {
        var lookup: DataBundle? = null
        // The stand-in answers the deferred-link lookup only once the user is on the login screen,
        // as a slow network would: its requests wait for the state that the test holds meanwhile.
        val scenario = synchronized(backend.state) {
            ActivityScenario.launch(RootNodeActivity::class.java).also {
                _DiInjectorCore.shared.retrieve<DeeplinkManager>().addDeeplinkDataBundleResultObserver { b -> lookup = b }
                waitFor("Login")
                click("Login")
                waitFor("Forgot password")
            }
        }
        scenario.use {
            compose.waitUntil(30_000) { lookup != null }
            compose.waitForIdle()
            assertTrue(lookup is DeeplinkFingerprintNotFoundDataBundle)
            assertTrue(shown("Forgot password") && !shown("New account"))
        }
    }

    @Test
    fun accountListShowsNameAndEmail() {
        storeAnna(current = false)
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitFor("anna.beispiel@example.org")
            assertTrue(shown("Anna Beispiel"))
        }
    }
}
