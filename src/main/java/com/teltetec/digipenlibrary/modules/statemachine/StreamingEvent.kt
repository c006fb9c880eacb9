/*
 * Streaming events: StartStreaming and StopStreaming ask for a change, while Streaming and
 * StreamingStopped carry the result that the transition states check.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.modules.statemachine.dtos.MachineEvent

sealed class StreamingEvent: MachineEvent() {
	data object StartStreaming : StreamingEvent()
	data object StopStreaming : StreamingEvent()

	data object Streaming : StreamingEvent()
	data object StreamingStopped : StreamingEvent()
}
