/*
 * Holds one sensor reading in which the front accelerometer, magnetometer and grip force may be
 * absent. It orders samples by timestamp, or by counter when the timestamps are close, and turns a
 * sample into one semicolon-separated CSV row.
 */
package com.teltetec.utilitylibrary

import kotlin.math.abs

data class SensorSample(
	val timeStampMs: Long,

	val accFrontX: Float?,
	val accFrontY: Float?,
	val accFrontZ: Float?,
	val accRearX: Float,
	val accRearY: Float,
	val accRearZ: Float,
	val gyroX: Float,
	val gyroY: Float,
	val gyroZ: Float,
	val magX: Float?,
	val magY: Float?,
	val magZ: Float?,
	val forceTip: Float,
	val forceGrip: Float?,

	val counter: UShort,
	val scaled: Boolean
): Comparable<SensorSample>{

	override fun compareTo(other: SensorSample): Int{
		// Samples less than 5000 ms apart are ordered by counter; samples farther apart are
		// ordered by timestamp.
		if(abs(timeStampMs - other.timeStampMs) < 5*1000){
			//one counter is near zero and the other near its max: the counter wrapped around, so the order is reversed
			val nogo =
					!(this.counter > 200u && other.counter > 200u) && !(this.counter < UShort.MAX_VALUE - 200u && other.counter < UShort.MAX_VALUE - 200u)

			// With counters 10 and 65500, nogo is true: 10.compareTo(65500) is negative, and
			// flipping the sign sorts counter 10 after counter 65500.
			if(nogo){
				return counter.compareTo(other.counter) * -1
			}

			return counter.compareTo(other.counter)
		}

		return timeStampMs.compareTo(other.timeStampMs)
	}

	fun toCSV(): String
	{
		val headers =
			(if (scaled)
				"MILLIS;ACC_FRONT_X;ACC_FRONT_Y;ACC_FRONT_Z;ACC_REAR_X;ACC_REAR_Y;ACC_REAR_Z;GYRO_X;GYRO_Y;GYRO_Z;MAG_X;MAG_Y;MAG_Z;FORCE_TIP;FORCE_GRIP;COUNTER"
			else
				"MILLIS;RAW_ACC_FRONT_X;RAW_ACC_FRONT_Y;RAW_ACC_FRONT_Z;RAW_ACC_REAR_X;RAW_ACC_REAR_Y;RAW_ACC_REAR_Z;RAW_GYRO_X;RAW_GYRO_Y;RAW_GYRO_Z;RAW_MAG_X;RAW_MAG_Y;RAW_MAG_Z;RAW_FORCE_TIP;RAW_FORCE_GRIP;COUNTER")
				.split(";")
		// Missing optional readings are written as NaN, so every row has 16 fields.
		var dataElements = listOf<String>(
			"$timeStampMs",
			"${accFrontX ?: "NaN"}", "${accFrontY ?: "NaN"}", "${accFrontZ ?: "NaN"}",
			"$accRearX", "$accRearY", "$accRearZ", "$gyroX", "$gyroY", "$gyroZ",
			"${magX ?: "NaN"}", "${magY ?: "NaN"}", "${magZ ?: "NaN"}",
			"$forceTip", "${forceGrip ?: "NaN"}",
			"$counter"
		)
		
		// The header names are never written; they only set the field count and order, so each
		// header's position picks the value at the same index.
		return headers.map {
			val index = headers.indexOf(it)
			if(index < 0 || index > dataElements.lastIndex)
				"NaN"
			else dataElements[index]
		}.joinToString(";")
		
	}
}
