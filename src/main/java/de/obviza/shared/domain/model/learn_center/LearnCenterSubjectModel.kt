/*
 * Describes one learn center subject: its name, due-card count, cover, pinned flag, optional
 * inAppId and footer, plus a display status.
 */
package de.obviza.shared.domain.model.learn_center

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class LearnCenterSubjectModel(
    val id: String,
    val name: TextRes,
    val dueCardCount: Int,
    val inAppId: String?,
    val pinned: Boolean,
    val subjectCover: ImageResType,
    val status: LearnCenterSubjectStatus,
    val footerText: TextRes?
)
