package de.obviza.p6p.acs.Utils

/**
 * Obtains the Unicode code point at the specified index.
 *
 */
class StringUtils {
    companion object{
        fun  String.codePointAt(index: Int ): Int {
            if (index >= this.length) {
                // An index at or past the end returns -1 instead of throwing.
                return -1
            }

            val high = this[index].toInt()
            // If the character at the given index is a high surrogate and the next character is a low surrogate,
            // combine them to form the full Unicode code point
            if (high.toChar().isHighSurrogate() && index + 1 < this.length) {
                val low = this[index + 1].toInt()
                if (low.toChar().isLowSurrogate()) {
                    // Worked example: 0xD83D followed by 0xDE00 gives 0x10000 + (0x3D shl 10) +
                    // 0x200 = 0x1F600.
                    return 0x10000 + ((high - 0xD800) shl 10) + (low - 0xDC00)
                }
            }

            // Otherwise, return the character itself
            return high
        }
        fun Int.toChars(): String {
            return if (this >= 0x10000) {
                // Inverse of codePointAt: 0x1F600 splits into 0xD83D (high ten bits) and 0xDE00
                // (low ten bits).
                val high = ((this - 0x10000) shr 10) + 0xD800
                val low = ((this - 0x10000) and 0x3FF) + 0xDC00
                charArrayOf(high.toChar(), low.toChar()).concatToString()
            } else {
                charArrayOf(this.toChar()).concatToString()
            }
        }
    }
}
