/*
 * Immutable complex number with the arithmetic the Butterworth design needs; leaving out im builds
 * a real value.
 */
package com.teltetec.digipenlibrary.modules.stream.signalProcessing

data class Complex(val re: Double, val im: Double = 0.0) {
    operator fun plus(other: Complex) = Complex(re + other.re, im + other.im)
    operator fun minus(other: Complex) = Complex(re - other.re, im - other.im)
    operator fun times(other: Complex) = Complex(
        re * other.re - im * other.im,
        re * other.im + im * other.re
    )

    /**
     * Multiplies by the conjugate and divides by the squared magnitude; a zero divisor yields
     * infinite or NaN parts instead of throwing.
     */
    operator fun div(other: Complex): Complex {
        val denom = other.re * other.re + other.im * other.im
        return Complex(
            (re * other.re + im * other.im) / denom,
            (im * other.re - re * other.im) / denom
        )
    }

    fun scale(s: Double) = Complex(re * s, im * s)
}
