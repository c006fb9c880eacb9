/*
 * Converts a shop target group response into a school filter model. The id is converted with
 * toInt() and the name is wrapped as raw text.
 */
package de.obviza.shared.data.mapper.shop

import de.obviza.shared.data.net.app.dto.response.shop.TargetGroup
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel
import de.obviza.shared.domain.res.TextRes

class ShopSchoolFilterModelMapper {

    fun toModel(dto: TargetGroup): ShopSchoolFilterModel = ShopSchoolFilterModel(
        id = dto.id.toInt(),
        name = TextRes.Raw(dto.name)
    )
}
