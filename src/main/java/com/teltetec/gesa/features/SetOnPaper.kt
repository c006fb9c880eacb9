/*
 * Counts pen touches that have ended. start cancels any earlier collection, resets the count and
 * launches a coroutine that collects GeSA.sensorData and hands each sample to analyze on the
 * Default dispatcher. analyze remembers whether the previous sample was touching and reports only
 * the touching-to-lifted edge, so the count rises when the pen lifts, not when it lands.
 * stopAndReset clears the job, the edge state and the count.
 */
package com.teltetec.gesa.features

import com.teltetec.gesa.GeSA
import com.teltetec.utilitylibrary.SensorSample

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Counts how often the pen is set on paper. The count is increased when the pen is lifted again
 * after touching the paper.
 */
class SetOnPaper : IGesaFeature<Int> {
  private var featureJob: Job? = null

  internal val _featureFlow: MutableStateFlow<Int> = MutableStateFlow(0)
  override val featureFlow: StateFlow<Int> = _featureFlow

  private var wasTouchingDuringThePreviousSample = false

  override var isRunning: MutableStateFlow<Boolean> = MutableStateFlow(false)
  private val scope = CoroutineScope(Dispatchers.IO)

  override fun start() {
    stopAndReset()

    isRunning.value = true

    featureJob =
        scope.launch {
          GeSA.sensorData.collect { sensor ->
            withContext(Dispatchers.Default) {
              if (analyze(sensor)) {
                _featureFlow.value += 1
              }
            }
          }
        }
  }

  override fun stopAndReset() {
    this.featureJob?.cancel()
    this.wasTouchingDuringThePreviousSample = false
    _featureFlow.value = 0
    this.isRunning.value = false
  }

  internal fun analyze(sensorSample: SensorSample): Boolean {
    // A touch that begins is only recorded, so a touch still in progress at stopAndReset is never
    // counted.
    if (GeSA.isTouching(sensorSample) && !wasTouchingDuringThePreviousSample) {
      wasTouchingDuringThePreviousSample = true
      return false
    }

    // For samples touch, touch, lifted, analyze returns false, false, true, which adds one.
    if (!GeSA.isTouching(sensorSample) && wasTouchingDuringThePreviousSample) {
      wasTouchingDuringThePreviousSample = false
      return true
    }

    return false
  }
}
