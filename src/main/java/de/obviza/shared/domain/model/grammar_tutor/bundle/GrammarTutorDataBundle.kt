/*
 * Empty DataBundle subclass for the grammar tutor; it adds no fields.
 */
package de.obviza.shared.domain.model.grammar_tutor.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class GrammarTutorDataBundle : DataBundle()
