package de.obviza.shared.teltetec.domain.model

/**
 * Enumerates which hand the user writes with.
 */
enum class TeltetecWriterHand {
    /** The user writes with the right hand */
    RIGHT,

    /** The user writes with the left hand */
    LEFT;

    /**
     * The empty companion object lets extension members be declared on TeltetecWriterHand itself.
     */
    companion object
}
