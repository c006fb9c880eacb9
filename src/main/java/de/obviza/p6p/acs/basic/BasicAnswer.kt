/*
 * Holds an answer's normalized text and its comparison variants.
 */
package de.obviza.p6p.acs.basic

import de.obviza.p6p.acs.Answer

class BasicAnswer(
    override var answer: String,
    override var variants: List<String>,
): Answer
