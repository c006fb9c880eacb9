/*
 * Holds the state machine's shared status: one tracked job and six Boolean flows, each built with
 * false, which reset() clears together.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.BaseJob
import com.teltetec.digipenlibrary.core.BaseJobs
import com.teltetec.digipenlibrary.core.BaseStateFlow

object StateMachineRepository {
	object Jobs : BaseJobs() {
		object StateTracker : BaseJob()

		/**
		 * StateTracker is the only job this list gives to BaseJobs.
		 */
		override val jobsList = listOf(StateTracker)
	}

	object IsReady	: BaseStateFlow<Boolean>(false)
	object IsScanning : BaseStateFlow<Boolean>(false)
	object IsStreaming : BaseStateFlow<Boolean>(false)
	object IsCalibrating : BaseStateFlow<Boolean>(false)
	object IsRenaming : BaseStateFlow<Boolean>(false)
	object IsFirmwareUpdating : BaseStateFlow<Boolean>(false)

	fun reset() {
		/**
		 * The jobs are cancelled first, and the six flags are reset only after that.
		 */
		Jobs.cancelAll()

		IsReady.reset()
		IsScanning.reset()
		IsStreaming.reset()
		IsCalibrating.reset()
		IsRenaming.reset()
		IsFirmwareUpdating.reset()
	}
}
