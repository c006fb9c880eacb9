package com.teltetec.digipenlibrary

/**
 * The common place for storing the configuration for the module.
 */

data class Configuration(
    val defaultTimeout: Long = 2000,
    val connectionTimeout: Long = 10000,
    val calibrationTimeout: Long = 20000,
    val firmwareUpdateTimeout: Long = 40000,
    val batteryThreshold: Int = 20
)
