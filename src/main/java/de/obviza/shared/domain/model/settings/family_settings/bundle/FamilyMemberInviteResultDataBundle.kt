/*
 * Data class pairing a link with a title; neither value may be null.
 */
package de.obviza.shared.domain.model.settings.family_settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class FamilyMemberInviteResultDataBundle(
    val link: String,
    val title: String,
) : DataBundle()
