package de.obviza.shared.data.manager.sync

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.util.LifecycleEvent
import de.obviza.shared.data.util.SharedAppLifecycleObserver
import de.obviza.shared.domain.manager.sync.SyncManager
import de.obviza.shared.domain.manager.sync.SyncRunnerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SyncRunnerManagerImpl(
    private val syncManager: SyncManager,
    private val sharedAppLifecycleObserver: SharedAppLifecycleObserver,
    dispatcherProvider: DispatcherProvider,
) : SyncRunnerManager {

    var hasUnfinishedJob = false
    /**
     * Stays false until onNetworkConnectionChanged(true), so nothing syncs before that.
     */
    private var isOnline: Boolean = false
    private var isRunning: Boolean = false
    private val parentJob = SupervisorJob()
    private val scope = CoroutineScope(dispatcherProvider.io + parentJob)
    // Stops and starts take it at once (undispatched), first come, first served: they run in the
    // order they were asked.
    private val order = Mutex()
    /**
     * Starts as ON_START so a sync can begin before the first lifecycle callback arrives.
     */
    private var lifecycleEvent: LifecycleEvent = LifecycleEvent.ON_START

    /**
     * Exceptions thrown while starting are returned as a failed Result, not thrown.
     */
    override fun start(): Result<Unit> = runCatching {
        // The flag keeps collection of the job flow to a single coroutine however often start() is
        // called.
        if (!isRunning) {
            isRunning = true
            collectJob()
        }
        observeAppVisibilityState()
    }

    private fun collectJob(): Job = scope.launch {
        syncManager.hasJobToSyncFlow().collect {
            hasUnfinishedJob = it
            startSync()
        }
    }

    fun startSync() {
        // Sync starts only while the app is in the foreground and online. When backgrounded or
        // destroyed, a running sync is left untouched.
        when (lifecycleEvent) {
            LifecycleEvent.ON_START -> {
                if (isOnline) {
                    scope.launch(start = CoroutineStart.UNDISPATCHED) { order.withLock { if (isActive) syncManager.start() } }
                } else
                    stopSync()
            }

            LifecycleEvent.ON_STOP, LifecycleEvent.ON_DESTROY -> { }
        }
    }

    private fun stopSync() {
        // Launched in the scope so callers of startSync do not wait for the stop.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            order.withLock { syncManager.stop() }
        }
    }

    private fun observeAppVisibilityState() {
        sharedAppLifecycleObserver.addObserver(LifecycleEvent.ON_START) {
            lifecycleEvent = LifecycleEvent.ON_START
            startSync()
        }
        sharedAppLifecycleObserver.addObserver(LifecycleEvent.ON_STOP) {
            lifecycleEvent = LifecycleEvent.ON_STOP
            startSync()
        }
        sharedAppLifecycleObserver.addObserver(LifecycleEvent.ON_DESTROY) {
            lifecycleEvent = LifecycleEvent.ON_DESTROY
            startSync()
        }
    }

    override fun onNetworkConnectionChanged(isOnline: Boolean) {
        this.isOnline = isOnline
        startSync()
    }

    override suspend fun stop() {
        //cancel scope and all its children first, so that a start asked meanwhile (launched undispatched, it runs on a cancelled scope) doesn't start the sync again
        parentJob.cancel()
        // in the order too, after a start that had got in before the cancel (it would add its jobs beside this stop)
        order.withLock { syncManager.stop() }

        sharedAppLifecycleObserver.removeObservers()
    }

    fun onClose() {
        scope
            .launch {
                syncManager.stop()
            }
            .invokeOnCompletion {
                //cancel scope and all its children
                parentJob.cancel()
            }

        sharedAppLifecycleObserver.removeObservers()
    }
}
