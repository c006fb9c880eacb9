package com.teltetec.kathylib.writer

import kotlinx.serialization.Serializable

/**
 * Type of handedness
 */
@Serializable
enum class Handedness{
    /**
     * Serialized by constant name, so renaming one changes the value sent.
     */
    RIGHT, LEFT
}
