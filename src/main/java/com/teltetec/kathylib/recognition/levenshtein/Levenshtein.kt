/*
 * Computes edit distance with a dynamic-programming table, scales it by the longer string's
 * length, and flags an open hypothesis as out of dictionary when that ratio is high.
 */
package com.teltetec.kathylib.recognition.levenshtein

object Levenshtein {

    fun distance(s1: String, s2: String, ignoreCase: Boolean): Int {
        if (ignoreCase) return distance(s1.lowercase(), s2.lowercase(), false)
        val m = s1.length
        val n = s2.length
        // dp[i][j] holds the distance between the first i chars of s1 and the first j chars of s2;
        // for example, kitten vs sitting ends at 3.
        val dp = Array(m + 1) { IntArray(n + 1) }

        for (i in 0..m) dp[i][0] = i
        for (j in 0..n) dp[0][j] = j

        for (i in 1..m) {
            for (j in 1..n) {
                val cost = if (s1[i - 1] == s2[j - 1]) 0 else 1
                dp[i][j] = minOf(
                    dp[i - 1][j] + 1,
                    dp[i][j - 1] + 1,
                    dp[i - 1][j - 1] + cost
                )
            }
        }
        return dp[m][n]
    }

    /**
     * For example, abc vs abd gives 1/3, while two empty strings give 0/0, which is NaN.
     */
    fun distanceNormalized(s1: String, s2: String, ignoreCase: Boolean): Float {
        return distance(s1, s2, ignoreCase).toFloat() / maxOf(s1.length, s2.length)
    }


    /**
     * For example, hallo vs halle gives 0.2, so the result is false.
     */
    fun isOutOfDictionary(openHypo: String?, dictHypo: String): Boolean {
        print("openHypo: $openHypo | dictHypo: $dictHypo")
        if (openHypo != null) {
            println(" | Distance: " + distanceNormalized(openHypo, dictHypo, true))
        }
        return openHypo != null
                && openHypo.length >= OutOfDictionarySettings.MIN_LENGTH
                && distanceNormalized(openHypo, dictHypo, true) > OutOfDictionarySettings.REL_LEV_DIST_THRESH
    }

    object OutOfDictionarySettings {
        const val REL_LEV_DIST_THRESH = 0.6
        const val MIN_LENGTH = 3
    }
}
