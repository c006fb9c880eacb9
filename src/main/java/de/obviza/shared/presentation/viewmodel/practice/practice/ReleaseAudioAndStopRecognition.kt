/*
 * Releases audio and then stops recognition, both through the view model's practice data store.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

internal suspend fun releaseAudioAndStopRecognition(viewModel: PracticeViewModel) {
    viewModel.practiceDataStore.releaseAudio()
    viewModel.practiceDataStore.stopRecognition()
}
