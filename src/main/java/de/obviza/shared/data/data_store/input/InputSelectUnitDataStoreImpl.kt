/*
 * Serves the unit selection screen of card input by combining the unit data manager with the
 * current user id, the clock and a unit model mapper. Unit lists stream as a Flow of mapped
 * models, while the other methods return Result, most of them built with runCatching so that
 * thrown errors, including name validation failures, become failed results. Create and edit both
 * trim the name, validate the trimmed text, and stamp the write with the current time in
 * milliseconds. The card bundle method picks the next input screen from whether both a question
 * and an answer were given.
 */
package de.obviza.shared.data.data_store.input

import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.data.mapper.input.InputUnitModelMapper
import de.obviza.shared.domain.data_store.input.InputSelectUnitDataStore
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputEditCardDataBundle
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class InputSelectUnitDataStoreImpl (
  private val unitDataManager: UnitDataManager,
  private val appSettingsManager: AppSettingsManager,
  private val unitModelMapper: InputUnitModelMapper,
  private val dateTimeManager: DateTimeManager,
) : InputSelectUnitDataStore {

  override fun getInputUnitListDataFlow(
    subjectId: String,
    isDeleteAllowed: Boolean,
  ): Flow<List<InputUnitModel>> {
    // The user id is read once when the flow is built, so every list emitted later is mapped with
    // that same id.
    val currentUserId = appSettingsManager.requireCurrentUserId()
    return unitDataManager.getInputUnitListDataFlow(subjectId)
      .map { unitsList ->
        unitsList.map { unit ->
          unitModelMapper.toModel(unit, currentUserId, isDeleteAllowed)
        }
      }
  }

  override suspend fun createUnit(
    subjectId: String,
    unitName: String,
  ): Result<Unit> {
    // A TextResException thrown below is caught here and returned as a failed Result carrying
    // TextRes.InputUnitNameError.
    return runCatching {
      // Validation and saving both use the trimmed name, so " Fun " is checked and stored as
      // "Fun".
      val unitNameTrimmed = unitName.trim()
      val isUnitNameValid = unitDataManager.isUnitValid(
        subjectId = subjectId,
        unitName = unitNameTrimmed,
      )
      if (isUnitNameValid) {
        val currentUserId = appSettingsManager.requireCurrentUserId()
        val currentTimeInMillis = dateTimeManager.currentTimeInMillis()
        unitDataManager.saveUnit(
          unitName = unitNameTrimmed,
          subjectId = subjectId,
          ownerId = currentUserId,
          modificationDate = currentTimeInMillis,
        )
      } else {
        throw TextResException(text = TextRes.InputUnitNameError)
      }
    }
  }

  override suspend fun deleteUnit(
    subjectId: String,
    unitId: String,
  ): Result<Unit> {
    // Unlike its neighbours this is not wrapped in runCatching; the manager's Result is returned
    // as is.
    val currentTimeInMillis = dateTimeManager.currentTimeInMillis()
    return unitDataManager.deleteUnit(subjectId, unitId, currentTimeInMillis)
  }

  override suspend fun getCardDataBundle(
    subjectId: String,
    unitId: String,
    question: String?,
    answer: String?,
    questionLanguageIso: String,
    answerLanguageIso: String,
  ): Result<DataBundle> {
    return runCatching {
      // Either part being null or blank selects the editor: question "Haus" with answer " " yields
      // an InputEditCardDataBundle in QUESTION mode. When both are filled, a summary bundle for
      // dictionary card creation is built.
      val dataBundle = if (question.isNullOrBlank() || answer.isNullOrBlank()) {
        // Missing question or answer: open the card editor
        InputEditCardDataBundle(
          subjectId,
          unitId,
          null,
          question,
          answer,
          questionLanguageIso,
          answerLanguageIso,
          null,
          null,
          CardEditInputMode.QUESTION,
          CardInputTypeMode.CARD_SEQUENCE_CREATION,
          false,
        )
      } else {
        InputCardSummaryDataBundle(
          CardInputTypeMode.DICTIONARY_CARD_CREATION,
          subjectId,
          unitId,
          null,
          question,
          null,
          answer,
          null,
          questionLanguageIso,
          answerLanguageIso,
          true,
        )
      }
      dataBundle
    }
  }

  override suspend fun getDeleteUnitDescription(
    unitId: String,
  ): Result<TextRes> {
    return runCatching {
      // The card count for this unit is passed into the delete dialog's subtitle text.
      val totalCardsInUnit = unitDataManager.getCardsCountInUnit(unitId)
      TextRes.InputSelectUnitDeleteUnitDialogSubtitle(totalCardsInUnit)
    }
  }

  override fun isUnitNameNotBlank(unitName: String) : Result<Boolean> {
    return runCatching {
      // Whitespace-only input counts as blank, so "  " gives success(false); this check does not
      // consult stored units.
      unitName.isNotBlank()
    }
  }

  override suspend fun editUnit(subjectId: String, unitId: String, unitName: String): Result<Unit> {
    return runCatching {
      val unitNameTrimmed = unitName.trim()
      // Unlike in createUnit, the unitId is passed to the validation along with the trimmed name.
      val isUnitNameValid = unitDataManager.isUnitValid(
        subjectId = subjectId,
        unitId = unitId,
        unitName = unitNameTrimmed
      )
      if (isUnitNameValid) {
        val currentTimeInMillis = dateTimeManager.currentTimeInMillis()
        unitDataManager.editUnit(
          subjectId = subjectId,
          unitId = unitId,
          unitName = unitNameTrimmed,
          modificationDate = currentTimeInMillis
        )
      } else {
        throw TextResException(text = TextRes.InputUnitNameError)
      }
    }
  }
}
