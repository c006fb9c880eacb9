package de.obviza.ui.node.games

import android.app.Application
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.domain.manager.ThemeManager
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.util.Theme
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * As Greta from the app's start: she has practised 50 cards, so her next practice reaches the app's own
 * rule for the games; they play to their summaries and share them. An avatar and a theme she chooses stay
 * after a restart. Each test practises its own due subject, so they pass in any order on the class's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class GamesTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<RootNodeActivity>

    /** Her 25 cards in "Englisch Wortschatz". */
    private val words = mapOf(
        "der Apfel" to "apple", "die Banane" to "banana", "das Brot" to "bread", "die Milch" to "milk", "der Käse" to "cheese",
        "das Wasser" to "water", "der Tisch" to "table", "der Stuhl" to "chair", "das Fenster" to "window", "die Tür" to "door",
        "das Buch" to "book", "der Bleistift" to "pencil", "die Uhr" to "clock", "der Baum" to "tree", "die Blume" to "flower",
        "der Vogel" to "bird", "das Pferd" to "horse", "die Maus" to "mouse", "der Fisch" to "fish", "die Sonne" to "sun",
        "der Mond" to "moon", "der Stern" to "star", "das Meer" to "sea", "der Berg" to "mountain", "der Fluss" to "river",
    )

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
    private fun clickAt(where: (Rect) -> Boolean) =
        compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("at") { where(it.boundsInRoot) }).onFirst().performClick()
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** Lets the app run for [ms] (its games' timers run on real time). */
    private fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        compose.waitUntil(ms + 5_000) { System.currentTimeMillis() > end }
    }

    /** Intro → Login as Greta → Home; her [subject]'s due cards are practised (shown, known) → Home. */
    private fun loginAndPractise(subject: String, due: Int) {
        scenario = ActivityScenario.launch(RootNodeActivity::class.java)
        loginFromIntro(compose, "greta.spiel@example.org", "greta-pass-1") { shown("Learn center item status practice today") }
        click(subject)
        waitFor("Regular practice: $due")
        click("Regular practice: $due")
        compose.judgeAllRight()
        back()
        waitFor("Regular practice: 0")
        back()
        waitFor("Navigation bar item more")
    }

    private fun openGames() {
        click("Navigation bar item more")
        waitFor("More options item games")
        click("More options item games")
        waitFor("Games game title word match")
    }

    /** The summary's share sends the game and its score with the stand-in's short link; back to the games. */
    private fun shareSummary(game: String) {
        waitFor("Share success")
        click("Share success")
        compose.waitUntil(30_000) { compose.onAllNodes(hasClickAction() and hasText("Share")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasClickAction() and hasText("Share")).onFirst().performClick()
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        var share: Intent? = null
        compose.waitUntil(30_000) { share = app.nextStartedActivity ?: share; share?.action == Intent.ACTION_SEND }
        val text = share!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Deeplink share app share game score: Game summary game $game name, ") && "${backend.baseUrl}/l/" in text)
        back()
        waitFor("Games game title word match")
    }

    @Test
    fun practiceUnlocksTheGamesAndItsStarPlays2048ToItsSharedSummary() {
        try {
            loginAndPractise("Englisch Wortschatz", 5)
            compose.waitUntil(30_000) { backend.state.live("AchievementEvent", "100007").any { it.data.toString().contains("PRACTICED_50_CARDS") } }
            // the 5 cards practised today earned a star, which starts 2048
            openGames()
            click("Games game title 2048")
            waitFor("Games star info dialog description: 1")
            click("Lets play")
            // swipes in the board's middle, round the four directions, until no move is left
            var moves = 0
            while (!shown("Game summary game 2048 name")) {
                check(++moves < 3_000) { "2048 never ended" }
                compose.onAllNodes(isRoot())[0].performTouchInput {
                    swipe(center, center + listOf(Offset(0f, -300f), Offset(-300f, 0f), Offset(0f, 300f), Offset(300f, 0f))[moves % 4], 50)
                }
            }
            shareSummary("2048")
        } finally {
            scenario.close()
        }
    }

    @Test
    fun trueFalsePlaysToItsSharedSummary() {
        try {
            loginAndPractise("Englisch Farben", 2)
            openGames()
            // true/false: each shown answer judged against her cards, until the cards run out
            click("Games game title true false")
            waitFor("Englisch Wortschatz")
            click("Englisch Wortschatz")
            compose.waitUntil(30_000) { words.keys.any { shown(it) } }
            val end = System.currentTimeMillis() + 40_000
            while (!shown("Game summary game true false name")) {
                check(System.currentTimeMillis() < end) { "true/false never ended" }
                val question = words.keys.firstOrNull { shown(it) } ?: continue
                val right = compose.onAllNodes(hasText(words.getValue(question))).fetchSemanticsNodes().isNotEmpty()
                compose.onAllNodes(hasClickAction() and hasText(""))[if (right) 1 else 0].performClick()
                pause(300)
            }
            shareSummary("true false")
        } finally {
            scenario.close()
        }
    }

    @Test
    fun wordMatchPlaysToItsSharedSummary() {
        try {
            loginAndPractise("Englisch Wetter", 2)
            openGames()
            // word match: each question with its answer, page by page
            click("Games game title word match")
            waitFor("Englisch Wortschatz")
            click("Englisch Wortschatz")
            waitFor("Normal")
            click("Normal")
            val end = System.currentTimeMillis() + 40_000
            val matched = mutableSetOf<String>()
            while (!shown("Game summary game word match name")) {
                check(System.currentTimeMillis() < end) { "word match never ended" }
                val question = words.keys.firstOrNull { it !in matched && compose.onAllNodes(hasText(it) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
                if (question == null) {
                    pause(300)
                    continue
                }
                compose.onAllNodes(hasText(question) and hasClickAction()).onFirst().performClick()
                pause(150)
                compose.onAllNodes(hasText(words.getValue(question)) and hasClickAction()).onFirst().performClick()
                pause(150)
                matched += question
            }
            assertEquals(24, matched.size)
            shareSummary("word match")
        } finally {
            scenario.close()
        }
    }

    @Test
    fun anAvatarAndAThemeStayAfterARestart() {
        try {
            loginAndPractise("Englisch Zahlen", 2)
            // the achievements show, with the one whose reward is other designs
            clickAt { it.left > 300 && it.top > 60 && it.top < 140 }
            waitFor("Achievements tab title")
            waitFor("Designer")
            click("Designer")
            waitFor("Practise 50 cards: other designs open.")
            back()
            compose.waitUntil(30_000) { !shown("Practise 50 cards: other designs open.") }
            back()
            waitFor("Navigation bar item more")
            // the avatar and theme tiles open once the sync brought the rewards of her practice
            val achievements = _DiInjectorCore.shared.retrieve<AchievementDataManager>()
            compose.waitUntil(30_000) {
                listOf(AchievementReward.AVATAR_COLOR_CHANGE, AchievementReward.DARK_MODE).all { achievements.isAchievementRewardGranted(it) }
            }
            // her own avatar on Home → the avatars; the fox group → its two colours (the stand-in's media)
            clickAt { it.left > 100 && it.right < 300 && it.top > 60 && it.top < 140 }
            waitFor("Avatars tab themes")
            val fox = SemanticsMatcher("fox") { it.boundsInRoot.left < 100 && it.boundsInRoot.top > 370 && it.boundsInRoot.top < 460 }
            compose.waitUntil(30_000) { compose.onAllNodes(hasClickAction()).filter(fox).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasClickAction()).filter(fox).onFirst().performClick()
            val colours = SemanticsMatcher("colour") { it.boundsInRoot.top > 1300 && it.boundsInRoot.bottom < 1390 }
            compose.waitUntil(30_000) { compose.onAllNodes(hasClickAction()).filter(colours).fetchSemanticsNodes().size == 2 }
            // the dark fox: the preferences sync brings it to the stand-in, and the sheet closes (its scrim gone,
            // not only its colours sliding out: a tap while it still hides would meet the scrim)
            compose.onAllNodes(hasClickAction()).filter(colours)[1].performClick()
            compose.waitUntil(30_000) {
                compose.onAllNodes(hasContentDescription("Close sheet", substring = true)).fetchSemanticsNodes().isEmpty() &&
                    backend.state.live("Preferences", "100007").any { it.data.toString().contains("\"userAvatarId\":\"am-fox-dark\"") }
            }
            // the themes: the second tile, dark mode
            click("Avatars tab themes")
            compose.waitUntil(30_000) { compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("tiles") { it.boundsInRoot.top > 370 }).fetchSemanticsNodes().size == 8 }
            clickAt { it.left > 120 && it.right < 200 && it.top > 370 && it.top < 460 }
            compose.waitUntil(30_000) { _DiInjectorCore.shared.retrieve<ThemeManager>().currentTheme == Theme.DarkMode }
            // the app again: Home in dark mode, and her own avatar opens the fox's colours
            scenario.close()
            scenario = ActivityScenario.launch(RootNodeActivity::class.java)
            waitFor("Navigation bar item more")
            assertEquals(Theme.DarkMode, _DiInjectorCore.shared.retrieve<ThemeManager>().currentTheme)
            clickAt { it.left > 100 && it.right < 300 && it.top > 60 && it.top < 140 }
            waitFor("Avatars tab themes")
            compose.waitUntil(30_000) { compose.onAllNodes(hasClickAction()).filter(fox).fetchSemanticsNodes().isNotEmpty() }
            clickAt { it.left > 100 && it.right < 300 && it.top > 100 && it.top < 250 }
            compose.waitUntil(30_000) { compose.onAllNodes(hasClickAction()).filter(colours).fetchSemanticsNodes().size == 2 }
        } finally {
            scenario.close()
        }
    }
}
