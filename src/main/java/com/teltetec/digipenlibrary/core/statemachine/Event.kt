package com.teltetec.digipenlibrary.core.statemachine

//marker interface for events handled by a state machine
interface Event
