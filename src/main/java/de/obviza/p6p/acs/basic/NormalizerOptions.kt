/*
 * Packs the given options into one bit mask, one bit per Option, and hasOption tests a single bit.
 * The order of the options and any duplicates make no difference, and passing no options sets
 * none.
 */
package de.obviza.p6p.acs.basic

class NormalizerOptions(
    vararg options: Option,
){

    val options: Int

    init {
        var bits = 0
        for (option in options) {
            bits = bits or option.bit
        }
        this.options = bits
    }

    fun hasOption(option: Option): Boolean {
        return (options and option.bit) != 0
    }

    enum class Option(val bit: Int) {
        SLASHES(1 shl 0),
        BRACKETS(1 shl 1),
        COMMAS(1 shl 2),
        CHARACTERS(1 shl 3),
        SHORT_FORMS(1 shl 4),
        ENTIRE_HTML(1 shl 5)
    }

}
