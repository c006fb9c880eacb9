/*
 * Empty DataBundle subclass; it takes no arguments and stores nothing.
 */
package de.obviza.shared.domain.model.settings.family_settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class FamilyMemberListDataBundle : DataBundle()
