/*
 * Declares the local side of the pen: scanning and connecting, live pen state as StateFlows that
 * always hold a current value, and training recording fed by a queue of elements. The suspend
 * functions are the calls that may suspend while the device or SDK works, while the flows and the
 * non-suspending element getters are read directly.
 */
package de.obviza.shared.teltetec.domain.manager

import de.obviza.shared.teltetec.domain.model.TeltetecDeviceModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Local pen functions: scanning, connection, battery, pen-down state and training recording.
 */
interface TeltetecPenManager {
    fun getDeviceListFlow(): Flow<List<TeltetecDeviceModel>>

    suspend fun scanForPen()

    suspend fun stopScanForPen()

    suspend fun connectPen(penId: String)

    suspend fun disconnectPen()

    fun getPenConnectionStatusFlow(): StateFlow<Boolean>

    fun getBatteryStatusFlow(): StateFlow<Int>

    fun getPenIsDown(): StateFlow<Boolean>

    fun getPenDownOccurred(): StateFlow<Boolean>

    fun getRecordingTraining(): StateFlow<Boolean>

    suspend fun getNextElement(): String?

    fun getRepeatElement(): String?

    fun getRemainingElementsCount(): Int

    suspend fun startTrainingRecording(writerId: Long, phraseList: List<String>)

    suspend fun stopTrainingRecording()

    fun isLanguagesSupported(primaryLang: String, secondaryLang: String): Boolean

    suspend fun getDictionaryName(classes: List<String>): String?

    fun getTrainingWordsList(): List<String>
}
