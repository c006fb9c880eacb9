/*
 * Adapts a factory that takes a PracticeSettingsDataBundle so it accepts any DataBundle, casting
 * first; any other bundle type throws ClassCastException.
 */
package de.obviza.ui.navigation

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.settings.bundle.PracticeSettingsDataBundle
import de.obviza.ui.node.Node

class PracticeSettingsNodeLink(
    private val factory: (PracticeSettingsDataBundle) -> Node,
) : (DataBundle) -> Node{
    override fun invoke(bundle: DataBundle): Node = factory(bundle as PracticeSettingsDataBundle)
}
