package de.obviza.test

import android.os.Looper
import de.obviza.data.UserEntity
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.standin.backend.BackendStandIn
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import java.util.Timer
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

    /** Runs the main looper until done holds; after a minute the test fails with the message. */
    protected fun awaitOnLooper(message: () -> String = { "timed out" }, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end, message)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @After
    fun clearDi() = with(DiModuleLoader.shared) { DiModuleLoaderAdvancedAPI.forceUnloadAllModules() }
}
