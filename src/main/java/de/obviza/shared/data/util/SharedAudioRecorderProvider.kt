package de.obviza.shared.data.util

/**
 * Platform specific accessor for getting audio recorder instance.
 *
 * Android: Uses a SINGLE recorder instance.
 * When calling `startRecording` recorder gets a new file path and loads it.
 */
class SharedAudioRecorderProvider {

    private var recorder: AndroidAudioRecorder? = null

    /**
     * Listener setters only reach an existing recorder, so calls before the first startRecording
     * or after release do nothing.
     */
    fun setOnAmplitudeChangeListener(onAmplitudeChange: (Double) -> Unit) {
        recorder?.setOnAmplitudeChange(onAmplitudeChange)
    }

    fun setOnPausedChangeListener(onPausedChange: (Boolean) -> Unit) {
        recorder?.setOnPausedChange(onPausedChange)
    }

    fun setOnRecordErrorListener(onRecordError: (Exception) -> Unit) {
        recorder?.setOnRecordErrorCallback(onRecordError)
    }

    fun startRecording(outputFilePath: String) {
        // One recorder is created on first start and reused for later recordings until release.
        if (recorder == null) {
            recorder = AndroidAudioRecorder()
        }

        recorder?.startRecording(outputFilePath)
    }

    fun stopRecording() {
        recorder?.stopRecording()
    }

    fun pauseRecording() {
        recorder?.pauseRecording()
    }

    fun resumeRecording() {
        recorder?.resumeRecording()
    }

    fun release() {
        recorder?.release()
        recorder = null
    }
}
