/*
 * Holds one non-null child id, without data-class equals or copy().
 */
package de.obviza.shared.domain.model.settings.family_settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class ParentSettingsDataBundle(val childId: String) : DataBundle()
