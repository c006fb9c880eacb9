/*
 * Wraps one required, non-null label string for serialization.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.Serializable

@Serializable
data class ElementLabel(

    val label : String

    )
