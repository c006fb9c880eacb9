/*
 * Serializable response that pairs an IdToOwner reference with a TestDto of user cards; neither
 * field has a default.
 */
package de.obviza.shared.data.net.user.dto.response

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.TestDto
import kotlinx.serialization.Serializable

@Serializable
class ConsumeTestContent(val idToOwner: IdToOwner, val userCardsTest: TestDto)
