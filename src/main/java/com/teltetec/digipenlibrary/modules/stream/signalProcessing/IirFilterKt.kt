/*
 * Designs digital Butterworth low-pass filters by the bilinear transform. butterworthLowpass
 * places analog poles on the left half of a circle, prewarps the cutoff, maps poles and zeros into
 * the z-plane, and uses poly to expand each set into polynomial coefficients for IirFilter.
 */
@file:JvmName("IirFilterKt")

package com.teltetec.digipenlibrary.modules.stream.signalProcessing

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * Expands the product of (x - root) over the complex roots, returning the real parts; ascending powers, so roots -1, -1
 * give [1, 2, 1].
 */
fun poly(roots: List<Complex>): DoubleArray {
    var coeffs = doubleArrayOf(1.0)
    var coeffsIm = doubleArrayOf(0.0)
    for (r in roots) {
        val newCoeffs = DoubleArray(coeffs.size + 1)
        val newCoeffsIm = DoubleArray(coeffs.size + 1)
        for (i in coeffs.indices) {
            newCoeffs[i] += -r.re * coeffs[i] + r.im * coeffsIm[i]
            newCoeffsIm[i] += -r.re * coeffsIm[i] - r.im * coeffs[i]
            if (i < coeffs.size - 1) {
                newCoeffs[i + 1] += coeffs[i]
                newCoeffsIm[i + 1] += coeffsIm[i]
            }
        }
        newCoeffs[coeffs.size] += coeffs.last()
        newCoeffsIm[coeffs.size] += coeffsIm.last()
        coeffs = newCoeffs
        coeffsIm = newCoeffsIm
    }
    return coeffs
}

/**
 * Example: order 2 gives theta of π/4 and 3π/4, so the unscaled poles are -0.707 ± 0.707i, before
 * they are scaled by the prewarped angular cutoff.
 */
fun butterworthLowpass(order: Int, fc: Double, fs: Double): ButterworthCoefficients {
    require(fc < fs / 2) { "fc must be less than fs/2" }

    val k = (1..order).toList()
    val theta = k.map { (2 * it - 1) * PI / (2 * order) }
    var poles = theta.map { Complex(-sin(it), cos(it)) }

    val prewarpedFc = (fs / PI) * tan(PI * fc / fs)
    poles = poles.map { it.scale(2 * PI * prewarpedFc) }

    // Bilinear map z = (1 + s/2fs)/(1 - s/2fs); every digital zero sits at z = -1, so the response
    // is zero at the Nyquist frequency.
    val poles_z = poles.map { (Complex(1.0) + it / Complex(2 * fs)) / (Complex(1.0) - it / Complex(2 * fs)) }
    val zeros_z = List(order) { Complex(-1.0) }

    // Reversing turns ascending powers into descending ones, putting the leading coefficient 1
    // first as a[0]; near-zero terms left by rounding are set to exactly zero.
    val a = poly(poles_z).reversedArray().map { if (abs(it) < 1e-12) 0.0 else it }.toDoubleArray()
    val b = poly(zeros_z).reversedArray()

    // Normalize gain at DC
    val gain = a.sum() / b.sum()
    val b_scaled = b.map { it * gain }.toDoubleArray()

    return ButterworthCoefficients(b_scaled, a)
}
