package com.teltetec.digipenlibrary.modules.command.enums

/**
 * Settings response.
 */
enum class SettingsResponse(val rsp: Int) {
    /**
     * OK, successful command.
     */
    ACK(0x1),

    /**
     * Command not acknowledged.
     */
    NACK(0x2),
}
