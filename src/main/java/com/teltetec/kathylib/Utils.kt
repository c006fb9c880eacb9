/*
 * Holds small shared helpers for comparing dotted version strings and checking element lists.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.network.dataclasses.Element

object Utils {
  fun isOlderVersion(version1: String, version2: String): Boolean {
    val v1Parts = version1.split(".")
    val v2Parts = version2.split(".")

    // Only three parts are compared, and missing or non-numeric parts read as 0, so "1.2" is older
    // than "1.10.0" because 2 < 10.
    for (i in 0..2) {
      val v1Part = v1Parts.getOrNull(i)?.toIntOrNull() ?: 0
      val v2Part = v2Parts.getOrNull(i)?.toIntOrNull() ?: 0

      if (v1Part != v2Part) {
        return v1Part < v2Part
      }
    }

    return false
  }

  fun atLeastOneElementIsComplete(elements: List<Element>): Boolean {
    return elements.any { it.stopTime != null }
  }
}
