/*
 * Keeps the last historySize variance values and reports their median, returning 0 until the
 * history is full.
 */
package com.teltetec.digipenlibrary.modules.stream.signalProcessing

class RollingVariance(private val historySize: Int = 6) {
    private val variances = ArrayDeque<Float>(historySize)

    fun addVariance(value: Float) {
        variances.add(value)
        if (variances.size > historySize) variances.removeFirst()
    }

    fun median(): Float {
        val sorted = variances.sorted()
        if (sorted.size < historySize) return 0f
        // With the default size of 6, the median is the mean of the third and fourth smallest
        // values.
        return if (sorted.size % 2 == 1) sorted[sorted.size / 2]
        else (sorted[sorted.size / 2 - 1] + sorted[sorted.size / 2]) / 2
    }

    fun reset() {
        variances.clear()
    }
}
