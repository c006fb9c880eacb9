/*
 * Builds the settings rows for the pen's handedness option and keeps them in step with the latest
 * stored pen and the user's chosen writing hand. loadSettingsData starts collecting the pen flow
 * on an IO scope. Each pen it receives is cached, the row list is rebuilt by fillData, and a new
 * holder is pushed into a state flow. handleSettingsDataUpdate reacts to input on the handedness
 * row: it either stores a new hand index and patches the row, or returns a bundle that tells the
 * caller where to go next. The shared row list is guarded by dataMutex, and a hand index update
 * made before the first load returns null without saving anything.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.data.TeltetecPenEntity
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.data_manager.teltetec.TeltetecPenDataManager
import de.obviza.shared.data.repository.teltetec.operator.TeltetecPenOperator
import de.obviza.shared.domain.data_store.settings.TeltetecSettingsDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.TeltetecRetrainHandModelComponentDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.model.settings.type.TeltetecSettingType
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class TeltetecSettingsDataStoreImpl(
    private val teltetecPenDataManager: TeltetecPenDataManager,
    private val teltetecPenOperator: TeltetecPenOperator,
    private val userSettingsManager: UserSettingsManager,
    private val dateTimeManager: DateTimeManager,
    dispatcherProvider: DispatcherProvider
) : TeltetecSettingsDataStore {

    /**
     * The last pen received from the pen flow, or null before the first emission. The Invoke path
     * reads it to find each hand's trained state and writer id.
     */
    private var teltetecPen: TeltetecPenEntity? = null
    /**
     * The rows on screen. fillData replaces them all and handleHandednessUpdate patches one in
     * place, both under dataMutex.
     */
    private val data: MutableList<SettingsDataModel> = mutableListOf()
    private val dataMutex = Mutex()
    /**
     * Starts as null, so settingsDataFlow, which drops nulls, emits nothing until fillData has run
     * once.
     */
    private val dataFlow = MutableStateFlow<SettingsDataHolder?>(null)

    /**
     * A SupervisorJob keeps one failing collector from cancelling the scope, and cancelChildren
     * stops the collectors while the scope stays usable for the next load.
     */
    private val parentJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(dispatcherProvider.io + parentJob)

    /**
     * Each access builds a new flow chain. When a collector stops for any reason, including
     * cancellation, onCompletion also stops the pen collection.
     */
    override val settingsDataFlow: Flow<SettingsDataHolder>
        get() = dataFlow
            .filterNotNull()
            .onCompletion {
                //Stop all running flows when flow is being cancelled from any side
                parentJob.cancelChildren()
            }

    override suspend fun loadSettingsData(): Result<Unit> = runCatching {
        // Cancels any earlier pen collection first, so repeated loads do not stack several
        // collectors that all rebuild the list.
        parentJob.cancelChildren()
        // runCatching only covers starting the collection; errors raised later inside the launched
        // flow do not reach the returned Result.
        teltetecPenDataManager.getLatestPenFlow()
            .onEach {
                teltetecPen = it
                fillData(teltetecPen = it)
                emitData()
            }
            .launchIn(coroutineScope)
    }

    override suspend fun getSupportDataBundle(): Result<WebContentDataBundle> = runCatching {
        WebContentDataBundle(
            TextRes.HelpSettingsItemContactPage,
            "https://www.vocab-trainer.example/classic/service/support/contact/"
        )
    }

    override suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<DataBundle?> =
        runCatching {
            // The lock covers only the change to the list; emitData runs after the lock is
            // released.
            val bundle = dataMutex.withLock {
                // Only HANDEDNESS_ITEM is handled. Any other type gives a null bundle but still
                // causes a new emission.
                when (model.type) {
                    TeltetecSettingType.HANDEDNESS_ITEM -> handleHandednessUpdate(model = model)

                    else -> null
                }
            }

            emitData()

            return@runCatching bundle
        }

    private fun handleHandednessUpdate(model: SettingsDataModel.Update<*>): DataBundle? {
        var resultBundle: DataBundle? = null
        // An Int update means the user picked a row, and its value is used both as the stored hand
        // index and as the position in items.
        if (model is SettingsDataModel.Update.Int) {

            val settingModel = data.firstOrNull {
                it.type == model.type
            } ?: return null
            val modelIndex = data.indexOf(settingModel)

            // The cast throws if the matching row is of another kind, and runCatching in the
            // caller turns that into a failed Result.
            settingModel as SettingsDataModel.SelectOneWithAction
            require(model is SettingsDataModel.Update.Int)

            val newHandModelIndex = model.value
            // The index is saved before items is read, so an index outside items fails the call
            // after the new value is already stored.
            userSettingsManager.setTeltetecWritingHandIndex(writingHandValue = newHandModelIndex)

            // Replaces the row at the same position. The button text follows the picked item's
            // isActive flag, so picking a row whose model is trained shows the retrain label.
            data[modelIndex] = settingModel.copy(
                selectedIndex = newHandModelIndex,
                actionText = if (settingModel.items[newHandModelIndex].isActive) {
                    TextRes.TeltetecSettingsItemHandednessBtnRetrainModel
                } else {
                    TextRes.TeltetecSettingsItemHandednessBtnTrainModel
                }
            )
        } else if (model is SettingsDataModel.Update.Invoke) {
            // An index that maps to no hand throws IllegalStateException, which the caller's
            // runCatching turns into a failure.
            val selectedHand = getTeltetecWritingHandIndex().let {
                SelectedHand.fromValue(value = it)
            } ?: error("Cannot train teltetec model. Unknown hand")

            // Reads the trained flags held on the cached entity and does not ask the operator
            // again.
            val isHandTrained = isHandTrained(teltetecPen = teltetecPen, hand = selectedHand)
            val teltetecPenConnectionDataBundle = TeltetecPenConnectionDataBundle(
                selectedHand = selectedHand,
                writerId = getHandWriterId(teltetecPen = teltetecPen, hand = selectedHand)
            )

            // A trained hand leads to the retrain component wrapping the connection bundle, and an
            // untrained hand goes straight to the connection bundle.
            resultBundle = if (isHandTrained) {
                //Redirect user to the modal
                TeltetecRetrainHandModelComponentDataBundle(teltetecPenConnectionDataBundle)
            } else {
                //Redirect user to the device connection
                teltetecPenConnectionDataBundle
            }
        }

        return resultBundle
    }

    /**
     * Builds the new list outside the lock because it calls suspending operator and data manager
     * work. Only the swap at the end holds dataMutex.
     */
    private suspend fun fillData(teltetecPen: TeltetecPenEntity?) {
        // Build up a fresh list
        val newData = mutableListOf<SettingsDataModel>()

        // This is null when the stored index matches no hand, and isSelectedHandTrained then falls
        // through to false.
        val selectedHand = getTeltetecWritingHandIndex().let {
            SelectedHand.fromValue(value = it)
        }

        val isLeftHandTrained: Boolean
        val isRightHandTrained: Boolean
        // The pair is ordered as (left, right).
        with(getLeftAndRightHandsTrained(teltetecPen = teltetecPen)) {
            isLeftHandTrained = first
            isRightHandTrained = second
        }

        val isSelectedHandTrained = when (selectedHand) {
            SelectedHand.LEFT -> {
                isLeftHandTrained
            }

            SelectedHand.RIGHT -> {
                isRightHandTrained
            }

            else -> {
                false
            }
        }

        newData += SettingsDataModel.HeaderLabel(
            type = TeltetecSettingType.HANDEDNESS_HEADER,
            text = TextRes.TeltetecSettingsItemHandednessTitle
        )
        // selectedIndex is the raw stored index, so the order of items must match the hand index
        // values used elsewhere.
        newData += SettingsDataModel.SelectOneWithAction(
            type = TeltetecSettingType.HANDEDNESS_ITEM,
            items = listOf(
                // right hand on top / first so default is upper box
                SettingsDataModel.SelectOneWithAction.Item(
                    title = TextRes.TeltetecSettingsItemHandednessRightHandItem,
                    description = getHandednessDescription(isHandModelTrained = isRightHandTrained),
                    isActive = isRightHandTrained
                ),
                SettingsDataModel.SelectOneWithAction.Item(
                    title = TextRes.TeltetecSettingsItemHandednessLeftHandItem,
                    description = getHandednessDescription(isHandModelTrained = isLeftHandTrained),
                    isActive = isLeftHandTrained
                )
            ),
            selectedIndex = getTeltetecWritingHandIndex(),
            subTitle = TextRes.TeltetecSettingsItemHandednessItemSubtitle,
            actionText = if (isSelectedHandTrained)
                TextRes.TeltetecSettingsItemHandednessBtnRetrainModel
            else
                TextRes.TeltetecSettingsItemHandednessBtnTrainModel,
            isLock = false,
            lockText = null,
        )

        // Clearing and refilling under the lock means handleHandednessUpdate never sees a
        // half-filled list.
        dataMutex.withLock {
            data.clear()
            data.addAll(newData)
        }
    }

    /**
     * Asks about each hand and writes both flags back with the current time if either differs from
     * the entity. For example, if the stored left is false and the check returns true, left=true
     * is persisted and right keeps its checked value.
     */
    private suspend fun getLeftAndRightHandsTrained(teltetecPen: TeltetecPenEntity?): Pair<Boolean, Boolean> {
        if (teltetecPen == null) {
            // No pen present
            return (false to false)
        }
        val isLeftHandModelTrained = checkIsWriterModelTrained(teltetecPen, SelectedHand.LEFT)
        val isRightHandModelTrained = checkIsWriterModelTrained(teltetecPen, SelectedHand.RIGHT)

        // check for changes between values in db
        if (isLeftHandModelTrained != teltetecPen.modelTrainedLeft ||
            isRightHandModelTrained != teltetecPen.modelTrainedRight
        ) {
            teltetecPenDataManager.markTeltetecTrainModelAsTrained(
                penId = teltetecPen.id,
                modelTrainedRight = isRightHandModelTrained,
                modelTrainedLeft = isLeftHandModelTrained,
                modifiedOn = dateTimeManager.currentTimeInMillis()
            )
        }
        return (isLeftHandModelTrained to isRightHandModelTrained)
    }

    /**
     * Falls back to the entity's stored flag when the hand has no writer id or when the operator
     * call fails.
     */
    private suspend fun checkIsWriterModelTrained(
        teltetecPen: TeltetecPenEntity?,
        hand: SelectedHand
    ): Boolean {
        val handWriterId = getHandWriterId(
            teltetecPen = teltetecPen,
            hand = hand
        )
        val isHandTrained = isHandTrained(teltetecPen = teltetecPen, hand = hand)

        if (handWriterId == null) {
            return isHandTrained
        }

        return teltetecPenOperator.hasIndividualModel(
            writerId = handWriterId
        ).getOrElse {
            isHandTrained
        }
    }

    /**
     * Returns null when there is no pen or when the hand is neither LEFT nor RIGHT.
     */
    private fun getHandWriterId(
        teltetecPen: TeltetecPenEntity?,
        hand: SelectedHand
    ) = when (hand) {
        SelectedHand.LEFT -> teltetecPen?.leftHandWriterId
        SelectedHand.RIGHT -> teltetecPen?.rightHandWriterId
        else -> null
    }

    private fun isHandTrained(teltetecPen: TeltetecPenEntity?, hand: SelectedHand): Boolean {
        if (teltetecPen == null) {
            return false
        }

        return when (hand) {
            SelectedHand.LEFT -> teltetecPen.modelTrainedLeft
            SelectedHand.RIGHT -> teltetecPen.modelTrainedRight
            else -> false
        }
    }

    private fun getHandednessDescription(isHandModelTrained: Boolean): TextRes {
        return if (isHandModelTrained) {
            TextRes.TeltetecSettingsItemHandednessHandModelTrainedItemDecription
        } else {
            TextRes.TeltetecSettingsItemHandednessHandModelNotTrainedItemDescription
        }
    }

    /**
     * Falls back to the right hand's value when no index has been stored.
     */
    private fun getTeltetecWritingHandIndex() =
        userSettingsManager.getTeltetecWritingHandIndex(defaultValue = SelectedHand.RIGHT.value)

    private fun emitData() {
        // Called after every change to the list; the holder is built from the current contents of
        // data.
        dataFlow.update { SettingsDataHolder(_data = data) }
    }
}
