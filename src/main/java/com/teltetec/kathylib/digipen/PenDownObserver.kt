/*
 * Tracks tip-force samples per writing element. onNewSample updates the pen-down flags and
 * counters, and onNextElement or reset clears them before the next element.
 */
package com.teltetec.kathylib.digipen

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object PenDownObserver {
  private var highestForceForThisElement: Float = 0f
  private var sampleCounter: Int = 0
  private var penDownSampleCounter: Int = 0

  private const val MIN_PEN_DOWN_SAMPLES_PER_ELEMENT = 20
  private const val MIN_SAMPLES_PER_ELEMENT = 50
  const val FORCE_THRESHOLD = 0.35f

  private val _penDownOccurred = MutableStateFlow(false)
  val penDownOccurred: StateFlow<Boolean> = _penDownOccurred.asStateFlow()

  private val _penIsDown = MutableStateFlow(false)
  val penIsDown: StateFlow<Boolean> = _penIsDown.asStateFlow()

  private var samplesSinceLastPenDown = 0
  internal fun getNumSamplesSinceLastPenDown() = samplesSinceLastPenDown

  internal fun onNewSample(forceTip: Float) {
    sampleCounter += 1

    if (forceTip > highestForceForThisElement) {
      highestForceForThisElement = forceTip
    }

    this._penIsDown.value = forceTip >= FORCE_THRESHOLD

    // Uses penDownSampleCounter before this sample's increment. With a constant force of 0.5 from
    // the start, this first becomes true at sample 50, when 49 pen-down samples and 50 samples are
    // counted.
    this._penDownOccurred.value = (highestForceForThisElement >= FORCE_THRESHOLD
        && penDownSampleCounter >= MIN_PEN_DOWN_SAMPLES_PER_ELEMENT
        && sampleCounter >= MIN_SAMPLES_PER_ELEMENT
        )

    // Counts pen-up samples only after a pen-down has been confirmed; the pen-down branch below
    // sets it back to zero.
    if (this._penDownOccurred.value && !this._penIsDown.value) {
      samplesSinceLastPenDown += 1
    }

    if (this._penIsDown.value) {
      samplesSinceLastPenDown = 0
      penDownSampleCounter += 1
    }
  }

  internal fun reset() {
    this.onNextElement()
  }

  internal fun onNextElement() {
    highestForceForThisElement = 0f
    samplesSinceLastPenDown = 0
    penDownSampleCounter = 0
    sampleCounter = 0
    this._penDownOccurred.value = false
    this._penIsDown.value = false
  }
}
