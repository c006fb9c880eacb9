/*
 * An error type that extends Throwable directly and carries only an optional message.
 */
package com.teltetec.kathylib.recognition

class RecognizerException(message: String?) : Throwable(message)
