/*
 * Hand choices with integer codes, which fromValue turns back into an entry.
 */
package de.obviza.shared.domain.model.enums

enum class SelectedHand(val value: Int) {
    NONE(-1),
    RIGHT(0),
    LEFT(1);

    companion object {
        /**
         * Returns the first entry whose value matches, so -1 gives NONE and an unmatched code such
         * as 2 gives null.
         */
        internal fun fromValue(value: Int): SelectedHand? {
            return SelectedHand.entries.firstOrNull { it.value == value }
        }
    }
}
