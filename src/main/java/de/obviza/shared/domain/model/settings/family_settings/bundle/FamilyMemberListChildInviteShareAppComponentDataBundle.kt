/*
 * Wraps a DeeplinkShareShortLinkDataBundle with a title and description held as TextRes;
 * data-class equality and copy() cover all three values.
 */
package de.obviza.shared.domain.model.settings.family_settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.res.TextRes

data class FamilyMemberListChildInviteShareAppComponentDataBundle(
    val shareAppDataBundle: DeeplinkShareShortLinkDataBundle,
    val title: TextRes,
    val description: TextRes,
) : DataBundle()
