package com.teltetec.digipenlibrary.modules.statemachine.dtos

/**
 * Enumeration class containing the possible results
 *
 */
enum class Result {
    /**
     * Only two outcomes exist, so there is no pending or unknown state.
     */
    SUCCESS, FAILURE
}
