package de.obviza.ui.activity

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import de.obviza.data.UserEntity
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.domain.manager.settings.AppSettingsManager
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
        val di = _DiInjectorCore.shared
        di.retrieve<UserDao>().saveUsers(listOf(UserEntity(
            userDnsId = "100001", email = "anna.beispiel@example.org", firstName = "Anna", lastName = "Beispiel",
            jossoSessionId = "", lastSyncRevision = "", password = "anna-pass-1", roles = listOf("parent"),
            savePassword = true, shopFreeContentsCount = 0, premiumExpirationDate = 0L,
            p6pSessionToken = null, gdprStatus = null,
        )))
        di.retrieve<AppSettingsManager>().currentUserId = "100001"
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitForText("Navigation bar item home")
        }
    }
}
