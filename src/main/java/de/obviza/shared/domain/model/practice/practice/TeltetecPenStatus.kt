/*
 * Nine pen states, each with an order value equal to its declaration index, 0 through 8.
 */
package de.obviza.shared.domain.model.practice.practice

enum class TeltetecPenStatus(val order: Int) {
    HIDDEN(0),
    LANGUAGE_NOT_SUPPORTED(1),
    SUBJECT_NOT_SUPPORTED(2),
    PLUS_REQUIRED(3),
    NOT_TRAINED(4),
    NO_PERMISSION(5),
    NOT_CONNECTED(6),
    CONNECTED(7),
    RECOGNITION(8);

    /**
     * Empty companion that gives extension functions a receiver callable on the type name.
     */
    companion object
}
