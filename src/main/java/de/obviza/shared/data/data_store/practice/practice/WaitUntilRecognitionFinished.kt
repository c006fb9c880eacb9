/*
 * Returns true when no recognition is running and false otherwise.
 */
package de.obviza.shared.data.data_store.practice.practice

class WaitUntilRecognitionFinished {

    suspend operator fun invoke(isRecognitionRunning: Boolean): Boolean {
        return !isRecognitionRunning
    }
}
