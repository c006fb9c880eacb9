package de.obviza.shared.data.sync

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.extension.loadModule
import de.obviza.shared.core.di.extension.unloadToInclusively
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.family.FamilySettingsRemoteDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.purchase.PurchaseRemoteDataManager
import de.obviza.shared.data.data_manager.test.TestDataManager
import de.obviza.shared.data.data_manager.test.TestRemoteDataManager
import de.obviza.shared.data.net.user.dto.request.purchase.PurchaseTrialRequest
import de.obviza.shared.data.net.user.dto.response.ParentLocksContent
import de.obviza.shared.data.net.user.dto.response.UserFamilySettingsSetRequest
import de.obviza.shared.data.repository.UserFlagsRepositoryImpl
import de.obviza.shared.di.module.feature.active_user.ActiveUserModule
import de.obviza.shared.domain.manager.UserNetworkStatusService
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.manager.sync.SyncRunnerManager
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.JobState
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.network_status.NetworkType
import de.obviza.shared.domain.repository.UserRepository
import de.obviza.test.AppTest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/**
 * The stand-in's data as the app's sync brings it: learning progress in both directions of every
 * card, the limits a parent set for the child, the achievement catalogue not yet achieved, the first practice's achievement event that
 * the stand-in turns into achieved achievements for the next sync, a trial book's subject and a
 * consumed shared test's copy, and the cards of a sync that the network interrupted.
 */
@RunWith(RobolectricTestRunner::class)
class BackendStandInSyncTest : AppTest() {

    private suspend fun <T> synced(until: () -> Boolean, block: suspend () -> T): T {
        val di = _DiInjectorCore.shared
        di.retrieve<NetworkStatusManager>().onNetworkStatusChanged(NetworkType.Wifi)
        di.retrieve<UserNetworkStatusService>().start()
        val runner = di.retrieve<SyncRunnerManager>()
        runner.start()
        try {
            withTimeout(60_000) { while (!until()) delay(200) }
            return block()
        } finally {
            runner.stop()
        }
    }

    @Test
    fun progressOfBothDirectionsParentLimitsAndFirstPracticeAchievementsArrive() = runBlocking {
        val di = _DiInjectorCore.shared
        // Anna, his parent, sets Ben's limits from her app
        di.retrieve<UserRepository>().login("anna.beispiel@example.org", "anna-pass-1", null, false).getOrThrow()
        DiModuleLoader.shared.loadModule { ActiveUserModule("100001") }
        val locks = ParentLocksContent(true, false, true, false, false, true, false)
        di.retrieve<FamilySettingsRemoteDataManager>().setFamilyMemberSettings(
            "100002", UserFamilySettingsSetRequest(true, true, 20, false, false, false, false, false, true, locks)
        ).content()
        DiModuleLoader.shared.unloadToInclusively<ActiveUserModule>(ignoreNotFoundError = false)

        di.retrieve<UserRepository>().login("ben.beispiel@example.org", "ben-pass-1", null, false).getOrThrow()
        DiModuleLoader.shared.loadModule { ActiveUserModule("100002") }
        var achievements = di.retrieve<AchievementDataManager>()
        val progress = di.retrieve<LearningProgressDataManager>()
        fun hasProgress(card: String, direction: LearningDirection) = runCatching { progress.getLearningProgressByDirection(card, direction) }.isSuccess
        synced({ achievements.getAchievementByReward(AchievementReward.GAMES) != null && hasProgress("s-en-1-c5", LearningDirection.OPPOSITE) }) {
            assertFalse(achievements.isFirstPracticeFinished())
            val settings = di.retrieve<UserSettingsManager>()
            withTimeout(30_000) { while (settings.getPracticeTthLimit() != 20) delay(200) }
            assertFalse(settings.isParentSettingsLibraryAccessEnabled())
            for (card in listOf("s-en-1-c1", "s-en-1-c3")) for (direction in listOf(LearningDirection.NORMAL, LearningDirection.OPPOSITE)) {
                assertTrue("$card $direction", hasProgress(card, direction))
            }
            // what a finished practice does: the app achieves the reward, the stand-in the event's achievements
            UserFlagsRepositoryImpl(achievements, di.retrieve(), progress, di.retrieve()).updatePracticeAchievements().getOrThrow()
        }
        assertTrue(achievements.isFirstPracticeFinished())
        // a stopped runner stays stopped (a logout's stop): the next sync is the next login's graph's
        DiModuleLoader.shared.unloadToInclusively<ActiveUserModule>(ignoreNotFoundError = false)
        DiModuleLoader.shared.loadModule { ActiveUserModule("100002") }
        achievements = di.retrieve()
        // the avatar that the first practice earns arrives achieved; the games wait for 50 cards
        synced({ achievements.isAchievementAchievedAndActive("a-avatar-fox") }) {}
        assertFalse(achievements.isAchievementRewardGranted(AchievementReward.GAMES))
    }

    /** The network drops while the stand-in still answers the sync's GET, and comes back: the cards arrive. */
    @Test
    fun cardsArriveAfterTheNetworkDropsMidSync() = runBlocking {
        val di = _DiInjectorCore.shared
        di.retrieve<UserRepository>().login("ben.beispiel@example.org", "ben-pass-1", null, false).getOrThrow()
        DiModuleLoader.shared.loadModule { ActiveUserModule("100002") }
        val jobs = di.retrieve<ContentDb>().syncJobQueries
        fun pending() = jobs.getAllJobsCount(JobState.PENDING).executeAsOne()
        val dropped = CountDownLatch(1)
        // from the moment the server's changes are listed, the stand-in answers nothing until the network has dropped
        thread(isDaemon = true) { while (pending() == 0L) Thread.sleep(1); synchronized(backend.state) { dropped.await() } }
        val network = di.retrieve<NetworkStatusManager>()
        launch {
            while (pending() == 0L) delay(50)
            network.onNetworkStatusChanged(NetworkType.NONE)
            delay(1_000)
            dropped.countDown()
            network.onNetworkStatusChanged(NetworkType.Wifi)
        }
        val cards = di.retrieve<CardDataManager>()
        try {
            synced({ cards.getCardById("s-en-1-c4") != null }) {}
        } finally {
            dropped.countDown()
        }
        assertEquals("house", cards.getCardById("s-en-1-c4")!!.answer)
    }

    @Test
    fun trialSubjectAndConsumedSharedTestArriveWithTheSync() = runBlocking {
        val di = _DiInjectorCore.shared
        di.retrieve<UserRepository>().login("carla.muster@example.org", "carla-pass-1", null, false).getOrThrow()
        DiModuleLoader.shared.loadModule { ActiveUserModule("100003") }
        di.retrieve<PurchaseRemoteDataManager>().getSubjectForTrial(PurchaseTrialRequest("de.obviza.book.101", "Android", false))
        di.retrieve<TestRemoteDataManager>().consumeTest("100002", "t-en-1").content()
        val cards = di.retrieve<CardDataManager>()
        val tests = di.retrieve<TestDataManager>()
        synced({ cards.getCardById("de.obviza.book.101-100003-c5") != null && tests.getExercisePracticeData("100002", "t-en-1").size == 3 }) {}
        assertEquals("board", cards.getCardById("de.obviza.book.101-100003-c5")!!.answer)
        assertEquals("to learn", cards.getCardById("s-en-1-c3-from-100002")!!.answer)
    }
}
