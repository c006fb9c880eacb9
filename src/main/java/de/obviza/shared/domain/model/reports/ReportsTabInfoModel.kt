/*
 * Holds an image, an optional title and a message; equality is by reference.
 */
package de.obviza.shared.domain.model.reports

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class ReportsTabInfoModel(
    val infoImage: ImageRes,
    val infoTitle: TextRes?,
    val infoMessage: TextRes
)
