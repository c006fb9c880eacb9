/*
 * Builds the grammar tutor module definition on demand from the held bundle, without going through
 * a loader or scope.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.grammar_tutor.GrammarTutorModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class GrammarTutorModuleProvider(
	private val bundle: DataBundle
) : () -> ModuleDefinition {

	override fun invoke(): ModuleDefinition {
		// Every call returns a freshly constructed module.
		return GrammarTutorModule(bundle)
	}
}
