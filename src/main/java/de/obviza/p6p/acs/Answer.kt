/*
 * Holds one answer string together with a list of alternative variants, both mutable.
 */
package de.obviza.p6p.acs

interface Answer {
    var answer: String
    var variants: List<String>
}
