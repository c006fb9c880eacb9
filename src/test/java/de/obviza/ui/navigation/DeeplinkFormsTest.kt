package de.obviza.ui.navigation

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Links in the forms DeeplinkParserImpl reads (a long link of the app's host with openAvatar=true or
 * destination=leaderboard-school-search), opened while the app runs, as the launcher's intent handler does.
 */
@RunWith(RobolectricTestRunner::class)
class DeeplinkFormsTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun open(link: String) = runBlocking { _DiInjectorCore.shared.retrieve<DeeplinkManager>().handleDeeplink(link) }

    @Test
    fun avatarLinkOpensTheAvatarsAndSchoolSearchLinkAnswersAParentWithItsLock() {
        storeAnna()
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitForText("Learn center banner welcome title")
            open("https://www.flashcards.example/deeplink/?openAvatar=true")
            waitForText("Avatars tab avatars")
            // the school search opens for pupils and teachers after their first practice; a parent gets its lock message
            open("https://www.flashcards.example/deeplink/?destination=leaderboard-school-search")
            waitForText("This functionality is locked deeplink message subtitle")
        }
    }
}
