/*
 * Expands one answer string into a list of accepted text variants. The public composeVariants
 * first strips bracket groups when there are too many of them. It then recursively splits the
 * answer on its first slash into alternatives. Once no slash is left, each bracket group is either
 * dropped or kept. Short-form replacements from ACSMaps are appended next, and with the COMMAS
 * option every ordering of the comma- or semicolon-separated parts is built. All results collect
 * in a VariantsList whose size limit raises VariantsLimitExceededException, which the public
 * method catches so that it can return the larger list.
 */
package de.obviza.p6p.acs.basic

import de.obviza.p6p.acs.ACSMaps

class TextVariantsComposer {

    /**
     * Without the COMMAS option the result is the slash, bracket and short-form variants in the
     * order they were produced.
     */
    fun composeVariants(answer: String, options: NormalizerOptions = normalizerOptionsAll): List<String> {
        val answerWithoutExtraBrackets = checkExtraBrackets(answer)

        val basicVariants = VariantsList().let {
            try {
                composeVariants(answerWithoutExtraBrackets, it)
                composeShortFormsVariants(it)
                if (options.hasOption(NormalizerOptions.Option.COMMAS)) {
                    composeByCommas(it)
                } else it
            } catch (e: VariantsLimitExceededException) {
                // The exception carries the list that overflowed. If that is the base list, the
                // sizes are equal and the base list is kept. If it is the larger list built by
                // composeByCommas, that list is returned instead.
                if (e.variants.variants.size > it.variants.size) {
                    return e.variants.variants
                } else it
            }
        }

        return basicVariants.variants
    }

    /**
     * Counts '(' and ')' separately. Only when the smaller count is above bracketsLimit (for
     * example, eight pairs) is each '(' up to the next ')' removed, so the bracket expansion never
     * sees those groups.
     */
    private fun checkExtraBrackets(answer: String): String {
        var openBracketsCount = 0
        var closingBracketsCount = 0
        for (char in answer) {
            if (char == '(') {
                openBracketsCount++
            }
        }
        for (char in answer) {
            if (char == ')') {
                closingBracketsCount++
            }
        }
        return if (openBracketsCount.coerceAtMost(closingBracketsCount) > bracketsLimit) {
            bracketRegex.replace(answer, "").trim()
        } else answer
    }

    private fun composeVariants(answer: String, variants: VariantsList) {
        var openedSlashesCount = 0
        for (char in answer) {
            if (char == '/') {
                openedSlashesCount++
            }
        }
        // Answers with more than 5 slashes or 8 commas add no variant at all, and this holds for
        // every recursive piece too.
        if (openedSlashesCount > 5) {
            return
        }
        var openedCommasCount = 0
        for (char in answer) {
            if (char == ',') {
                openedCommasCount++
            }
        }
        if (openedCommasCount > 8) {
            return
        }

        val firstSlashPos: Int = answer.indexOf('/')
        if (firstSlashPos >= 0) {
            var alternativeAnswer1: String? = null
            var alternativeAnswer2: String? = null
            // Only the generic slash case below produces a combined answer
            var combinedAnswer: String? = ""
            run {
                // Hyphen suffix, e.g. Array/-ed
                if (firstSlashPos < answer.length - 2
                    && answer[firstSlashPos + 1] == '-'
                ) {
                    // The alternative drops everything from the slash to the next delimiter; for
                    // example, "Array/-ed" yields "Array".
                    val nextDelimiterWithSpacePos = answer.findAnyOf(delimitersWithSpace, firstSlashPos + 1)
                    val leftEndPos = nextDelimiterWithSpacePos?.first ?: answer.length
                    alternativeAnswer1 = answer.removeRange(firstSlashPos, leftEndPos)
                    val rightStartPos = firstSlashPos + 2
                    alternativeAnswer2 = if (rightStartPos >= (leftEndPos - firstSlashPos)) {
                        answer.removeRange(firstSlashPos - leftEndPos + firstSlashPos + 2, rightStartPos)
                    } else ""
                    return@run
                }

                // Ending with o/a
                if (firstSlashPos > 1
                    && answer[firstSlashPos - 1] == 'o'
                    && firstSlashPos < answer.length - 1
                    && answer[firstSlashPos + 1] == 'a'
                    && (firstSlashPos + 2 == answer.length || delimitersWithSpace.contains(answer[firstSlashPos + 2].toString()))
                ) {
                    // For example, "amigo/a" yields "amigo" (the "/a" removed) and "amiga" (the
                    // "o/" removed).
                    alternativeAnswer1 = answer.removeRange(firstSlashPos, firstSlashPos + 2)
                    alternativeAnswer2 = answer.removeRange(firstSlashPos - 1, firstSlashPos + 1)
                    return@run
                }

                // Ending with r/a
                if (firstSlashPos > 1
                    && answer[firstSlashPos - 1] == 'r'
                    && firstSlashPos < answer.length - 1
                    && answer[firstSlashPos + 1] == 'a'
                ) {
                    // Unlike the o/a case, nothing after the 'a' is checked; for example,
                    // "profesor/a" yields "profesor" and "profesora".
                    alternativeAnswer1 = answer.removeRange(firstSlashPos, firstSlashPos + 2)
                    alternativeAnswer2 = answer.removeRange(firstSlashPos, firstSlashPos + 1)
                    return@run
                }

                // When a space touches the slash on one side, spaces stop counting as delimiters
                // on that side, so the whole phrase back to the previous punctuation becomes that
                // alternative.
                val leftDelimiterRange =
                    if (firstSlashPos > 1 && answer[firstSlashPos - 1] == ' ') delimitersWithoutSpace
                    else delimitersWithSpace
                val previousDelimiterWithSpacePos =
                    answer.substring(0, firstSlashPos)
                        .findLastAnyOf(leftDelimiterRange)
                val rightDelimiterRange =
                    if (firstSlashPos < answer.length - 1 && answer[firstSlashPos + 1] == ' ') delimitersWithoutSpace
                    else delimitersWithSpace
                val nextDelimiterWithSpacePos = answer.findAnyOf(rightDelimiterRange, firstSlashPos + 1)
                val leftStartPos: Int
                if (previousDelimiterWithSpacePos != null) {
                    leftStartPos = previousDelimiterWithSpacePos.first + 1
                } else {
                    leftStartPos = 0
                }
                val rightEndPos: Int = nextDelimiterWithSpacePos?.first ?: answer.length
                // The first alternative drops the left word and the slash, and the second drops
                // the slash and the right word. For "black/white cat", the left start is 0 and the
                // right end is the space at 11, giving "white cat" and "black cat".
                alternativeAnswer1 = answer.removeRange(leftStartPos, firstSlashPos + 1)
                alternativeAnswer2 = answer.removeRange(firstSlashPos, rightEndPos)
                // The slash and any adjoining space become a single space, so "black/white cat"
                // also yields "black white cat".
                combinedAnswer = answer.replaceRange(
                    startIndex = firstSlashPos + if (leftDelimiterRange == delimitersWithoutSpace) -1 else 0,
                    endIndex = firstSlashPos + 1 + if (rightDelimiterRange == delimitersWithoutSpace) 1 else 0,
                    replacement = " "
                )
            }

            if (alternativeAnswer1.isNullOrBlank()) alternativeAnswer1 = null
            alternativeAnswer1?.also {
                // Each alternative is fed back in, so later slashes are expanded and pieces
                // without a slash reach the bracket expansion.
                composeVariants(it.trim(), variants)
            }
            if (alternativeAnswer2.isNullOrBlank()) alternativeAnswer2 = null
            alternativeAnswer2?.also {
                composeVariants(it.trim(), variants)
            }
            // The combined answer is only used when both alternatives exist.
            if (alternativeAnswer1.isNullOrBlank()
                || alternativeAnswer2.isNullOrBlank()
                || combinedAnswer.isNullOrBlank()
            ) {
                combinedAnswer = null
            }
            combinedAnswer?.also {
                composeVariants(it.trim(), variants)
            }
        } else {
            composeVariants(answer, 0, StringBuilder(), variants)
        }
    }

    /**
     * Each bracket group branches into a variant without its contents and one with them, with the
     * brackets themselves removed. For "walk(ed) home" this gives "walk home" and then "walked
     * home", so n groups give 2^n variants.
     */
    private fun composeVariants(answer: String, pos: Int, variant: StringBuilder, variants: VariantsList) {
        val openPos = answer.indexOf('(', pos)
        val closePos = answer.indexOf(')', pos + 1)
        // The ')' is searched from pos + 1. If either bracket is missing or ')' comes first, the
        // rest of the string is taken literally.
        if (openPos != -1 && closePos != -1 && openPos < closePos) {
            composeVariants(answer, closePos + 1, StringBuilder(variant).append(answer.substring(pos, openPos)), variants)
            composeVariants(
                answer,
                closePos + 1,
                StringBuilder(variant).append(answer.substring(pos, openPos))
                    .append(answer.substring(openPos + 1, closePos)),
                variants
            )
        } else {
            val variantBuilder = StringBuilder(variant)
            if (pos < answer.length) variantBuilder.append(answer.substring(pos))
            variants.addVariant(variantBuilder.trim().toString())
        }
    }

    private fun composeByCommas(variants: VariantsList): VariantsList {
        // 5040 × 6 = 30240 entries, a stop point that is checked only between input variants.
        val maxPartialAnswersCount = commasCombinations * (commasLimit - 1)
        val variantsByComma = VariantsList()

        for (variant in variants.variants) {
            val commasPos = variant.indexOf(',')
            val semicolonPos = variant.indexOf(';')

            // A separator at index 0 does not count as one.
            if (commasPos > 0 || semicolonPos > 0) {
                val delimitedAnswer = splitReg.split(variant)
                val firstPart = delimitedAnswer.run {
                    // Trailing empty parts are dropped by walking back to the last non-empty one;
                    // for example, "a, b," keeps only "a" and " b".
                    if (isNotEmpty()) listIterator(size).run {
                        while (hasPrevious()) {
                            if (previous().isNotEmpty()) return@run take(nextIndex() + 1)
                        }
                        emptyList()
                    }
                    else emptyList()
                }
                val partsList = firstPart.map {
                    replaceReg.replace(it, "")
                        .trim { it <= ' ' }
                }

                // limits the number of parts to combine
                val allPartialAnswers = if (partsList.size > commasLimit) {
                    // Only the first 7 parts are permuted, which gives at most 5040 orderings per
                    // variant.
                    partsList.take(commasLimit)
                } else partsList
                if (variantsByComma.variants.size >= maxPartialAnswersCount) break
                combineListOfStrings(allPartialAnswers, "", variantsByComma)
            } else {
                // The first variant without a separator makes the method return the input list
                // unchanged, and any orderings collected so far are discarded.
                return variants
            }
        }

        return variantsByComma
    }

    /**
     * Each call takes every remaining string in turn, appends it with a space and recurses on the
     * rest. When none remain, the joined string is added, so ["a","b"] adds "a b" and "b a".
     */
    private fun combineListOfStrings(
        strings: List<String>, composedString: String, combinedStrings: VariantsList
    ) {
        strings.forEach { string ->
            val newString = "$composedString${if (composedString.isEmpty()) "" else " "}$string"
            val unusedStrings = strings.filter { it !== string }
            combineListOfStrings(unusedStrings, newString, combinedStrings)
        }

        if (strings.isEmpty()) combinedStrings.addVariant(composedString)
    }

    /**
     * The results are gathered in a separate list and appended afterwards, because adding to
     * variants while forEach iterates over it would fail.
     */
    private fun composeShortFormsVariants(variants: VariantsList) {
        val shortFormsVariants = VariantsList()
        variants.variants.forEach { variant ->
            processShortFormsVariants(variant, 0, ACSMaps.shortForms, shortFormsVariants)
        }

        if (shortFormsVariants.variants.isNotEmpty()) {
            variants.addVariants(shortFormsVariants)
        }
    }

    /**
     * For each map key found at or after position, every listed replacement produces a new answer.
     * That answer is added and then searched again further right, so several short forms in one
     * answer combine.
     */
    fun processShortFormsVariants(
        answer: String, position: Int,
        replacements: Map<String, *>, variants: VariantsList
    ) {
        replacements.forEach {
            val replacement = it.key
            (it.value as? MutableList<*>)?.also {
                val indexOfReplacement = answer.indexOf(replacement, position)
                if (indexOfReplacement >= 0) {
                    it.forEach {
                        val newAnswer = answer.replaceRange(
                            indexOfReplacement,
                            indexOfReplacement + replacement.length,
                            if (indexOfReplacement > 0 && answer[indexOfReplacement - 1].isWhitespace()) "$it" else " $it"
                        )
                        variants.addVariant(newAnswer)
                        processShortFormsVariants(
                            newAnswer, indexOfReplacement + replacement.length + 1,
                            replacements, variants
                        )
                    }
                }
            }
        }
    }

    private val commasLimit = 7
    private val bracketsLimit = 7
    /**
     * 1·2·…·7 = 5040, the number of orderings of seven parts.
     */
    private val commasCombinations = (1..commasLimit).reduce { acc, i -> acc * i }
    /**
     * Strips separators and whitespace left at the start of a part after splitting.
     */
    private val replaceReg = "^[,;\\s]+".toRegex()
    private val splitReg = "[,;]+".toRegex()

    companion object {
        // Matches from a '(' to the first following ')'.
        private val bracketRegex = "\\([^)]*\\)".toRegex()

        // These are the word boundaries used when finding the text around a slash.
        private val delimitersWithSpace = listOf(
            "(", ")",
            " ", "\n", "\r", "\t",
            ".", ",", ";", "/"
        )
        // This is the same set without the space, used when a space already sits next to the
        // slash.
        private val delimitersWithoutSpace = listOf(
            "(", ")",
            "\n", "\r", "\t",
            ".", ",", ";", "/"
        )
    }
}
