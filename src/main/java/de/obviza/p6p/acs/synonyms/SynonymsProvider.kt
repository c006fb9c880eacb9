package de.obviza.p6p.acs.synonyms

/**
 * Service that provides functionality to work with synonyms.
 */
interface SynonymsProvider {

    /**
     * Searches for a word's synonyms and returns them.
     */
    fun findSynonyms(word: String): MutableList<String>?
}
