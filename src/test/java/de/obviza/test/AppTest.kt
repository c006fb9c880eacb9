package de.obviza.test

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.standin.backend.BackendStandIn
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass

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

    @After
    fun clearDi() = with(DiModuleLoader.shared) { DiModuleLoaderAdvancedAPI.forceUnloadAllModules() }
}
