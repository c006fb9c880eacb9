package de.obviza.shared.data.data_store.input

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

private suspend fun InputEditCardDataStoreImpl.countDownTimerFlowLambda(
        collector:FlowCollector<Long>,
        time:Long, delayTime:Long, countTime:Long,
) {
    delay(delayTime)


    var sumTime = time

    if (!pauseAudioRecordingTimer) {
        collector.emit(sumTime)
    }

    // Example: time 2500, countTime 1000 emits 2500, 1500, 500, -500, so the last value can be
    // negative.
    while (sumTime > 0) {
        // Each tick waits out its period first, also while paused, so the loop neither spins nor
        // ignores cancellation.
        delay(countTime)
        if (!pauseAudioRecordingTimer) {
            sumTime -= countTime
            collector.emit(sumTime)
        }
    }

}
