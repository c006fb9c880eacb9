/*
 * Contract for per-sample calibrators that transform a SensorSample and can clear their own state.
 */
package com.teltetec.digipenlibrary.modules.stream.dtos

import com.teltetec.utilitylibrary.SensorSample

interface CalibrationStrategy {
    fun calibrate(raw: SensorSample): SensorSample;
    fun reset();
}
