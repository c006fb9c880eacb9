/*
 * Bundles the data for sharing a short link together with a title and a description as text
 * resources, typed as a DataBundle.
 */
package de.obviza.shared.domain.model.settings.family_settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.res.TextRes

data class FamilyMembersChildInviteShareAppComponentDataBundle (
    val shareAppDataBundle: DeeplinkShareShortLinkDataBundle,
    val title: TextRes,
    val description: TextRes
): DataBundle()
