package com.teltetec.kathylib.network

import io.github.aakira.napier.Napier

class RecognitionPackageOrder {
    private var lastPatchedSampleCounter: UShort = 0u
    private var consecutiveInvalidCalls = 0

    // Sample counter of the last patched package
    fun setLastPatchedSampleCounter(counter: UShort) {
        this.lastPatchedSampleCounter = counter
    }

    // Valid if nextCounter is at most half of patchAfterSampleNum past the last patched counter;
    // after more than three invalid calls in a row it reports valid anyway
    fun isValidNextPackage(
        nextCounter: UShort,
        patchAfterSampleNum: UInt,
    ): Boolean {
        // The sum is a UInt, so it does not wrap at 65535. Any lower counter passes, e.g. last 100
        // and patchAfter 50 accept up to 125.
        val validOrder = lastPatchedSampleCounter + (patchAfterSampleNum / 2u) >= nextCounter
        if (!validOrder)
            Napier.d { "Wrong package order. Last: $lastPatchedSampleCounter next: $nextCounter}" }

        if (validOrder)
            consecutiveInvalidCalls = 0
        else
            consecutiveInvalidCalls++


        if (consecutiveInvalidCalls > 3) {
            Napier.i { "Returning VALID anyway, too many tries in a row" }
            consecutiveInvalidCalls = 0
            return true
        }
        return validOrder
    }
}
