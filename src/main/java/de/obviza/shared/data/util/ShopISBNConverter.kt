/*
 * Converts an ISBN-10 to an ISBN-13 by putting 978 before its first nine digits and computing a
 * new check digit.
 */
package de.obviza.shared.data.util

class ShopISBNConverter {

    companion object {
        private const val isbn10FormatNumPrefix = 978
    }

    fun convertFromIsbn10ToIsbn13(isbn10: String): String {
        val isbn12: String = isbn10FormatNumPrefix.toString() + isbn10.substring(0, 9)
        var sum = 0
        for (i in isbn12.indices) {
            val digit = isbn12[i] - '0'
            // Weights alternate 1 and 3 from the left, so 978030640615 gives a weighted sum of 93
            // and a check digit of 7.
            val weight = if (i % 2 == 0) 1 else 3
            sum += digit * weight
        }

        // Check digit is 0 when the weighted sum is a multiple of 10
        return isbn12.plus((10 - sum % 10) % 10)
    }
}
