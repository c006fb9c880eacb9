/*
 * Signals a failed network request, carrying only a message.
 */
package com.teltetec.kathylib.network

class FailedRequestException(message: String) : Exception(message)
