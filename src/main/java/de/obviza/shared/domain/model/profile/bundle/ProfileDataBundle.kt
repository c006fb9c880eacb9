/*
 * Wraps one flag in a DataBundle; equality is by reference, not value.
 */
package de.obviza.shared.domain.model.profile.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class ProfileDataBundle(
    val isTeacherReprofile: Boolean
) : DataBundle()
