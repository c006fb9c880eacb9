package de.obviza.shared.domain.model.common.bundle.deeplink

import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Data Bundle to show error message that leaderboards cannot be shown
 *
 */
class LeaderboardsAreNotYetUnlockedMessageInfoDataBundle :
    MessageInfoDataBundle(
        MessageInfo(
            null,
            subtitle = TextRes.LeaderboardsAreNotYetUnlockedDeeplinkMessageSubtitle,
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.DEFAULT
        )
    )
