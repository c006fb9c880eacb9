/*
 * Empty DataBundle subclass with no constructor parameters or fields of its own.
 */
package de.obviza.shared.domain.model.settings.family_settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class FamilyMemberDetailsPlusFeatureComponentDataBundle : DataBundle()
