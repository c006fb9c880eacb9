/*
 * Checks that changes made directly in the backend's state reach the app through the sync. Each
 * test logs in as Ben, loads his user module, then changes the backend and raises that user's
 * revision to the next value of the shared counter, so the sync sees newer user data. It then
 * reports Wifi, starts the network status service and the sync runner, polls the local database
 * until the change shows, and stops the runner in a finally block, even after a timeout.
 */
package de.obviza.shared.data.sync

import de.obviza.shared.core.di.extension.loadModule
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.data.data_manager.user.UserAvatarDataManager
import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.di.module.feature.active_user.ActiveUserModule
import de.obviza.shared.domain.manager.UserNetworkStatusService
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.manager.sync.SyncRunnerManager
import de.obviza.shared.domain.model.enums.GdprStatusType
import de.obviza.shared.domain.model.network_status.NetworkType
import de.obviza.shared.domain.repository.UserRepository
import de.obviza.test.AppTest
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A consent changed on the server (as the consent screen's mobileGDPR call does) reaches the app
 * through the sync's JossoInfo: the stored consent is the server's, and it still parses.
 */
@RunWith(RobolectricTestRunner::class)
class JossoInfoSyncTest : AppTest() {

    @Test
    fun serverConsentArrivesThroughSync() = runBlocking {
        val di = _DiInjectorCore.shared
        di.retrieve<UserRepository>().login("ben.beispiel@example.org", "ben-pass-1", null, false).getOrThrow()
        DiModuleLoader.shared.loadModule { ActiveUserModule("100002") }
        // The backend's state is changed while the app is logged in but before any sync has run.
        with(backend.state) {
            val ben = users.first { it.id == "100002" }
            ben.gdprStatus = "required-marketing"
            // Pre-increment takes the next value of the shared counter, so Ben's revision is newer
            // than any revision the app has already seen.
            ben.jossoRevision = ++revision
        }

        di.retrieve<NetworkStatusManager>().onNetworkStatusChanged(NetworkType.Wifi)
        di.retrieve<UserNetworkStatusService>().start()
        val runner = di.retrieve<SyncRunnerManager>()
        runner.start()
        val users = di.retrieve<UserDao>()
        try {
            withTimeout(60_000) {
                // Polls every 200 ms; after 60 s withTimeout throws and the test fails.
                while (users.getUserGdprStatus("100002") != "required-marketing") delay(200)
            }
            delay(1_000) // the processor stores the user's data first, then the consent
        } finally {
            runner.stop()
        }
        assertEquals("required-marketing", users.getUserGdprStatus("100002"))
        // The stored string "required-marketing" parses into exactly these two consent types.
        assertEquals(
            setOf(GdprStatusType.REQUIRED, GdprStatusType.MARKETING),
            di.retrieve<GDPRStatusDataManager>().getGDPR("JossoInfoSyncTest")
        )
    }

    /** The server answers the session with another user id (an account merge): the user's avatar moves to that id. */
    @Test
    fun mergedUserKeepsAvatar() = runBlocking {
        val di = _DiInjectorCore.shared
        di.retrieve<UserRepository>().login("ben.beispiel@example.org", "ben-pass-1", null, false).getOrThrow()
        DiModuleLoader.shared.loadModule { ActiveUserModule("100002") }
        val avatars = di.retrieve<UserAvatarDataManager>()
        avatars.saveUserAvatar("100002", "avatar-7", null)
        with(backend.state) {
            // The keys are first copied into a list by filter, so the map is written only after
            // the iteration over its keys; every session of 100002 now answers as 100001.
            sessions.keys.filter { sessions[it] == "100002" }.forEach { sessions[it] = "100001" }
            // Raising 100001's revision makes the sync fetch that user's data for the rebound
            // session.
            users.first { it.id == "100001" }.jossoRevision = ++revision
        }

        di.retrieve<NetworkStatusManager>().onNetworkStatusChanged(NetworkType.Wifi)
        di.retrieve<UserNetworkStatusService>().start()
        val runner = di.retrieve<SyncRunnerManager>()
        runner.start()
        val users = di.retrieve<UserDao>()
        try {
            withTimeout(60_000) {
                // The merged user appears locally only once the sync has handled the changed
                // session.
                while (users.getUserById("100001") == null) delay(200)
            }
        } finally {
            runner.stop()
        }
        // The avatar saved for 100002 before the sync is now found under 100001.
        assertEquals("avatar-7", avatars.getAvatarIdByUserId("100001"))
    }
}
