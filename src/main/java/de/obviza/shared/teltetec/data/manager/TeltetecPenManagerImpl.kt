/*
 * Adapts the pen SDK to the domain TeltetecPenManager interface. Scanning, connection, battery and
 * pen-down state, and training recording all delegate to sub-objects of the one injected SDK
 * instance. Device lists are rebuilt as domain models on each emission, while the state flows are
 * handed out unchanged, so collectors observe the SDK's own state. Dictionary choice and training
 * words come from the two providers, and the SDK supplies the dictionary names that are currently
 * available.
 */
package de.obviza.shared.teltetec.data.manager

import de.obviza.shared.teltetec.data.provider.TeltetecDictionaryProvider
import de.obviza.shared.teltetec.data.provider.TeltetecTrainingWordsProvider
import de.obviza.shared.teltetec.data.sdk.TeltetecSDK
import de.obviza.shared.teltetec.domain.manager.TeltetecPenManager
import de.obviza.shared.teltetec.domain.model.TeltetecDeviceModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

internal class TeltetecPenManagerImpl(
    private val teltetec: TeltetecSDK,
    private val teltetecTrainingWordsProvider: TeltetecTrainingWordsProvider,
    private val teltetecDictionaryProvider: TeltetecDictionaryProvider
): TeltetecPenManager {

    /**
     * Each emission of discovered devices becomes a fresh list of TeltetecDeviceModel with
     * identifier, name and last-scan value, in the same order; an empty list stays empty.
     */
    override fun getDeviceListFlow(): Flow<List<TeltetecDeviceModel>> = teltetec
        .digipen.discoveredDevices.map { deviceList -> deviceList.map {
            TeltetecDeviceModel(
                it.identifier,
                it.name,
                it.lastScanned
            )
        } }

    override suspend fun scanForPen() {
        teltetec.digipen.apply {
            // Reads the scanning state first, so calling this while a scan is already running does
            // not start a second one.
            if (!isScanning.value) {
                startScan()
            }
        }
    }

    override suspend fun stopScanForPen() {
        teltetec.digipen.stopScan()
    }

    override suspend fun connectPen(penId: String) {
        teltetec.digipen.connect(penId)
    }

    override suspend fun disconnectPen() {
        teltetec.digipen.disconnect()
    }

    override fun getPenConnectionStatusFlow(): StateFlow<Boolean> = teltetec.digipen.isReady

    override fun getBatteryStatusFlow(): StateFlow<Int> = teltetec.digipen.battery

    override fun getPenIsDown(): StateFlow<Boolean> = teltetec.penDownObserver.penIsDown

    override fun getPenDownOccurred(): StateFlow<Boolean> = teltetec.penDownObserver.penDownOccurred

    override fun getRecordingTraining(): StateFlow<Boolean> = teltetec
        .trainingController.isRecording

    override suspend fun getNextElement(): String? = teltetec.trainingController.nextElement()

    override fun getRepeatElement(): String? = teltetec.trainingController.repeatElement()

    override fun getRemainingElementsCount(): Int = teltetec.trainingController
        .getRemainingElementsNum()

    override suspend fun startTrainingRecording(writerId: Long, phraseList: List<String>) {
        teltetec.trainingController.startRecording(writerId, phraseList, null)
    }

    override suspend fun stopTrainingRecording() {
        teltetec.trainingController.stopRecording()
    }

    /**
     * Uses case-sensitive equality, so only German primary with English secondary passes: ("de",
     * "en") returns true, while ("en", "de") and ("DE", "en") return false.
     */
    override fun isLanguagesSupported(
        primaryLang: String,
        secondaryLang: String
    ): Boolean = primaryLang.equals(TeltetecLanguage.GERMAN.isoCode) &&
            secondaryLang.equals(TeltetecLanguage.ENGLISH.isoCode)

    /**
     * Asks the SDK for its dictionary names on every call, so the provider always chooses from the
     * current set, and returns its answer unchanged, including null.
     */
    override suspend fun getDictionaryName(classes: List<String>): String? =
        teltetecDictionaryProvider.getDictionaryName(
            classes = classes, dictionaries = teltetec.dictionaryManager.getDictionaryNames()
        )

    override fun getTrainingWordsList(): List<String> =
        teltetecTrainingWordsProvider.getTrainingWordsList()
}
