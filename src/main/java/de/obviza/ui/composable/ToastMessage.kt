/*
 * Holds one toast for the info bar library: optional title, subtitle, text and icon, a type, a
 * dismiss callback, the controls flag and an optional display time.
 */
package de.obviza.ui.composable

import com.radusalagean.infobarcompose.BaseInfoBarMessage
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

class ToastMessage(
    val title: TextRes?,
    val subtitle: TextRes?,
    val text: TextRes?,
    val ico: ImageResType?,
    val type: MessageInfo.Type,
    val onDismissClick: () -> Unit,
    override val containsControls: Boolean = false,
    override val displayTimeSeconds: Int?,
) : BaseInfoBarMessage()
