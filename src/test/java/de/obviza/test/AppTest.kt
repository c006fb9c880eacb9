package de.obviza.test

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import de.obviza.data.UserEntity
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.sync.SyncManager
import de.obviza.shared.domain.manager.sync.SyncRunnerManager
import de.obviza.sync2.db.common.CommonDAOFactory
import de.obviza.sync2.db.common.helper.CommonDBHelper
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.request.error.UnauthorizedErrorHandler
import de.obviza.sync2.service.SyncService
import de.obviza.sync2.service.VoidAsyncTask
import de.obviza.standin.backend.BackendStandIn
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import java.util.Timer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.concurrent.schedule

/**
 * Base of the tests that start the whole app: the backend stand-in starts before the Application
 * (which reaches it through backend.url), and the DI graph is cleared after each test, since
 * Robolectric makes a new Application for every test while the loader stays.
 */
abstract class AppTest {
    companion object {
        lateinit var backend: BackendStandIn

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendStandIn.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()

        /** Robolectric's storage reports no free space: a phone's free gigabyte, so the older app's sync start does not take its low-memory path (which stops the running sync). */
        fun reportFreeSpace() = listOf(Environment.getDataDirectory(), Environment.getExternalStorageDirectory())
            .forEach { ShadowStatFs.registerStats(it, 262_144, 262_144, 262_144) }
    }

    /** A test still running after three minutes is interrupted, so that it fails (and is run again) instead of stalling the build. */
    @get:Rule
    val timeLimit = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val test = Thread.currentThread()
                val watchdog = Timer(true).apply { schedule(180_000) { test.interrupt() } }
                try {
                    base.evaluate()
                } finally {
                    watchdog.cancel()
                    Thread.interrupted()
                }
            }
        }
    }

    @Before
    fun reportFreeSpace() = AppTest.reportFreeSpace()

    /** Stores the stand-in's user Anna (100001) as a signed-in account, the current one unless told otherwise. */
    protected fun storeAnna(current: Boolean = true) {
        val di = _DiInjectorCore.shared
        di.retrieve<UserDao>().saveUsers(listOf(UserEntity(
            userDnsId = "100001", email = "anna.beispiel@example.org", firstName = "Anna", lastName = "Beispiel",
            jossoSessionId = "", lastSyncRevision = "", password = "anna-pass-1", roles = listOf("parent"),
            savePassword = true, shopFreeContentsCount = 0, premiumExpirationDate = 0L,
            p6pSessionToken = null, gdprStatus = null,
        )))
        if (current) di.retrieve<AppSettingsManager>().currentUserId = "100001"
    }

    /**
     * Robolectric calls no network callback: tells those the app registered of Wi-Fi, as a phone does;
     * with [drop] the network is lost first, as when Wi-Fi comes back. False while none is registered.
     */
    protected fun reportWifi(drop: Boolean = false): Boolean {
        val cm = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)!!
        val network = cm.activeNetwork ?: return false
        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val callbacks = shadowOf(cm).networkCallbacks
        if (drop) callbacks.forEach { it.onLost(network) }
        callbacks.forEach { it.onAvailable(network) }
        return callbacks.isNotEmpty()
    }

    /**
     * Intro → Login with [email] and [password] → Home, and the app is told of Wi-Fi; told again while
     * [arrived] (what the sync brings) does not hold, as Wi-Fi that came up while Home was starting
     * may be missed by it.
     */
    protected fun loginFromIntro(compose: ComposeTestRule, email: String, password: String, arrived: () -> Boolean = { true }) {
        compose.waitUntil(30_000) { compose.onAllNodesWithText("New account").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Login", substring = true).onFirst().performClick()
        compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size >= 2 }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(email)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(password)
        compose.onAllNodes(hasText("Login") and hasClickAction()).onFirst().performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Navigation bar item home").fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(30_000) { reportWifi() }
        for (attempt in 1..3) {
            try {
                compose.waitUntil(10_000, arrived)
                return
            } catch (e: ComposeTimeoutException) {
                reportWifi(drop = true)
            }
        }
        compose.waitUntil(30_000, arrived)
    }

    /** Taps the button once what enables it (typed text, a chosen row) has reached its state. */
    protected fun ComposeTestRule.clickOnceEnabled(text: String) {
        waitUntil(30_000) { onAllNodes(hasText(text) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        onNode(hasText(text) and isEnabled()).performClick()
    }

    /** Waits for More's list (its first row) once its tab is tapped: the tab switches, and then the list loads, in the background (Home's list or More's empty one was scrolled before). */
    protected fun ComposeTestRule.waitForMoreList() = waitUntil(30_000) { onAllNodesWithText("More options item grammar tutor").fetchSemanticsNodes().isNotEmpty() }

    /** More's tab tapped → App settings, once More's list has come. */
    protected fun ComposeTestRule.openAppSettingsFromMore() {
        waitForMoreList()
        onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("More options item app settings"))
        onAllNodesWithText("More options item app settings").onFirst().performClick()
    }

    /** Types [answer] into the practice's input and sends it, then goes on (past a new phase's legend) to the next card or the summary. */
    protected fun ComposeTestRule.typeAnswerAndGoOn(answer: String) {
        fun shown(text: String) = onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
        fun click(text: String) = onAllNodesWithText(text, substring = true).onFirst().performClick()
        onAllNodes(hasSetTextAction()).onFirst().performTextInput(answer)
        // a person's pause: the typed text is stored by a background task that nothing on screen marks as done
        Thread.sleep(100)
        waitForIdle()
        onAllNodes(hasSetTextAction()).onFirst().performImeAction()
        // a correct answer shows the answer with "Next card"; a new phase first shows its legend
        waitUntil(30_000) { shown("Continue practice") || shown("Next card") }
        if (shown("Continue practice")) click("Continue practice")
        waitUntil(30_000) { shown("Next card") }
        click("Next card")
        waitUntil(30_000) { shown("Practice summary") || onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Each card of the practice shown and judged right (the right one of the two judging buttons), past a new phase's legend, up to the summary. */
    protected fun ComposeTestRule.judgeAllRight() {
        fun shown(text: String) = onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
        fun click(text: String) = onAllNodesWithText(text, substring = true).onFirst().performClick()
        while (!shown("Practice summary")) {
            waitUntil(30_000) { shown("Show answer") || shown("Practice summary") || shown("Continue practice") }
            waitForIdle()
            when {
                // the dialog may go as the next card comes in: the loop then reads the screen again
                shown("Continue practice") -> runCatching { click("Continue practice") }
                shown("Show answer") -> {
                    // the button may go as the next card comes in: the loop then reads the screen again
                    if (runCatching { click("Show answer") }.isFailure) continue
                    // or it was the last card's, tapped as the summary came in
                    waitUntil(30_000) { onAllNodes(hasClickAction() and hasText("")).fetchSemanticsNodes().size >= 2 || shown("Practice summary") }
                    if (shown("Practice summary")) break
                    onAllNodes(hasClickAction() and hasText(""))[1].performClick()
                    waitForIdle()
                }
            }
        }
    }

    /** The rows of [sql] in the user's database (Ben's unless told), as the app left it; none while it or its table isn't there yet. */
    protected fun rows(sql: String, userId: String = "100002"): List<List<String?>> {
        val path = ApplicationProvider.getApplicationContext<Application>().getDatabasePath("user_$userId.db")
        if (!path.exists()) return emptyList()
        val db = SQLiteDatabase.openDatabase(path.path, null, SQLiteDatabase.OPEN_READONLY)
        return try {
            db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList() }
        } catch (e: SQLiteException) {
            emptyList()
        } finally {
            db.close()
        }
    }

    /** The view and all views under it. */
    protected fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** The older app's sync task [name] (a static of SyncService), if one was started. */
    protected fun olderSyncTask(name: String) = SyncService::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as VoidAsyncTask?

    /** Runs the main looper until done holds; after a minute the test fails with the message. */
    protected fun awaitOnLooper(message: () -> String = { "timed out" }, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end, message)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * The sync and its runner's watch of the job counts run on in the background once a test ends, and
     * would read the user's database after the graph closed it: they are stopped (when a user's sync
     * was set up) before the graph is cleared.
     */
    @After
    fun clearDi() {
        // a stop cut short (by its time limit, or by the app's own stop beside it) leaves the runner's
        // collectors running: it is called again until one ends
        for (attempt in 1..3) {
            if (runCatching { runBlocking { withTimeout(5_000) { _DiInjectorCore.shared.retrieve<SyncRunnerManager>().stop() } } }.isSuccess) break
        }
        // the stop takes its lifecycle observer off the process (which outlives the test) in a message to the main looper
        shadowOf(Looper.getMainLooper()).idle()
        // an observer added just before the stop replays ON_START there and starts the sync again: that start ends too
        runCatching { runBlocking { withTimeout(5_000) { _DiInjectorCore.shared.retrieve<SyncManager>().stop() } } }
        // queries that the sync's last writes set off (for a screen that is closing, or a collector the stop cancelled, which
        // still runs the query it was set off for) end before their database does: none has run for 300 ms (at most 5 s)
        val quiet = System.currentTimeMillis() + 5_000
        var idle = 0
        while (idle < 10 && System.currentTimeMillis() < quiet) {
            idle = if (Thread.getAllStackTraces().values.any { s -> s.any { it.className.startsWith("app.cash.sqldelight.coroutines") } }) 0 else idle + 1
            Thread.sleep(30)
        }
        with(DiModuleLoader.shared) { DiModuleLoaderAdvancedAPI.forceUnloadAllModules() }
        // the older app's sync tasks (statics) and its relogins after a 401 (which wait five seconds, then sign in the
        // user they read before and store that session as the signed-in user's) run on too, where a phone ends them
        // with the process: the tasks are cancelled (they end at their next check), a waiting relogin is woken (it then
        // gives up), and both, with the starts a sync sends as it ends, have ended before the statics are reset (else
        // the next test's user gets this test's session, and its sync this test's revision or accounts)
        for (task in listOf("mNormalSyncTask", "mUploadSyncTask")) {
            olderSyncTask(task)?.cancel(false)
        }
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            val work = Thread.getAllStackTraces().filterValues { s ->
                s.any { it.className == UnauthorizedErrorHandler::class.java.name || it.className.startsWith(SyncService::class.java.name) }
            }
            if (work.isEmpty()) break
            work.filterValues { s -> s[0].className == Thread::class.java.name && s.first { it.className != Thread::class.java.name }.className == UnauthorizedErrorHandler::class.java.name }
                .keys.forEach { it.interrupt() }
            Thread.sleep(10)
        }
        // the older app keeps its signed-in user in a static (UserManager), which outlives the test:
        // the next test starts, as a new process would, with none cached
        UserManager.getInstance().updateUserAfterJossoInfoSync(null)
        // and its accounts, with the revision each one's sync has reached, in a database that a static helper
        // keeps open in the test's own folder: the next test opens its own
        CommonDBHelper.getInstance().close()
        CommonDAOFactory::class.java.getDeclaredField("userDAO").apply { isAccessible = true }.set(null, null)
    }
}
