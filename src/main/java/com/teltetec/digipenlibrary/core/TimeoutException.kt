package com.teltetec.digipenlibrary.core

/**
 * Exception thrown when an operation times out.
 *
 * @param message The error message describing the timeout condition
 */
class TimeoutException(message: String) : Exception(message)
