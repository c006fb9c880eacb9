/*
 * Turns a raw answer string into a BasicAnswer that holds one normalized text and a list of
 * variants used for matching. normalizeAnswer runs a fixed pipeline: it unifies whitespace,
 * symbols and diacritics, strips HTML tags or turns them into spaces, and decodes escapes. It can
 * then align special characters with a corresponding answer, apply ACSMaps.replacements and
 * collapse spaces. Finally a TextVariantsComposer builds the variants, whose punctuation is
 * removed. The tag regexes are built once in the companion's init blocks and are shared by every
 * instance, and NormalizerOptions flags choose which optional steps run.
 */
package de.obviza.p6p.acs.basic

import de.obviza.p6p.acs.ACSMaps
import de.obviza.p6p.acs.ComparatorOptions
import de.obviza.p6p.acs.basic.html.HtmlEntityDecoder

class AnswerNormalizer {

    companion object {

        /**
         * Tags that separate words: both their opening and closing forms become a space, so
         * "a</p><p>b" ends as "a b" after spaces collapse.
         */
        private val breakingTags = arrayOf(
            "div", "h1", "h2", "h3", "h4", "h5", "h6", "ol", "ul", "li", "p", "table", "td"
        )

        // examples: "<div>", "</table>", "</table style='*'>"
        private val preparedBreakingTags = mutableMapOf<String, Regex>()

        /**
         * Companion init blocks run in declaration order, so each one must stay below the array it
         * loops over, or it would read that array before it is set.
         */
        init {
            for (tag in breakingTags) {
                // For "p" this gives "<p\b[^>]*>|</p\b[^>]*>". The \b stops "<pre>" from matching,
                // and [^>]* also absorbs attributes.
                val tagRegexPattern = "<TAG\\b[^>]*>|</TAG\\b[^>]*>".replace("TAG", tag)
                preparedBreakingTags[tag] = Regex(tagRegexPattern)
            }
        }

        /**
         * Inline tags are deleted without a space, so "w<b>or</b>d" becomes "word".
         */
        private val nonBreakingTags = arrayOf(
            "center", "span", "strong", "b", "i", "u", "bdo"
        )

        // examples: "<center>", "</span>", "</b style='*'>"
        private val preparedNonBreakingTags = mutableMapOf<String, Regex>()

        init {
            for (tag in nonBreakingTags) {
                val tagRegexPattern = "<TAG\\b[^>]*>|</TAG\\b[^>]*>".replace("TAG", tag)
                preparedNonBreakingTags[tag] = Regex(tagRegexPattern)
            }
        }

        /**
         * Matches any remaining tag. It is used only when ENTIRE_HTML is set.
         */
        private val htmlTagPattern = "<[^>]*>".toRegex()

        // examples: "<br>", "</br>", "<hr>"
        private val selfCloseTags = arrayOf("br", "/br", "hr")

        // examples: "<br>", "</br>", "<hr style='*';>"
        private val preparedCloseTags = mutableMapOf<String, Regex>()

        init {
            for (tag in selfCloseTags) {
                val tagRegexPattern = "<TAG\\b[^>]*>".replace("TAG", tag)
                preparedCloseTags[tag] = Regex(tagRegexPattern)
            }
        }

        /**
         * Used by normalizeText to turn each run of tabs, newlines and carriage returns into a
         * single space.
         */
        private val delimiters = "[\\t\\n\\r]+".toRegex()

        /**
         * The keys are two-character literals, a backslash followed by n, r or t, not control
         * characters. processHTML turns such escaped sequences left in the text into spaces.
         */
        private val htmlDelimiters = mapOf(
            "\\n" to " ",
            "\\r" to " ",
            "\\t" to " "
        )

        // Each key is a symbol that will be replaced with the corresponding value.
        val symbolsToNormalize = mapOf(
            "⇄" to "±",
            "⇆" to "±",
            "…" to "...",
            "ˈ" to "`",
            "‘" to "`",
            "’" to "`",
            "´" to "`",
            "′" to "`",
            "'" to "`",
            "‐" to "-",
            "‑" to "-",
            "‒" to "-",
            "–" to "-",
            "—" to "-",
            "―" to "-",
            "ː" to ":",
        )


        // !"#$%&()*+,-./:;<=>?@[]^_`{|}~
        private val punctuations = "[!\"#$%&()*+,-./:;<=>?@\\[\\]^_`{|}~]".toRegex()

        // combining diacritical marks
        private val diacriticalMarksPattern = "[\u0300-\u036F]".toRegex()

        // symbols that are removed from the text
        private val symbolsReplacements = "[\u2e2e\u00BF\u1AA8\u00A1\u21C6\u0300\u0301\u2194\u200B\u00AD\u00C2\u00AE]".toRegex()

    }

    // helpers -------------------------------------------------------------------------------------

    private val variantsComposer = TextVariantsComposer()

    // main methods
    fun normalizeAnswer(
        answer: String,
        normalizerOptions: NormalizerOptions = normalizerOptionsContent,
        comparatorOptions: ComparatorOptions = ComparatorOptions(),
        correspondingAnswer: BasicAnswer? = null
    ): BasicAnswer {
        // normalizeText runs before processHTML, so characters that entity decoding produces later
        // do not go through the symbol table or diacritic removal.
        var normalizedText = answer
            .normalizeText()
            .processHTML(normalizerOptions)
        // Character alignment runs only when CHARACTERS is set and a corresponding answer is
        // given. The default options do not include CHARACTERS.
        if (normalizerOptions.hasOption(NormalizerOptions.Option.CHARACTERS)
            && correspondingAnswer != null
        ) {
            normalizedText =
                normalizedText.processReplacements(
                    comparatorOptions,
                    correspondingAnswer
                ) ?: normalizedText
        }
        // Word-start replacements are applied to the aligned text, and then any doubled spaces
        // they leave are collapsed.
        normalizedText = normalizedText
            .processReplacements(ACSMaps.replacements)
            .normalizeSpace()

        // A LinkedHashSet drops duplicates and keeps insertion order. The composed variants come
        // first, then the normalized text and the raw input, each only if it is new.
        val variants = normalizedText
            .prepareVariants(normalizerOptions)
            .toMutableSet()
        variants.add(normalizedText)
        variants.add(answer)
        return BasicAnswer(normalizedText, variants.toList())
    }

    /**
     * For each variant of the corresponding answer, this walks the text and stops at every
     * position where the two differ. There it tries the alternatives that ACSMaps.symbols2 lists
     * for the text's character, and the first alternative that the variant starts with at that
     * position replaces the character. For example, if 'e' lists "é", the text "resume" against
     * the variant "résumé" gets 2 swaps. The variant that yields the most swaps wins. With no
     * swaps at all, the text comes back unchanged.
     */
    private fun String.processReplacements(
        comparatorOptions: ComparatorOptions,
        correspondingAnswer: BasicAnswer
    ): String {
        var result = this
        var replacementCounter = 0
        for (answerVariant: String in correspondingAnswer.variants) {
            var textWithReplacements = this
            // Counts how far the text has grown from multi-character swaps, so that later
            // characters are looked up at their shifted position.
            var changesLengthCompensation = 0
            var counter = 0
            for (i in this.indices) {
                // The text's i-th character stands at i plus the compensation once earlier swaps
                // have lengthened it. Stops at the end of the shorter string.
                val pos = i + changesLengthCompensation
                if (pos >= answerVariant.length
                    || pos >= textWithReplacements.length
                ) break
                val textSym = textWithReplacements[pos]
                if (textSym == answerVariant[pos]) continue
                // Characters without a list of alternatives are left as they are.
                val textSymReplacements = ACSMaps.symbols2[textSym] as? List<String> ?: continue
                for (replacement in textSymReplacements) {
                    // A one-character swap keeps both strings aligned, so the compensation stays
                    // the same.
                    if (replacement.length == 1) {
                        if (answerVariant.startsWith(
                                prefix = replacement,
                                startIndex = pos,
                                ignoreCase = comparatorOptions.ignoreCase
                            )
                        ) {
                            counter++
                            textWithReplacements =
                                textWithReplacements.replaceRange(pos, pos + 1, replacement)
                            break
                        }
                    }
                    // A longer replacement (a vowel with a combining mark) likewise, and the text
                    // grows by one.
                    if (answerVariant.startsWith(
                            prefix = replacement,
                            startIndex = pos,
                            ignoreCase = comparatorOptions.ignoreCase
                        )
                    ) {
                        textWithReplacements =
                            textWithReplacements.replaceRange(pos, pos + 1, replacement)
                        // This assumes the replacement is exactly two characters long. A longer
                        // one would leave later positions misaligned.
                        changesLengthCompensation++
                        counter++
                        break
                    }
                }
            }
            // The comparison is strict, so on a tie the earlier variant keeps its result.
            if (counter > replacementCounter) {
                replacementCounter = counter
                result = textWithReplacements
            }
        }
        return result
    }

    private fun String.normalizeText(): String {
        var result = delimiters.replace(this, " ")
        // replace symbols
        for ((key, value) in symbolsToNormalize) {
            result = result.replace(key, value)
        }
        result = result.replace("´", "'")
        // The table above first turns the apostrophe-like marks into "`", and this line turns
        // every "`" into "'". So "it’s" and "it's" both end as "it's".
        result = result.replace("`", "'")
        // remove diacritical marks
        result = diacriticalMarksPattern.replace(result, "")
        // remove some symbols
        result = symbolsReplacements.replace(result, "")
        // replace numeric character references '&#N;'
        result = result.replace(Regex("&#(\\d+);")) {
            // "&#65;" becomes "A". toChar() keeps only the low 16 bits, and digits beyond Int
            // range make toInt() throw NumberFormatException.
            it.groupValues[1].toInt().toChar().toString()
        }
        // Symbol removal and the decoded references can leave doubled or edge spaces, which this
        // collapses.
        return result.normalizeSpace()
    }

    /**
     * Inline tags are removed first, then block tags and br/hr become spaces, then all other tags
     * are dropped if ENTIRE_HTML is set. Decoding comes last, so any markup that decoding produces
     * is not stripped.
     */
    private fun String.processHTML(normalizerOptions: NormalizerOptions): String {
        // replace not breaking tags (just delete)
        // including opening and closing
        var result = this
        for (replacement in preparedNonBreakingTags.values) {
            result = result.replace(replacement, "")
        }
        // replace breaking tags (delete and replace with space)
        // including opening and closing
        for (replacement in preparedBreakingTags.values) {
            result = result.replace(replacement, " ")
        }
        for (replacement in preparedCloseTags.values) {
            result = result.replace(replacement, " ")
        }
        if (normalizerOptions.hasOption(NormalizerOptions.Option.ENTIRE_HTML)) {
            // This deletes without a space, so "a<em>b" becomes "ab".
            result = htmlTagPattern.replace(result, "")
        }
        // decode unicode escapes like (\u003C) and html entities
        result = HtmlEntityDecoder.unescapeHtml(HtmlEntityDecoder.decodeUnicodeEscapes(result))
        // replace new lines etc.
        for ((key, value) in htmlDelimiters) {
            result = result.replace(key, value)
        }
        return result
    }

    /**
     * Applies each String-valued entry of the map in map order, so later keys see the output of
     * earlier ones. An occurrence is replaced only at the start of the text or after a character
     * that is not a letter or digit. The end of the match is not checked: key "abc" is skipped
     * inside "xabc" but replaced inside "abcx".
     */
    private fun String.processReplacements(replacements: Map<String, Any?>): String {
        var result = this
        //making replacements
        for ((key, value) in replacements) {
            if (value !is String) {
                continue
            }
            var index = result.indexOf(key)
            while (index != -1) {
                val startIndex = index
                val endIndex = index + key.length
                // replace only where the key is not preceded by a letter or digit
                if (startIndex == 0 || !result[startIndex - 1].isLetterOrDigit()) {
                    result = result.replaceRange(startIndex, endIndex, value)
                }
                // The search resumes one character after the match in the updated string, so text
                // just inserted by the replacement can be searched again.
                index = result.indexOf(key, index + 1)
            }
        }
        return result
    }

    private fun String.prepareVariants(
        options: NormalizerOptions = normalizerOptionsAll
    ): List<String> {
        // Each composed variant gets its punctuation turned into spaces and then collapsed, so
        // "well-known" becomes "well known".
        return variantsComposer.composeVariants(this, options).map {
            it.removePunctuations().normalizeSpace()
        }
    }

    /**
     * Collapses each run of whitespace into one space and drops leading and trailing whitespace.
     * An input of only whitespace gives "". For example, "  a \t b  " becomes "a b".
     */
    private fun String.normalizeSpace(): String {
        if (this.isEmpty()) return this
        var hasNonSpace = false
        var lastSpacesCounter = 0
        val characters = CharArray(this.length)
        var index = 0
        for (char in this) {
            if (!char.isWhitespace()) {
                characters[index] = if (char == '\u00A0') ' ' else char
                index++
                lastSpacesCounter = 0
                hasNonSpace = true
            } else {
                //add a single space between words, skip leading and extra spaces
                if (lastSpacesCounter == 0 && hasNonSpace) {
                    characters[index] = ' '
                    index++
                }
                lastSpacesCounter++
            }
        }
        if (hasNonSpace.not()) return ""
        // A trailing run has written exactly one space, and subtracting one removes it.
        val end = index - if (lastSpacesCounter > 0) 1 else 0
        return characters.concatToString(0, end).trim()
    }

    private fun String.removePunctuations(): String {
        // Punctuation is replaced with a space instead of being deleted, so words it separated
        // stay apart.
        return punctuations.replace(this, " ")
    }
}
