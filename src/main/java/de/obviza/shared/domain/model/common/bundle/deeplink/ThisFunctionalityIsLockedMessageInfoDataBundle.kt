/*
 * Message payload preset with a null first argument, the info icon, the default type and a fixed
 * subtitle.
 */
package de.obviza.shared.domain.model.common.bundle.deeplink

import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * No constructor arguments, so callers cannot change the message; instances differ only by
 * imprint.
 */
class ThisFunctionalityIsLockedMessageInfoDataBundle :
    MessageInfoDataBundle(
        MessageInfo(
            null,
            subtitle = TextRes.ThisFunctionalityIsLockedDeeplinkMessageSubtitle,
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.DEFAULT
        )
    )
