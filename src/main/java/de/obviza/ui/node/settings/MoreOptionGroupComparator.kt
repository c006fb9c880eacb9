/*
 * Orders more-option entries by their group value alone, so options in the same group compare
 * equal.
 */
package de.obviza.ui.node.settings

import de.obviza.shared.domain.model.settings.SettingsDataModel

class MoreOptionGroupComparator : Comparator<SettingsDataModel.MoreOption> {

    override fun compare(option1: SettingsDataModel.MoreOption, option2: SettingsDataModel.MoreOption): Int {
        return compareValues(option1.group, option2.group)
    }

}
