/*
 * Names five plain modes: buying, getting publisher or user content, starting an exercise and
 * downloading.
 */
package de.obviza.shared.domain.model.enums

enum class AcceptTestMode {
    BUY,
    GET_PUBLISHER_CONTENT,
    START_EXERCISE,
    GET_USER_CONTENT,
    DOWNLOADING,
}
