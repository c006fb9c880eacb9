/*
 * Abstract base state that does not itself implement StableState.
 */
package com.teltetec.digipenlibrary.core.statemachine

abstract class TransitiveState: MachineState {
}
