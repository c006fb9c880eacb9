/*
 * Direct-form I IIR filter keeping the last b.size inputs and a.size outputs; a[0] is never
 * divided out, so it is assumed to be 1.
 */
package com.teltetec.digipenlibrary.modules.stream.signalProcessing

class IirFilter(private val b: DoubleArray, private val a: DoubleArray) {
    private val x = DoubleArray(b.size)
    private val y = DoubleArray(a.size)
    private var initialized = false

    fun process(sample: Double): Double {
        // Filling both histories with the first sample lets a filter with unity DC gain start at
        // steady state instead of ramping up from zero.
        if (!initialized) {
            x.fill(sample)
            y.fill(sample)
            initialized = true
        }

        for (i in x.lastIndex downTo 1) x[i] = x[i - 1]
        x[0] = sample

        var result = 0.0
        for (i in b.indices) {
            result += b[i] * x[i]
        }
        // y[i - 1] holds the output from i steps ago, because the output history is shifted only
        // after this sum.
        for (i in 1..a.lastIndex) {
            result -= a[i] * y[i - 1]
        }

        for (i in y.lastIndex downTo 1) y[i] = y[i - 1]
        y[0] = result
        return result
    }

    fun reset() {
        x.fill(0.0)
        y.fill(0.0)
        initialized = false
    }
}
