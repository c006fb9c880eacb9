/*
 * Holds one card activation row: its learning direction, current and previous active state,
 * practice and modification times, and a repeat flag.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.domain.model.enums.LearningDirection

public data class CardActivationStatusEntity (
  public val id: String,
  public val cardId: String,
  public val learningDirection: LearningDirection,
  public val questionAnswerId: String,
  public val active: Boolean,
  public val activePreviously: Boolean,
  public val cardOwnerId: String?,
  public val practicedDate: Long,
  public val subjectId: String,
  public val subjectOwnerId: String?,
  public val modifiedOn: Long,
  public val shouldRepeat: Boolean,
  public val ownerId: String?,
) {
  /**
   * Only learningDirection needs a column adapter, converting the enum to and from its stored
   * String.
   */
  public class Adapter(
    public val learningDirectionAdapter: ColumnAdapter<LearningDirection, String>,
  )
}
