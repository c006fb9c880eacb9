package de.obviza.ui.navigation

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import de.obviza.ui.navigation.impl.RootNodeNavigatorImpl
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/** The root navigator the launcher builds, driven from Home through a tab, a push, a result and back. */
@RunWith(RobolectricTestRunner::class)
class RootNodeNavigatorTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(60_000) { shown(text) }
    private fun onMain(block: () -> Unit) { compose.runOnIdle(block); compose.waitForIdle() }

    @Test
    fun pushTabResultAndBack() {
        storeAnna()
        // Keeps the navigator the activity builds (the app's own definition, only recorded).
        var nav: RootNodeNavigatorImpl? = null
        val koin = DiModuleLoader.shared.engine.koin
        val capture = module { factory<RootNodeNavigator> { p -> RootNodeNavigatorImpl(p.get()).also { nav = it } } }
        koin.loadModules(listOf(capture), allowOverride = true)
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            waitFor("Navigation bar item home")
            val root = nav!!
            assertTrue(root.coordinator.isRoot() && !shown("Tab more option title"))
            // tab switch inside Home: its own stack, the root stack stays at Home
            compose.onAllNodesWithText("Navigation bar item more")[0].performClick()
            waitFor("Tab more option title")
            assertTrue(root.coordinator.isRoot())
            // push a screen onto the root stack
            onMain { root.navigateToFamilyMemberListFromMoreOptions(FamilyMemberListDataBundle()) }
            waitFor("Create new account")
            assertFalse(root.coordinator.isRoot())
            // the child-account screen returns its invite to the list that opened it
            onMain { root.navigateToCreateChildAccountFromFamilyMemberList(CreateChildAccountDataBundle()) }
            waitFor("Family create child account title")
            onMain { root.popBackFromCreateChildAccountWithResult(FamilyMemberInviteResultDataBundle("https://example.org/i/1", "Max")) }
            waitFor("Family child invite dialog title")
            assertFalse(shown("Family create child account title"))
            compose.onAllNodesWithText("Cancel")[0].performClick()
            // system back leaves the list: Home again, on the tab chosen before
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitUntil(60_000) { root.coordinator.isRoot() && !shown("Create new account") }
            waitFor("Tab more option title")
        }
        koin.unloadModules(listOf(capture))
    }
}
