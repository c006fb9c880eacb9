/*
 * Sampling rates, each with a device code in value; getInteger gives the rate in hertz.
 */
package com.teltetec.digipenlibrary.modules.command.dtos

enum class SamplingRate(val value: Int) {
    /**
     * 50 Hz
     */
    SR_50HZ(5),
    /**
     * 100 Hz
     */
    SR_100HZ(1),
    /**
     * 200 Hz
     */
    SR_200HZ(2),
    /**
     * 400 Hz
     */
    SR_400HZ(3);

    /**
     * Returns hertz, not value: SR_50HZ gives 50 while its value is 5.
     */
    fun getInteger(): Int {
        return when(this) {
            SR_50HZ -> 50
            SR_100HZ -> 100
            SR_200HZ -> 200
            SR_400HZ -> 400
        }
    }
}
