/*
 * Base for state-machine events, carrying a mutable result that defaults to SUCCESS.
 */
package com.teltetec.digipenlibrary.modules.statemachine.dtos

import com.teltetec.digipenlibrary.core.statemachine.Event

abstract class MachineEvent(var result: Result = Result.SUCCESS) : Event
