package de.obviza.p6p.acs.synonyms

import de.obviza.p6p.acs.Answer
import de.obviza.p6p.acs.ComparatorOptions
import de.obviza.p6p.acs.ComparatorResult
import de.obviza.p6p.acs.UserAnswerComparator

/**
 * Implementation of the synonyms comparator.
 *
 * This comparator checks whether the user answer matches a correct answer in which one word
 * has been replaced by one of its synonyms.
 *
 * @param synonyms the provider used to look up the synonyms of a word.
 */
class SynonymsComparator(private val synonyms: SynonymsProvider) : UserAnswerComparator {
    override fun compareUserAnswer(userAnswer: Answer, correctAnswer: Answer, options: ComparatorOptions
    ): ComparatorResult {
        // iterate over all expected answers
        for (expected in correctAnswer.variants) {
            val variants = expected.split(" ")
            // Each candidate is built from the unchanged word list, so only one word is swapped
            // at a time.
            // iterate over all word variants
            for ((index, variant) in variants.withIndex()) {
                // check if the word has any associated synonyms
                val wordsSynonyms = synonyms.findSynonyms(variant) ?: continue
                // iterate over all possible synonyms for the current variant
                for (synonym in wordsSynonyms) {
                    // create a replaced variant for each possible synonym
                    val replacedVariant = variants.toMutableList().also { it[index] = synonym }.joinToString(" ")
                    // Only the user's first variant is checked, with case folded according to
                    // ignoreCase.
                    if (replacedVariant.compareTo(userAnswer.variants.first(), options.ignoreCase) == 0) {
                        return SynonymsComparatorResult(true, variant, synonym)
                    }
                }
            }
        }
        // With no match, both words are empty strings. A null synonym list skips a word, and an
        // empty list yields no candidates.
        return SynonymsComparatorResult(false, "", "")
    }
}
