/*
 * DataBundle subtype with no fields, so its type alone is its content.
 */
package de.obviza.shared.domain.model.settings.family_settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class FamilyMembersListDataBundle : DataBundle()
