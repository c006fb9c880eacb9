package de.obviza.shared.data.util

/**
 * Formats current number into string representation.
 * This method relies on pattern provided and configured char 'delimiter' to separate.
 */
fun Long.format(pattern: String, delimiter: Char = '.'): String {
    // Example: 1234567 with "###.###" gives "1.234.567". Only '#' takes a digit; other pattern
    // characters are skipped and never emitted. A '-' sign counts as a digit.
    val source = this.toString()
    val maskRegions = pattern.split(delimiter).reversed()
    // Capacity is the digit count plus one delimiter for each region boundary.
    val sb = StringBuilder(source.length + maskRegions.lastIndex)
    var sourceIndex = source.lastIndex
    var maskRegionIndex = 0
    var patternCharIndex = 0
    // Walk digits and pattern from the right; the result is built reversed
    while (sourceIndex >= 0) {
        val maskRegion = maskRegions[maskRegionIndex]
        if (sourceIndex >= 0 && maskRegion[patternCharIndex] == '#') {
            sb.append(source[sourceIndex])
            --sourceIndex
        }
        if (++patternCharIndex >= maskRegion.length) {
            if (sourceIndex >= 0 && maskRegionIndex < maskRegions.size) {
                // Only separate regions while digits remain
                sb.append(delimiter)
            }
            // Once the leftmost region is reached it is reused, so extra digits keep being grouped
            // by its length.
            if (maskRegionIndex < maskRegions.lastIndex) {
                ++maskRegionIndex
            }
            patternCharIndex = 0
        }
    }
    // Digits and delimiters were appended right to left.
    return sb.reversed().toString()
}

/**
 * Formats current number into string representation.
 * This method relies on pattern provided and configured char 'delimiter' to separate.
 */
fun Int.format(pattern: String, delimiter: Char = '.') = this.toLong().format(pattern, delimiter)
