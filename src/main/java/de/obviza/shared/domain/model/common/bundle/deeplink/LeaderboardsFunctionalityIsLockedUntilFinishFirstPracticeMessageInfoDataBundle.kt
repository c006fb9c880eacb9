/*
 * Message payload with fixed content: a null first argument, the info icon, the default type and a
 * preset subtitle text.
 */
package de.obviza.shared.domain.model.common.bundle.deeplink

import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Takes no arguments, so every instance carries the same preset message values and only the
 * imprint differs.
 */
class LeaderboardsFunctionalityIsLockedUntilFinishFirstPracticeMessageInfoDataBundle :
    MessageInfoDataBundle(
        MessageInfo(
            null,
            subtitle = TextRes.LeaderboardsFunctionalityIsLockedUntilFirstPracticeDeeplinkMessageSubtitle,
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.DEFAULT
        )
    )
