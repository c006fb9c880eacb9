package de.obviza.shared.domain.manager

import de.obviza.shared.domain.model.input.InputAudioRecordStateModel
import kotlinx.coroutines.flow.Flow

interface AudioRecorderManager {

    val audioRecorderStateFlow: Flow<InputAudioRecordStateModel>

    /**
     * Errors arrive on their own flow, which is why the recording calls below return nothing.
     */
    val audioRecorderErrorFlow: Flow<Exception>

    suspend fun startRecording(outputFilePath: String)

    fun pauseRecording()

    suspend fun resumeRecording()

    fun stopRecording()

    fun release()
}
