/*
 * Contract for recording audio into a file path and exposing the recorder's state and error flows;
 * the start, pause, resume and stop calls drive recording, and release frees the recorder.
 */
package de.obviza.shared.domain.manager

import de.obviza.shared.domain.model.input.InputAudioRecordStateModel
import kotlinx.coroutines.flow.Flow

interface AudioRecorderManager {

    @Suppress("INAPPLICABLE_JVM_NAME")
    val audioRecorderStateFlow: Flow<InputAudioRecordStateModel>
        /**
         * On the JVM this getter would share the name getAudioRecorderStateFlow, so it is renamed
         * and just calls that function.
         */
        @JvmName("audioRecorderStateFlowValue") get() = getAudioRecorderStateFlow()
    fun getAudioRecorderStateFlow(): Flow<InputAudioRecordStateModel>

    fun getAudioRecorderErrorFlow(): Flow<Exception>

    suspend fun startRecording(outputFilePath: String)

    fun pauseRecording()

    suspend fun resumeRecording()

    fun stopRecording()

    fun release()
}
