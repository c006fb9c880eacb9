/*
 * Holds a synonym-match verdict plus the replaced word and its synonym.
 */
package de.obviza.p6p.acs.synonyms

import de.obviza.p6p.acs.ComparatorResult

class SynonymsComparatorResult(
    retVal: Boolean,
    private val originalWord: String,
    private val synonym: String
) : ComparatorResult(retVal, null)
