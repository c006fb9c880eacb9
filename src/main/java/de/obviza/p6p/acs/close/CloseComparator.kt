package de.obviza.p6p.acs.close

import de.obviza.p6p.acs.Answer
import de.obviza.p6p.acs.ComparatorOptions
import de.obviza.p6p.acs.ComparatorResult
import de.obviza.p6p.acs.UserAnswerComparator

/**
 * Inclusive limit: a distance of exactly 3 still counts as close.
 */
private const val MAX_LEVENSHTEIN_DISTANCE = 3

class CloseComparator : UserAnswerComparator {

    override fun compareUserAnswer(userAnswer: Answer, correctAnswer: Answer, options: ComparatorOptions): ComparatorResult {
        // Only compare if:
        // - The answer is more than 6 characters long or consists of at least two words
        // - Only the user's first answer is acceptable
        if (!this.validateAnswer(correctAnswer)) {
            // The check looks at the correct answer, not the user's. A correct answer that is too
            // short is never treated as close, even for an identical user answer.
            return ComparatorCloseResult(answerIsCorrect = false, distance = 0, markedString = "")
        }

        // Keeps the largest distance over all variants. It is reported only when no variant is
        // within the limit.
        var returnDistance = 0

        for (expected in correctAnswer.variants) {
            // Only the user's first variant is compared. first() throws if the user answer has no
            // variants.
            val given = userAnswer.variants.first()
            val (distance, diff) = levenshteinDistanceWithDiff(expected, given, options.ignoreCase)
            if (distance > returnDistance) {
                returnDistance = distance
            }
            // Variants are tried in order and the first one within the limit wins. With no
            // variants, the result is false with distance 0.
            if (distance <= MAX_LEVENSHTEIN_DISTANCE) {
                val markedString = markString(given, diff)
                return ComparatorCloseResult(answerIsCorrect = true, distance = distance, markedString = markedString)
            }
        }
        return ComparatorCloseResult(answerIsCorrect = false, distance = returnDistance, markedString = "")
    }

    /**
     * "abcdefg" (7 characters) passes on length. "ab  cd" passes because the empty piece between
     * the two spaces is filtered out, leaving two words. A single six-letter word fails.
     */
    private fun validateAnswer(answer: Answer): Boolean {
        return when {
            // check whether there are enough characters in the answer
            answer.answer.length > 6 -> true
            // alternatively the answer has to consist of at least two non-empty words
            answer.answer.split(" ").filter { it.isNotEmpty() }.size >= 2 -> true
            else -> false
        }
    }

    /**
     * Calculate the Levenshtein distance and the operations needed to transform one string into the other.
     */
    private fun levenshteinDistanceWithDiff(
        expectedVariant: String,
        userVariant: String,
        ignoreCase: Boolean
    ): Pair<Int, List<EditOperation>> {
        // Convert expectedVariant and userVariant to lowercase if ignoreCase is enabled,
        // keeping the case of the first character
        val lowercaseExpectedVariant: String =
            if (ignoreCase) expectedVariant.lowercase().replaceFirstChar { expectedVariant[0] } else expectedVariant
        // Case is folded for every character except the first. So with ignoreCase, "HAUS" becomes
        // "Haus", and "haus" against "Haus" still costs 1.
        val lowercaseUserVariant: String =
            if (ignoreCase) userVariant.lowercase().replaceFirstChar { userVariant[0] } else userVariant

        // Initialize a 2D array to store the Levenshtein distance between the prefixes of the two variants
        // The dimensions of the array will be (lowercaseExpectedVariant.length + 1) x (lowercaseUserVariant.length + 1)
        val dist = Array(lowercaseExpectedVariant.length + 1) { IntArray(lowercaseUserVariant.length + 1) }

        // Initialize the first column of the array
        for (i in 0..lowercaseExpectedVariant.length) {
            // Turning i expected characters into an empty prefix costs i edits.
            dist[i][0] = i
        }

        // Initialize the first row of the array
        for (j in 0..lowercaseUserVariant.length) {
            // Turning an empty prefix into j user characters costs j edits.
            dist[0][j] = j
        }

        // Calculate the Levenshtein distance for the rest of the array
        for (i in 1..lowercaseExpectedVariant.length) {
            for (j in 1..lowercaseUserVariant.length) {
                val cost = if (lowercaseExpectedVariant[i - 1] == lowercaseUserVariant[j - 1]) 0 else 1
                // Example: "Haus" against "Maus" ends with dist[4][4] = 1, a single substitution.
                dist[i][j] = minOf(
                    dist[i - 1][j] + 1, // deletion
                    dist[i][j - 1] + 1, // insertion
                    dist[i - 1][j - 1] + cost // substitution
                )
            }
        }

        // Create an empty list to store the operations needed to transform one string into the other
        val ops = mutableListOf<EditOperation>()

        // Start at the bottom right corner of the dist array
        var i = lowercaseExpectedVariant.length
        // The walk back takes one optimal step at a time, so the number of recorded operations
        // equals the distance. When several paths tie, INSERT is preferred, then DELETE, then the
        // diagonal.
        var j = lowercaseUserVariant.length
        // Walk backwards through the dist array, starting at the bottom right corner
        while (i > 0 || j > 0) {
            // INSERT means an expected character is missing from the user's answer. DELETE means
            // the user typed an extra character. Positions are indices into the expected string.
            when {
                // If we are at the leftmost column or the current position is reachable from the row above,
                // we need to insert a character
                j == 0 || (i > 0 && dist[i][j] == dist[i - 1][j] + 1) -> {
                    // Add an INSERT operation to the ops list
                    ops.add(EditOperation(EditOperationType.INSERT, i - 1, lowercaseExpectedVariant[i - 1]))
                    // Move up one row
                    i--
                }
                // If we are at the top row or the current position is reachable from the column to the left,
                // we need to delete a character
                i == 0 || dist[i][j] == dist[i][j - 1] + 1 -> {
                    // Add a DELETE operation to the ops list
                    ops.add(EditOperation(EditOperationType.DELETE, i, null))
                    // Move left one column
                    j--
                }
                // Otherwise we move diagonally, replacing the character if the two strings differ here
                else -> {
                    // A diagonal step over equal characters records nothing.
                    if (lowercaseExpectedVariant[i - 1] != lowercaseUserVariant[j - 1]) {
                        // Add a REPLACE operation to the ops list
                        ops.add(EditOperation(EditOperationType.REPLACE, i - 1, lowercaseExpectedVariant[i - 1]))
                    }
                    // Move diagonally up and to the left
                    i--
                    j--
                }
            }
        }

        // At this point, we have walked backwards from the bottom right corner of the dist array
        // to the top left corner
        // We return the minimum distance between the two strings,
        // which is the value at the bottom right corner of the dist array
        return Pair(dist[lowercaseExpectedVariant.length][lowercaseUserVariant.length], ops.reversed())
    }

    /**
     * Marks the string with the given operations.
     *
     * @param answer The answer string.
     * @param diff The operations that are needed to transform the user's answer into the correct
     * answer.
     * @return The marked string.
     */
    private fun markString(answer: String, diff: List<EditOperation>): String {
        // Create a list to store the ranges that need to be marked.
        val markRanges = mutableListOf<Pair<Int, Int>>()
        // The start position of the range that is currently being marked.
        var start = -1
        // The end position of the range that is currently being marked.
        var end = -1
        // Initialize the offset to 0.
        var offset = 0

        // Iterate over the operations.
        for (operation in diff) {
            // Handle the case where there is a non-contiguous range.
            if (end != -1 && operation.position + offset - 1 > end) {
                // Add the current range to the list of ranges to mark.
                markRanges.add(Pair(start, end))
                // Reset the start position.
                start = -1
            }

            // Update the start position if it is not set.
            if (start == -1) {
                // offset converts expected-string positions into user-string positions. Each
                // earlier INSERT shifts later positions left by one, and each earlier DELETE
                // shifts them right by one.
                start = operation.position + offset
            }

            // Update the end position.
            end = operation.position + offset

            // Handle INSERT and DELETE operations.
            when (operation.type) {
                // Insert operations add a value to the string.
                EditOperationType.INSERT -> {
                    // Update the start position if it is greater than 0 and was set by this operation.
                    if (start > 0 && start == end) {
                        // For a missing character, the mark starts one character earlier so the
                        // gap is visible. The guard keeps start at 0 or above.
                        start -= 1
                    }
                    // Decrement the offset.
                    offset -= 1;
                }
                // Delete operations remove a value from the string.
                EditOperationType.DELETE -> {
                    // Increment the offset.
                    offset += 1;
                }
                else -> {
                    // Do nothing for REPLACE operations.
                }
            }

            // Increment the end position
            if (answer.length > end) {
                // end becomes exclusive but never passes answer.length. This lets an INSERT at the
                // very end still produce a valid range.
                end += 1
            }
        }

        // Add the final range to the list of ranges to mark if it has been initialized.
        if (start != -1) {
            // With an empty diff, no range is added and the answer is returned unmarked.
            markRanges.add(Pair(start, end))
        }

        // Create a string builder with the answer string.
        var result = StringBuilder(answer)

        // Iterate over the ranges in reverse order.
        for (range in markRanges.reversed()) {
            // Insert the color tags at the start and end of the range.
            result.insert(range.second, "</color>")
            // Ranges are inserted from last to first, with the closing tag before the opening tag.
            // This keeps every index not yet used still valid.
            result.insert(range.first, "<color>")
        }

        // Return the marked string.
        return result.toString()
    }

    private enum class EditOperationType {
        INSERT,
        DELETE,
        REPLACE
    }

    /**
     * For INSERT and REPLACE, value is the expected character. For DELETE it is null.
     */
    private data class EditOperation(val type: EditOperationType, val position: Int, val value: Char?)

}
