/*
 * Adapts a factory that takes a DevSettingsDataBundle so it accepts any DataBundle, casting before
 * the call; other bundle types throw ClassCastException.
 */
package de.obviza.ui.navigation

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.settings.bundle.DevSettingsDataBundle
import de.obviza.ui.node.Node

class DevSettingsNodeLink(
    private val factory: (DevSettingsDataBundle) -> Node,
) : (DataBundle) -> Node{
    override fun invoke(bundle: DataBundle): Node = factory(bundle as DevSettingsDataBundle)
}
