/*
 * Parses semicolon-separated pen rows into PenData, skipping the first row as a header.
 */
@file:JvmName("DigipenInternalKt")

package com.teltetec.kathylib.digipen

import com.teltetec.kathylib.network.dataclasses.PenData

fun csvToSensorData(sensorData: List<String>): PenData {
  val timeStamps = mutableListOf<Long>()
  val forces = mutableListOf<Int>()
  val dsc = mutableListOf<Float>()

  for ((index, line) in sensorData.withIndex()) {
    if (index == 0) {
      continue
    }
    // Each row appends seven floats (columns 4 to 9 and 13), matching the 7 passed to PenData,
    // plus the force in column 15; short or non-numeric rows throw.
    val lineAsList = line.split(";")
    timeStamps.add(lineAsList[0].toLong())
    dsc.add(lineAsList[4].toFloat())
    dsc.add(lineAsList[5].toFloat())
    dsc.add(lineAsList[6].toFloat())
    dsc.add(lineAsList[7].toFloat())
    dsc.add(lineAsList[8].toFloat())
    dsc.add(lineAsList[9].toFloat())
    dsc.add(lineAsList[13].toFloat())

    forces.add(lineAsList[15].toInt())
  }

  return PenData(timeStamps.size, 7, "", dsc, timeStamps, forces)
}
