package de.obviza.sync2

import android.app.Activity
import android.app.Application
import android.app.IntentService
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.db.chart.view.BarChartView
import de.obviza.freeversion.beta.R
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.DataProvider_
import de.obviza.sync2.db.journal.JournalDAOFactory
import de.obviza.sync2.service.DictionaryServices
import de.obviza.sync2.service.Sync2LoginService
import de.obviza.sync2.service.SyncService
import de.obviza.sync2.ui.achievements.UserAchievementActivity
import de.obviza.sync2.ui.activation.CardListActivity_
import de.obviza.sync2.ui.activation.SummaryActivity_
import de.obviza.sync2.ui.activation.UnitListActivity_
import de.obviza.sync2.ui.dictionary.DictionaryActivity
import de.obviza.sync2.ui.help.AboutActivity_
import de.obviza.sync2.ui.help.WebViewActivity_
import de.obviza.sync2.ui.home.HomeActivity_
import de.obviza.sync2.ui.login.LoginActivity_
import de.obviza.sync2.ui.play.GameTypeActivity
import de.obviza.sync2.ui.play.game_2048.GameActivity
import de.obviza.sync2.ui.play.game_2048.GameView
import de.obviza.sync2.ui.practice.PhaseProgressActivity_
import de.obviza.sync2.ui.practice.PracticeActivity_
import de.obviza.sync2.ui.practice.PracticeFinalActivity
import de.obviza.sync2.ui.practice.tasks.TestOverviewActivity
import de.obviza.sync2.ui.preparefortest.PrepareForTestActivity_
import de.obviza.sync2.ui.reports.monster.ActivityReportFragment
import de.obviza.sync2.ui.reports.monster.ReportsMonsterActivity
import de.obviza.sync2.ui.reports.monster.SevenDaysForecastReportFragment
import de.obviza.sync2.ui.yoursubjects.Action
import de.obviza.sync2.ui.yoursubjects.YourSubjectActivity_
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/**
 * The older app from the app's start ("Back to old app" → login as Ben → home): its data files (achievements, phase tour),
 * its assets (dictionary word lists, help pages, the answer map) and the typed-answer check. The services the app starts
 * are run by their class, as a phone runs them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OlderPracticeTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<Application>())

    /** The next activity the app started (system dialogs such as the notification permission request aside). */
    private fun started(activity: Class<*>): Intent =
        generateSequence { app.nextStartedActivity }.first { it.component != null }.also { assertEquals(activity.name, it.component?.className) }

    /** Opens the activity the app started last, as the system would. */
    private fun <T : Activity> open(activity: Class<T>): T = Robolectric.buildActivity(activity, started(activity)).setup().get()

    private val startedServices = mutableListOf<Intent>()

    /** Runs the intent service of that class once the app has started it (Robolectric runs none by itself). */
    private fun <T : IntentService> run(service: Class<T>) {
        awaitOnLooper({ "${service.simpleName} not started" }) {
            generateSequence { app.nextStartedService }.forEach { startedServices += it }
            startedServices.any { it.component?.className == service.name }
        }
        val intent = startedServices.first { it.component?.className == service.name }.also { startedServices.remove(it) }
        Robolectric.buildIntentService(service, intent).create().handleIntent()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** From the start: a stored account that is not current leads to the list with "Back to old app"; Ben logs in. */
    private fun homeAsBen(): ActivityController<HomeActivity_> {
        storeAnna(current = false)
        // Robolectric creates manifest providers only on demand; a phone creates them at process start, before a login
        // re-points the content provider at the user's database (else the login reaches an earlier test's provider).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "de.obviza.freeversion.beta.androidx-startup")
        Robolectric.setupContentProvider(DataProvider_::class.java, "de.obviza.content")
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Back to old app").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Back to old app").performClick()
            compose.waitUntil(30_000) { app.peekNextStartedActivity() != null }
        }
        val login = open(LoginActivity_::class.java)
        login.findViewById<EditText>(R.id.editTextEmail).setText("ben.beispiel@example.org")
        login.findViewById<EditText>(R.id.editTextPw).setText("ben-pass-1")
        login.findViewById<TextView>(R.id.btn_login).performClick()
        run(Sync2LoginService::class.java)
        return Robolectric.buildActivity(HomeActivity_::class.java, started(HomeActivity_::class.java)).setup()
    }

    /** Taps the middle of the view as a finger would: the touch goes to what lies there on the screen. */
    private fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        idle()
    }

    private fun View.rows(): List<View> = (this as RecyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /** The ids of the buttons this view shows. */
    private fun View.shownButtons(): List<Int> = when {
        !isShown -> emptyList()
        this is Button -> listOf(id)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shownButtons() }
        else -> emptyList()
    }

    /** Ben's subject shows when its cards are due (now, or in days once practised) once the login's sync has stored their progress; a tap opens it. */
    private fun subjectOf(home: HomeActivity_): YourSubjectActivity_ {
        val row = subjectRow(home)
        awaitOnLooper({ "no due subject row" }) { row()?.findViewById<View>(R.id.default_action_name)?.tag in setOf(Action.LEARN, Action.NOTHING) }
        row()!!.performClick()
        return open(YourSubjectActivity_::class.java)
    }

    /** Ben's subject's row on [home]'s list, as the list shows it when called (null before it does). */
    private fun subjectRow(home: HomeActivity_): () -> View? {
        val subjects = home.supportFragmentManager.findFragmentById(R.id.your_subjects_fragment)!!.requireView().findViewById<View>(R.id.list)
        return { subjects.rows().firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.contains("Englisch") == true } }
    }

    /** The phase tour [activity] started for a card that reached its next phase: it shows the phase, "Got it" goes back. */
    private fun phaseTour(activity: Activity, intent: Intent) {
        val tour = Robolectric.buildActivity(PhaseProgressActivity_::class.java, intent).setup().get()
        assertTrue(tour.findViewById<TextView>(R.id.phaseNumberText).text.isNotBlank())
        tour.findViewById<View>(R.id.gotItButton).performClick()
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        idle()
    }

    @Test
    fun goalsOpenGamesAndAchievementsAndTheAssetsServeDictionaryAndHelpPages() {
        // On the server, Ben's goals say that he finished a first practice and reached 50 practised cards.
        backend.state.goals["100002"] = mutableSetOf("firstPracticeFinished", "practiced50Cards")
        val homeController = homeAsBen()
        val home = homeController.get()
        run(SyncService::class.java)

        // Home reads the goals into the achievement rows: the side menu's games open, and the cup lists the achievements.
        awaitOnLooper({ "50-card goal not stored" }) { ContentDAOFactory.getAchievementDAO().isAchievementDone("practiced50Cards") }
        val menu = home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView()
        menu.findViewById<View>(R.id.game_menu_item).performClick()
        // 2048 (today's login gave a star to play it), swiped until no move is left: the board shows its score and its end, a veil.
        open(GameTypeActivity::class.java).findViewById<View>(R.id.game2048).performClick()
        val board = open(GameActivity::class.java).findViewById<GameView>(R.id.game_view)
        var swipes = 0
        while (board.game.gameState == GameView.MainGame.GAME_NORMAL) {
            val (dx, dy) = listOf(0 to -1, 1 to 0, 0 to 1, -1 to 0)[swipes++ % 4]
            val time = SystemClock.uptimeMillis()
            board.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200f, 200f, 0))
            board.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 200f + 150 * dx, 200f + 150 * dy, 0))
        }
        val drawn = mutableListOf<String>()
        board.draw(object : Canvas(Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn += text }
            override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) { if (left == 0f && right == board.width.toFloat()) drawn += "veil" }
        })
        assertTrue(drawn.toString(), drawn.containsAll(listOf("Current score: ${board.game.score}", "veil")))
        // Back on home (its resume reads the goals' first practice), the cup opens the achievements.
        homeController.pause().resume()
        home.findViewById<View>(R.id.achievementsView).performClick()
        val achievements = open(UserAchievementActivity::class.java)
        val achievementList = achievements.findViewById<View>(R.id.achievement_list)
        awaitOnLooper({ "no achievement rows" }) {
            achievementList.rows().any { it.findViewById<TextView>(R.id.tv_achievement_title).text == "Practiced 50 cards" }
        }

        // The older dictionary suggests "house" from its word list and translates it; Robolectric's player plays a
        // source only when told its length.
        run(DictionaryServices::class.java)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        menu.findViewById<View>(R.id.pons_menu_item).performClick()
        val dictionary = open(DictionaryActivity::class.java)
        dictionary.findViewById<SearchView>(R.id.sv_new_search).setQuery("hous", false)
        val suggestions = dictionary.findViewById<View>(R.id.rv_search_list)
        val house = { suggestions.rows().firstOrNull { it.findViewById<TextView>(R.id.tv_word)?.text == "house" } }
        awaitOnLooper({ "no suggestion" }) { house() != null }
        house()!!.performClick()
        awaitOnLooper({ "no translation" }) {
            val translations = dictionary.findViewById<ExpandableListView>(R.id.list_translations)
            translations != null && (0 until translations.childCount).any { translations.getChildAt(it).findViewById<TextView>(R.id.tv_header)?.text?.contains("Haus") == true }
        }

        // About's first four rows open their help pages, which ship as assets.
        menu.findViewById<View>(R.id.about_menu_item).performClick()
        val about = open(AboutActivity_::class.java)
        val list = about.findViewById<ListView>(android.R.id.list)
        for (i in 0..3) {
            list.performItemClick(list.getChildAt(i), i, i.toLong())
            val page = open(WebViewActivity_::class.java)
            val url = shadowOf(page.findViewById<WebView>(R.id.webView1)).lastLoadedUrl
            assertTrue(url, url.startsWith("file:///android_asset/sync2_about/"))
            about.assets.open(url.removePrefix("file:///android_asset/")).use { assertTrue(it.read() > 0) }
        }
    }

    @Test
    fun practiceOfBothDueCardsRightShowsPhaseToursAndLeavesNoneDue() {
        val homeController = homeAsBen()
        val home = homeController.get()
        run(SyncService::class.java)

        // Ben's subject: its practice asks its two due cards.
        val subject = subjectOf(home)
        awaitOnLooper({ "no due count" }) { subject.findViewById<TextView>(R.id.btn_start_learn).text == "Practice book: 2" }
        val qaIds = listOf("s-en-1-c1", "s-en-1-c2").map { ContentDAOFactory.getCardDAO().getByCardAndOwnerId(it, "100002").questionAnswerIdNormal }
        val phases = { qaIds.map { ContentDAOFactory.getLearningProgressDAO().getLearningProgress(it).phase } }
        val before = phases()
        // The subject's reports and practice rows open their screens where the user taps their words.
        tap(subject.findViewById(R.id.tv_reports))
        started(ReportsMonsterActivity::class.java)
        awaitOnLooper({ "practice not started" }) {
            tap(subject.findViewById(R.id.tv_start_practice_top))
            app.peekNextStartedActivity()?.component?.className == PracticeActivity_::class.java.name
        }
        val practice = open(PracticeActivity_::class.java)
        val answers = mapOf("die Schule" to "school", "der Lehrer" to "teacher")
        val questionText = practice.findViewById<View>(R.id.question_view).findViewById<WebView>(R.id.question_text)
        val question = { answers.keys.firstOrNull { shadowOf(questionText).lastLoadDataWithBaseURL?.data?.contains(it) == true } }
        val input = practice.findViewById<EditText>(R.id.input_answer)
        val answerView = practice.findViewById<View>(R.id.question_answer_view)
        val userAnswer = answerView.findViewById<TextView>(R.id.user_answer)
        /** "Next card" takes a card answered right to its next phase, whose tour shows. */
        fun nextPhaseTour() {
            answerView.findViewById<View>(R.id.btn_yes).performClick()
            idle()
            phaseTour(practice, started(PhaseProgressActivity_::class.java))
        }

        // A typed right answer counts as right (green).
        awaitOnLooper({ "no question" }) { question() != null }
        val first = question()!!
        input.setText(answers.getValue(first))
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals(practice.getColor(R.color.btn_green), userAnswer.currentTextColor)
        nextPhaseTour()

        // Typing off (the keyboard toggle): the second card is self-assessed, with no typing field; Ben knew it.
        awaitOnLooper({ "no second question" }) { question() != null && question() != first }
        practice.findViewById<View>(R.id.enableInput).performClick()
        awaitOnLooper({ "no self-assessment" }) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); practice.findViewById<View>(R.id.btn_see_answer).isShown }
        assertFalse(input.isShown)
        practice.findViewById<View>(R.id.btn_see_answer).performClick()
        idle()
        nextPhaseTour()

        // Both cards are one phase higher, in the database and, after the sync, on the stand-in.
        var summary: Intent? = null
        awaitOnLooper({ "no summary" }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            summary = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == PracticeFinalActivity::class.java.name }
            summary != null
        }
        Robolectric.buildActivity(PracticeFinalActivity::class.java, summary).setup().get().findViewById<View>(R.id.back_to_start).performClick()
        assertEquals(before.map { it + 1 }, phases())
        run(SyncService::class.java)
        awaitOnLooper({ "phases not on the stand-in" }) {
            qaIds.map { backend.state.getObject("CardLearningProgress2", "100002", it)?.data?.get("phase").toString().toInt() } == phases()
        }
        // Home and the subject show no due cards, and a practice offers none.
        started(HomeActivity_::class.java)
        homeController.pause().resume()
        val row = subjectRow(home)
        awaitOnLooper({ "still due on home" }) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); row()!!.findViewById<View>(R.id.default_action_name).tag != Action.LEARN }
        assertFalse(row()!!.findViewById<View>(R.id.card_counters).isShown)
        row()!!.performClick()
        val again = open(YourSubjectActivity_::class.java)
        assertEquals("Practice book: 0", again.findViewById<TextView>(R.id.btn_start_learn).text)
        // Its reports show the cards by phase: each bar, tapped, shows its message.
        tap(again.findViewById(R.id.tv_reports))
        val reports = open(ReportsMonsterActivity::class.java)
        val chart = reports.findViewById<BarChartView>(R.id.chart)
        awaitOnLooper({ "no phase bars" }) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); chart.getEntriesArea(0).size > 2 }
        val messages = chart.getEntriesArea(0).map { bar ->
            val time = SystemClock.uptimeMillis()
            chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, bar.exactCenterX(), bar.exactCenterY(), 0))
            reports.findViewById<TextView>(R.id.phaseMessage).text.toString()
        }
        assertTrue(messages.toString(), messages.all { it.isNotBlank() } && messages.any { it.startsWith("Phase report cards in phase: ") })
        // Neither the forecast tab nor the activity tab offers premium to Ben, who has it.
        val tab = { type: Class<*> -> reports.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.view?.takeIf { it.isShown } }
        for ((title, type) in listOf("Reports vorschau" to SevenDaysForecastReportFragment::class.java, "Reports activate" to ActivityReportFragment::class.java)) {
            tap(views(reports.findViewById(R.id.tabs)).first { (it as? TextView)?.text == title })
            awaitOnLooper({ "no tab $title" }) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); tab(type) != null }
            assertTrue(title, views(tab(type)!!).none { it.isShown && it is TextView && it.text == "Buy premium" })
        }
        // The activity tab (shown last) lists the last seven days by date ("dd.MM"), from six days ago: the stand-in's days begin at midnight UTC.
        val sixDaysAgo = SimpleDateFormat("dd.MM").format(Date.from(Instant.now().truncatedTo(ChronoUnit.DAYS) - Duration.ofDays(6)))
        awaitOnLooper({ "no activity row of $sixDaysAgo" }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            views(reports.window.decorView).any { it.id == R.id.activityDate && (it as TextView).text == sixDaysAgo }
        }
        tap(again.findViewById(R.id.tv_start_practice_top))
        assertEquals("No cards for practice message", ShadowToast.getTextOfLatestToast())
        assertEquals(null, app.peekNextStartedActivity())
        // The next sync brings the practice's history entries from the stand-in, stored with their cards' ids, and ends: no task is left.
        run(SyncService::class.java)
        awaitOnLooper({ "history not stored" }) {
            ContentDAOFactory.getCardHistoryEntryDAO().queryForAll().map { it.getmCard()?.questionAnswerIdNormal }.containsAll(qaIds) &&
                JournalDAOFactory.getContentInfoDAO().countOf() == 0L
        }

        // Ben leaves the older app and logs in to the new one: Home tells when the cards are due (no first practice to start),
        // the subject was learned today, and the Library is open.
        home.finish()
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            compose.waitUntil(30_000) { compose.onAllNodesWithText("New account").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("New account").performClick()
            loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1") { compose.onAllNodesWithText("Learn center item status due in", substring = true).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Englisch Klasse 7").performClick()
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Intermediate learned days ago: 0").fetchSemanticsNodes().isNotEmpty() }
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Navigation bar item library").fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodesWithText("Navigation bar item library").onFirst().performClick()
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Library home title").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun testOfFiveCardsWithOneWrongTypedAnswerOffersRetypeAndEndsAt80Percent() {
        val home = homeAsBen().get()
        run(SyncService::class.java)

        // Ben's subject → tests → a new test of both units' five cards, started without activating them.
        subjectOf(home).findViewById<View>(R.id.btn_test_content).performClick()
        open(TestOverviewActivity::class.java).binding.newTestButton.performClick()
        val units = open(UnitListActivity_::class.java)
        val unitList = units.findViewById<ListView>(R.id.list)
        awaitOnLooper({ "no units" }) { unitList.childCount == 2 }
        for (i in 0..1) unitList.getChildAt(i).findViewById<CheckBox>(R.id.select).performClick()
        units.findViewById<View>(R.id.next).performClick()
        val cards = open(CardListActivity_::class.java)
        awaitOnLooper({ "no cards" }) { cards.findViewById<ListView>(R.id.list).childCount > 0 }
        cards.findViewById<View>(R.id.next).performClick()
        val summary = open(SummaryActivity_::class.java)
        summary.findViewById<View>(R.id.quick_activation).performClick()
        summary.findViewById<View>(R.id.start_learning).performClick()
        val test = open(PrepareForTestActivity_::class.java)

        // Every card typed right but "das Haus", typed "bus" the first time: the answer turns red and offers "Retype" (beside "accept
        // as correct", as his practice settings choose), which counts it wrong and asks it again. Ben's due cards typed right reach
        // their next phase, whose tour shows.
        val answers = mapOf("die Schule" to "school", "der Lehrer" to "teacher", "lernen" to "to learn", "das Haus" to "house", "Küche" to "kitchen")
        val questionText = test.findViewById<View>(R.id.question_view).findViewById<WebView>(R.id.question_text)
        val question = { answers.keys.firstOrNull { shadowOf(questionText).lastLoadDataWithBaseURL?.data?.contains(it) == true } }
        val input = test.findViewById<EditText>(R.id.input_answer)
        val answerView = test.findViewById<View>(R.id.question_answer_view)
        val userAnswer = answerView.findViewById<TextView>(R.id.user_answer)
        var typedWrong = false
        var result: Intent? = null
        while (true) {
            awaitOnLooper({ "no question" }) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                val next = generateSequence { app.nextStartedActivity }.firstOrNull { it.component != null }
                when (next?.component?.className) {
                    PhaseProgressActivity_::class.java.name -> phaseTour(test, next)
                    PracticeFinalActivity::class.java.name -> result = next
                }
                result != null || input.isShown && question() != null
            }
            if (result != null) break
            val wrong = question() == "das Haus" && !typedWrong
            input.setText(if (wrong) "bus" else answers.getValue(question()!!))
            input.onEditorAction(EditorInfo.IME_ACTION_DONE)
            awaitOnLooper({ "no answer" }) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); answerView.isShown }
            if (wrong) {
                typedWrong = true
                assertEquals(test.getColor(R.color.incorrect_answer), userAnswer.currentTextColor)
                assertEquals(listOf(R.id.btnRetype, R.id.btnAcceptAsCorrect), answerView.shownButtons())
                answerView.findViewById<View>(R.id.btnRetype).performClick()
            } else {
                answerView.findViewById<View>(R.id.btn_yes).performClick()
            }
        }
        // The test's result: four of five right.
        val final = Robolectric.buildActivity(PracticeFinalActivity::class.java, result).setup().get()
        assertEquals("80%", final.findViewById<TextView>(R.id.text_user_progress).text.toString())
    }
}
