/*
 * Runs background synchronization as two chained state machines driven through shared flows.
 * start() checks the network and then launches three coroutines: a GET collector that loops PULL,
 * CLEAR and GET with a pause, a PUT collector that steps through PUT_UPDATE, PUT_DELETE and IDLE,
 * and a watcher that turns pending job counts into the canDoPut flag. Each collector moves on by
 * emitting its next state into the flow it is collecting. A failed step is only reported, so its
 * chain stays at that state. stop() resets the running flag, cancels the coroutines and clears
 * replayed states, and this has to happen before a later start() can launch again.
 */
package de.obviza.shared.data.manager.sync

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.manager.sync.SyncManager
import de.obviza.shared.domain.model.enums.SyncGetState
import de.obviza.shared.domain.model.enums.SyncPutState
import de.obviza.shared.domain.model.network_status.NetworkType
import de.obviza.shared.domain.processor.ProcessorsHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

internal class SyncManagerImpl(
    private val networkStatusManager: NetworkStatusManager,
    private val userSettingsManager: UserSettingsManager,
    private val processorsHandler: ProcessorsHandler,
    private val syncJobDataManager: SyncJobDataManager,
    dispatcherProvider: DispatcherProvider,
) : SyncManager {

    /**
     * Set by start() and cleared only by stop(). It keeps start() from launching duplicate
     * collectors and is part of the canDoPut condition.
     */
    private var isSyncGetRunning = false
    /**
     * Written by the count watcher and read after each successful GET to decide whether a PUT
     * round begins.
     */
    private var canDoPut = false
    /**
     * stop() cancels only the children of this job, so the scope stays usable for the next
     * start().
     */
    private var parentJob: Job = SupervisorJob()
    private val scope = CoroutineScope(dispatcherProvider.io + parentJob)
    /**
     * Replay 1 hands the latest state to a new collector. With two extra slots and DROP_OLDEST,
     * emit never suspends, so a collector can emit its own next state from inside collect without
     * waiting on itself.
     */
    private val syncGetState: MutableSharedFlow<SyncGetState> = MutableSharedFlow(
        replay = 1,
        extraBufferCapacity = 2,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val syncPutState: MutableSharedFlow<SyncPutState> = MutableSharedFlow(
        replay = 1,
        extraBufferCapacity = 2,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Holds the PUT collector and the count watcher so stop() can cancel and join them. The GET
     * collector is not in this list and ends through cancelChildren().
     */
    private var syncBlockingJobs = mutableListOf<Job>()

    override fun start() {
        // A second call without a stop() in between does nothing.
        if (isSyncGetRunning.not() && isSyncAllowed()) {
            isSyncGetRunning = true
            collectSyncGetState()
            collectSyncPutState()
            collectSyncPutJob()
            // Emitted after the collectors are launched, so the GET collector gets PULL either
            // directly or through the replay slot.
            scope.launch { syncGetState.emit(SyncGetState.PULL) }
        }
    }

    private fun collectSyncGetState() = scope.launch {
        // distinctUntilChanged drops a repeat of the previous state. Because a failed step emits
        // nothing, the chain stays at that state until a different state is emitted.
        syncGetState.distinctUntilChanged().collect { state ->
            val crashlytics: CrashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
                _DiInjectorCore.shared.get<CrashlyticsManager>()
            }
            debugPrint { "current GET sync state ${state.name}" }
            when (state) {
                SyncGetState.IDLE -> Unit
                SyncGetState.PULL -> runCatching {
                    processorsHandler.pullServerJobs().getOrThrow()
                }.onSuccess {
                    syncGetState.emit(SyncGetState.CLEAR)
                }.onFailure {
                    // Wrapped in runCatching so that a failing report cannot end the collector.
                    runCatching { crashlytics.obtainEvent(firebaseCrashlyticsEvent(it)) }
                }
                SyncGetState.CLEAR -> runCatching {
                    processorsHandler.clearLocalData().getOrThrow()
                }.onSuccess {
                    syncGetState.emit(SyncGetState.GET)
                }.onFailure {
                    runCatching { crashlytics.obtainEvent(firebaseCrashlyticsEvent(it)) }
                }
                SyncGetState.GET -> runCatching {
                    processorsHandler.getServerChanges().getOrThrow()
                }.onSuccess {
                    // If the PUT chain is already at PUT_UPDATE, distinctUntilChanged drops this
                    // repeat.
                    if (canDoPut) syncPutState.emit(SyncPutState.PUT_UPDATE)
                    // After a pause of 10000 ms the PULL, CLEAR, GET cycle runs again, until
                    // stop() emits IDLE.
                    delay(timeMillis = 10_000)
                    syncGetState.emit(SyncGetState.PULL)
                }.onFailure {
                    runCatching { crashlytics.obtainEvent(firebaseCrashlyticsEvent(it)) }
                }
            }
        }
    }

    private fun collectSyncPutState() {
        val job = scope.launch {
            syncPutState.distinctUntilChanged().collect { state ->
                val crashlytics: CrashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
                    _DiInjectorCore.shared.get<CrashlyticsManager>()
                }
                debugPrint { "current PUT sync state ${state.name}" }
                when (state) {
                    SyncPutState.IDLE -> Unit
                    SyncPutState.PUT_UPDATE -> runCatching {
                        processorsHandler.putLocalChanges().getOrThrow()
                    }.onSuccess {
                        syncPutState.emit(SyncPutState.PUT_DELETE)
                    }.onFailure {
                        runCatching { crashlytics.obtainEvent(firebaseCrashlyticsEvent(it)) }
                    }
                    SyncPutState.PUT_DELETE -> runCatching {
                        processorsHandler.putDelete().getOrThrow()
                    }.onSuccess {
                        syncPutState.emit(SyncPutState.IDLE)
                    }.onFailure {
                        runCatching { crashlytics.obtainEvent(firebaseCrashlyticsEvent(it)) }
                    }
                }
            }
        }
        syncBlockingJobs.add(job)
    }

    private fun collectSyncPutJob() {
        val syncPutJob = scope.launch {
            // Counts are watched only from 5000 ms after start().
            delay(timeMillis = 5000)
            // zip pairs the n-th put count with the n-th get count. For example, put 3 and get 0
            // while the GET loop runs give canDoPut true and PUT_UPDATE, while put 3 and get 1
            // give false and IDLE.
            syncJobDataManager.getAllPendingPutJobsCount().zip(
                syncJobDataManager.getAllPendingGetJobsCount(),
            ) { jobsCountToPut, jobsCountToGet ->
                canDoPut = jobsCountToPut > 0 && jobsCountToGet <= 0 && isSyncGetRunning
            }.collect {
                if (canDoPut) syncPutState.emit(SyncPutState.PUT_UPDATE)
                else syncPutState.emit(SyncPutState.IDLE)
            }
        }
        syncBlockingJobs.add(syncPutJob)
    }

    /**
     * Mobile counts only when the WiFi-only setting is off. Any network type other than Mobile,
     * Wifi or Wired blocks the start.
     */
    private fun isSyncAllowed(): Boolean = when (networkStatusManager.networkType) {
        NetworkType.Mobile -> userSettingsManager.isSyncOnlyViaWiFiEnabled.not()
        NetworkType.Wifi, NetworkType.Wired -> true
        else -> false
    }

    override suspend fun stop() {
        // Both IDLE states are emitted before cancelling, so a collector still running may take
        // them first.
        syncGetState.emit(SyncGetState.IDLE)
        syncPutState.emit(SyncPutState.IDLE)
        // NonCancellable lets the cancel-and-join finish even when the coroutine calling stop() is
        // itself cancelled.
        withContext(NonCancellable) {
            // a copy, as a start() beside a launched stop adds its jobs meanwhile
            syncBlockingJobs.toList().forEach {
                it.cancelAndJoin()
            }
            syncBlockingJobs.clear()
        }
        // Cancels what remains, including the GET collector and a pending emission, while
        // parentJob itself stays active.
        parentJob.cancelChildren()
        // Without this reset, collectors launched by the next start() would first be handed the
        // old IDLE.
        syncGetState.resetReplayCache()
        syncPutState.resetReplayCache()
        isSyncGetRunning = false
        debugPrint(this::class.simpleName) { "current sync state IDLE" }
    }

    // Emits true while there are pending sync jobs
    override fun hasJobToSyncFlow(): Flow<Boolean> =
        syncJobDataManager.getAllPendingJobsCountFlow().map { it > 0 }
}
