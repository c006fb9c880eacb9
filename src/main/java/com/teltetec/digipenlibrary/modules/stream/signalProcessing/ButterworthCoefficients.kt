/*
 * Holds the numerator b and denominator a coefficients produced by butterworthLowpass and consumed
 * by IirFilter.
 */
package com.teltetec.digipenlibrary.modules.stream.signalProcessing

data class ButterworthCoefficients(
    val b: DoubleArray,
    val a: DoubleArray
)
