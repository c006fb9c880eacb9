package de.obviza.shared.domain.model.common.bundle.deeplink

import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Data Bundle to show error message that user is not signed yet
 *
 */
class UserNotSignedMessageInfoDataBundle :
    MessageInfoDataBundle(
        MessageInfo(
            null,
            subtitle = TextRes.UserNotSignedDeeplinkMessageSubtitle,
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.DEFAULT
        )
    )
